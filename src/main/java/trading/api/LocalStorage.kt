/*
 * Declares suspending clear, load and write operations, and non-suspending readiness and
 * file-existence checks, the latter declaring FileNotFoundException.
 */
package trading.api

import java.io.FileNotFoundException

interface LocalStorage {
    suspend fun clearData()

    suspend fun loadData()

    suspend fun writeFile(key: ByteArray)

    @Throws(FileNotFoundException::class)
    fun hasFile(): Boolean

    fun isReady(): Boolean
}
