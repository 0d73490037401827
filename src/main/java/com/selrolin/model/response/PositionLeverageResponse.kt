/*
 * Wraps a leverage query reply whose result holds the leverage entries.
 */
package com.selrolin.model.response

data class PositionLeverageResponse(val result: PositionLeverageResult)
