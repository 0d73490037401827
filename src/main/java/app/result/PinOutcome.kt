package app.result

/**
 * The outcome of reading or changing the stored PIN: a value or an error, never both.
 */
class PinOutcome<T> private constructor(val value: T?, val error: ErrorInfo?) {
    constructor(value: T) : this(value, null)

    constructor(error: ErrorInfo) : this(null, error)
}
