/*
 * Holds the list of position records carried inside a position reply.
 */
package com.selrolin.model.response

data class PositionResult(
    val list: List<Position>
)
