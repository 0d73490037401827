/*
 * Declares file-private language and error-text constants and an internal language key list.
 */
package com.syvaria.model.response

private const val ENGLISH_LANGUAGE = "en"
private const val UNKNOWN_ERROR_MESSAGE = "Unknown error"

internal val LANGUAGE_KEYS: List<String> = listOf("en", "ru")
