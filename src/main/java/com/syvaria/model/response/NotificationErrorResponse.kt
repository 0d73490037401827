package com.syvaria.model.response

/**
 * All three fields are nullable, so any subset may arrive.
 */
data class NotificationErrorResponse( // формат ошибок от API (message/detail/error)
    val message: String?,
    val detail: String?,
    val error: String?,
)
