package app.pin

/**
 * What the PIN screen is opened for; PinNavigation passes it to PinFragment in the arguments.
 */
enum class PinState {
    /** Set a new PIN: entered twice, then it protects the session key. */
    STATE_PIN_CODE_ENCRYPT,

    /** Unlock: the PIN (or biometrics) gives the session key back. */
    STATE_PIN_CODE_DECRYPT,

    /** Change: the current PIN, then the new one twice. */
    STATE_PIN_CODE_CHANGE,

    /** Confirm the user with the PIN before a protected action. */
    STATE_PIN_CODE_CONFIRM,

    /** Delete the PIN after entering it. */
    STATE_PIN_CODE_DELETE,
}
