package com.domain.exception

/**
 * Исключение с текстом сообщения о неудачном входе.
 */
data class LoginFailedResult(val messageText: String) : Throwable(messageText)
