/*
 * Finds which key's history contains a given year and returns that key's HistoryClient, keeping
 * one client per key. Under the mutex, a change in the requested key list shuts down clients for
 * dropped keys, clears the year-to-key cache and bumps the version. A cached year is answered at
 * once. Otherwise every key is fetched concurrently, and the first result containing the year
 * wins, cancels the rest and is cached only if the key list is unchanged.
 */
package app.history

import com.syvaria.history.EmptyHistoryResponseException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.cancellation.CancellationException

class HistoryRepository() {
    private val mutex = Mutex()
    private var currentKeys: List<String> = emptyList()
    private val entries = LinkedHashMap<String, HistoryClient>()
    /**
     * Year to the key whose fetched history contained that year.
     */
    private val keysByIndex = LinkedHashMap<Int, String>()
    /**
     * Incremented on every key-list change so a slow fetch cannot cache a key from an older list.
     */
    private var version = 0

    /**
     * Created under the lock so concurrent fetches for the same key share one client.
     */
    private suspend fun getOrCreateEntry(key: String): HistoryClient = mutex.withLock {
        entries.getOrPut(key) {
            HistoryClient(key)
        }
    }

    suspend fun fetchHistory(year: Int, keys: List<String>, client: HistoryCredentials): HistoryClient? {
        // Blank keys are dropped but duplicates stay: [" a", "a"] gives [a, a], two jobs sharing
        // one client.
        val requestedKeys = keys
            .map { it.trim() }
            .filter { it.isNotEmpty() }
            .toList()

        val (cachedKey, snapshotVersion) = mutex.withLock {
            // Ordered list equality, so merely reordering keys also clears the year cache.
            if (currentKeys != requestedKeys) {
                val activeKeys = requestedKeys.toSet()
                entries.keys.minus(activeKeys).forEach { staleKey ->
                    entries.remove(staleKey)?.shutdown()
                }
                currentKeys = requestedKeys
                keysByIndex.clear()
                version += 1
            }
            keysByIndex[year] to version
        }

        cachedKey?.let { key ->
            return getOrCreateEntry(key)
        }

        if (requestedKeys.isEmpty()) {
            return null
        }

        return coroutineScope {
            // Unlimited capacity means send never suspends, even after the receiver stops reading.
            val channel = Channel<Pair<String, Result<List<Int>>>>(Channel.UNLIMITED)
            val jobs = requestedKeys.map { key ->
                launch {
                    // Cancellation must propagate; every other failure is reported through the channel.
                    val result = try {
                        Result.success(getOrCreateEntry(key).fetchHistory(client))
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Throwable) {
                        Result.failure(e)
                    }
                    channel.send(key to result)
                }
            }

            var fetched = false
            var lastError: Throwable? = null

            // Each job sends once, so this receives one result per key.
            repeat(requestedKeys.size) {
                val (key, result) = channel.receive()
                result.onSuccess {
                    fetched = true
                }.onFailure { throwable ->
                    lastError = throwable
                }
                val years = result.getOrNull()
                if (years != null && years.contains(year)) {
                    val entry = getOrCreateEntry(key)
                    jobs.forEach { it.cancel() }
                    jobs.joinAll()
                    channel.close()
                    // Remember the key only if the key set has not changed in the meantime.
                    mutex.withLock {
                        if (version == snapshotVersion && currentKeys == requestedKeys) {
                            keysByIndex[year] = key
                        }
                    }
                    return@coroutineScope entry
                }
            }

            jobs.joinAll()
            channel.close()

            // Throws only when every key failed; if any succeeded without the year, the result is
            // null.
            if (!fetched) {
                throw lastError ?: EmptyHistoryResponseException()
            }
            null
        }
    }

}
