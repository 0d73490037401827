/*
 * Ranks where an error code came from, with EXCHANGE highest at 3.
 */
package com.domain.exception

enum class ExchangeErrorCodeSource(val priority: Int) {
    NONE(0),
    TRANSPORT(1),
    HTTP(2),
    EXCHANGE(3)
}
