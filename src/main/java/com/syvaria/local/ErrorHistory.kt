/*
 * Holds one recorded error with its account details, millisecond timestamps and message data;
 * endedAtMs, accountId and several other fields may be null.
 */
package com.syvaria.local

data class ErrorHistory(
    val id: String,
    val accountId: String?,
    val connectionType: String?,
    val market: String? = null,
    val accountNameSnapshot: String,
    val type: String,
    val createdAtMs: Long,
    val updatedAtMs: Long,
    val endedAtMs: Long?,
    val exceptionCode: String?,
    val messageKey: String?,
    val messageArgsJson: String,
    val fallbackMessage: String,
    val rawMessage: String?
)
