package logging

/**
 * The category of a log entry; its code is written as the entry's "Type".
 */
enum class LogCategory(val code: String) {
    AUTH("Auth"),
    EXCHANGE("Exchange"),
    NETWORK("Network"),
    SYSTEM("System"),
}
