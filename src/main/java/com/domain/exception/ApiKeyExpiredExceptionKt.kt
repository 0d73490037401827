/*
 * Detects expired-key failures, whether thrown directly or reported by ValidateException.
 */
@file:JvmName("ApiKeyExpiredExceptionKt")

package com.domain.exception

fun Throwable.isApiKeyExpiredException(): Boolean {
    return this is ApiKeyExpiredException || (this as? ValidateException)?.isApiKeyExpired == true
}
