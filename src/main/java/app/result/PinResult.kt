package app.result

/**
 * The result of checking a PIN: whether it was right, the checked PIN, and a code (0 on success).
 */
class PinResult(private val value: String?, private val success: Boolean, val code: Int) {
    fun isSuccess(): Boolean = success

    fun getValue(): String? = value
}
