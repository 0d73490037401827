/*
 * Enumerates nine session states, from IDLE through authentication, reconnecting, failure, closing
 * and CLOSED.
 */
package com.telrevex.model.socket

enum class TelrevexSessionState {
    IDLE,
    CONNECTING,
    TRANSPORT_CONNECTED,
    AUTHENTICATING,
    AUTHENTICATED,
    RECONNECTING,
    FAILED,
    CLOSING,
    CLOSED
}
