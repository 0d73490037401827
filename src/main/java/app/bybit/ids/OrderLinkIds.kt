package app.bybit.ids

import java.util.UUID

/** A fresh client order id (Bybit orderLinkId, at most 36 characters). */
fun generateOrderLinkId(): String = UUID.randomUUID().toString()
