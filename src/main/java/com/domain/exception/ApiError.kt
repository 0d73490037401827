/*
 * Carries an API failure's default text, optional typed body and cause.
 */
package com.domain.exception

data class ApiError<T>(
    val defError: String = DEF_ERROR_MESSAGE,
    val body: T? = null,
    val cause: Throwable? = null
)
