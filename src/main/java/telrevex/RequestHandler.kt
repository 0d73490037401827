package telrevex

/**
 * Gives the timestamp, in milliseconds of server time, that a Telrevex request is signed with.
 */
interface RequestHandler {
    suspend fun handle(): Long
}
