/*
 * Carries a push token to register, with its environment and language.
 */
package com.syvaria.model.request

data class RegisterPushNotificationTokenRequestBody(
    val token: String,
    val environment: String,
    val language: String
)
