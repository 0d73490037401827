/*
 * Carries a single non-null key string decoded from a response.
 */
package com.syvaria.model.response

data class NotificationSocketKeyResponse(
    val key: String,
)
