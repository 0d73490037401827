/*
 * Carries a push token together with the environment it belongs to.
 */
package com.syvaria.model.request

data class PushNotificationTokenRequestBody(
    val token: String,
    val environment: String
)
