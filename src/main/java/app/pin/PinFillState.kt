package app.pin

/**
 * The steps of setting a PIN: the first entry, then the same PIN again.
 */
enum class PinFillState {
    STATE_FILL,
    STATE_SUBMIT,
}
