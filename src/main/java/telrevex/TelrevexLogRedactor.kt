package telrevex

/**
 * Masks Telrevex credentials in text that is logged or kept with an error: the ACCESS-KEY,
 * ACCESS-SIGN and ACCESS-PASSPHRASE headers, and the apiKey, passphrase and sign fields of the
 * socket login frame. Names match case-insensitively; the names themselves are kept.
 */
class TelrevexLogRedactor {

    fun sanitize(raw: String?): String? {
        var sanitized: String = raw ?: return null
        sanitized = jsonPattern.replace(sanitized) { match -> match.groupValues[1] + "<redacted>\"" }
        sanitized = queryPattern.replace(sanitized) { match -> match.groupValues[1] + "=<redacted>" }
        sanitized = headerPattern.replace(sanitized) { match -> match.groupValues[1] + ": <redacted>" }
        return sanitized
    }

    private companion object {
        const val NAMES = "access-key|access-sign|access-passphrase|api[-_]?key|passphrase|sign(?:ature)?|secret[-_]?key"

        /** "sign":"abc" becomes "sign":"<redacted>". */
        val jsonPattern = Regex("(?i)(\"(?:$NAMES)\"\\s*:\\s*\")[^\"]+\"")

        /** apiKey=abc&sign=def becomes apiKey=<redacted>&sign=<redacted>. */
        val queryPattern = Regex("(?i)\\b($NAMES)=([^&\\s]+)")

        /** ACCESS-SIGN: abc becomes ACCESS-SIGN: <redacted>, up to the end of the line. */
        val headerPattern = Regex("(?i)\\b($NAMES)\\s*:\\s*([^\\r\\n]+)")
    }
}
