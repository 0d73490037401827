package app.result

/**
 * A PIN operation's failure: its message and code (1 for a PIN that does not decrypt, -2 for a PIN
 * check that failed).
 */
class ErrorInfo(val message: String, val code: Int)
