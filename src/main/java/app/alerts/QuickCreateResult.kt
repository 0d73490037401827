package app.alerts

/** The outcome of a quick-created alert. */
sealed class QuickCreateResult {
    object Success : QuickCreateResult()
}
