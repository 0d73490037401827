/*
 * Wraps login message text, with parsing handled by a custom adapter.
 */
package com.syvaria.model.response

import com.google.gson.annotations.JsonAdapter

@JsonAdapter(LoginMessageJsonAdapter::class)
data class LoginMessage(
    val text: String,
)
