package app.pin

/**
 * The steps of a PIN change: the current PIN, the new PIN, then the new PIN again.
 */
enum class PinStep {
    STATE_CURRENT,
    STATE_FILL,
    STATE_SUBMIT,
}
