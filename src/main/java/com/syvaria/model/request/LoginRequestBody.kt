/*
 * Carries login credentials and app identification, with os_version defaulting to android.
 */
package com.syvaria.model.request

data class LoginRequestBody(
    val login: String?,
    val password: String?,
    val app: String,
    val version: String,
    val os_version: String = "android"
)
