package app.coroutine

import W1.w_2

/** Opens a read scope on the connection and returns the value read inside it; the lock flag is ignored. */
suspend fun <T> w_2<T>.readInScope(): T = d { e() }
