/*
 * One per-order cancel outcome; every field may be null.
 */
package com.telrevex.model.response

data class CancelEntry(
    val orderId:   String?,
    val clientOid: String?,
    val errorCode: String?,
    val errorMsg:  String?
)
