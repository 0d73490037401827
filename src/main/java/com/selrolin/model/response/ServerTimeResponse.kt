package com.selrolin.model.response

/**
 * time is the server time in milliseconds, from the top level of the reply.
 */
data class ServerTimeResponse(
    val time: Long
)
