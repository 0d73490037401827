/*
 * Declares two suspending reads that return Long and a suspending syncTime that takes a Long.
 */
package trading.api

interface TimeClient {
    suspend fun getServerTime2(): Long

    suspend fun getTime2(): Long

    suspend fun syncTime(time: Long)
}
