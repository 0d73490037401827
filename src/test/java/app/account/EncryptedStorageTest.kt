/*
 * Checks, through services taken from the global Koin context, three things: a user saved with
 * AccountSync reads back equal, the account database file no longer begins with the plain SQLite
 * header, and writing different key bytes afterwards throws IllegalStateException.
 */
package app.account

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.syvaria.local.UserData
import host.PhoneRunner
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

@RunWith(PhoneRunner::class)
class EncryptedStorageTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val koin = GlobalContext.get()

    @Test
    fun accountDatabaseIsEncryptedWithItsKey() = runBlocking {
        val storage = koin.get<EncryptedStorage>()
        val user = UserData("1001", "api-key", "secret", token1 = "token")
        storage.writeFile("correct horse".toByteArray())
        koin.get<AccountSync>().saveUser(user)
        assertEquals(user, koin.get<AccountSync>().getCurrentUser())
        storage.loadData()

        val file = context.getDatabasePath(DatabaseLocator(context).localizationsName)
        // ISO-8859-1 maps each byte to exactly one char, so the first 16 bytes can be compared
        // with the text header that an unencrypted SQLite file starts with.
        assertFalse(String(file.readBytes(), 0, 16, Charsets.ISO_8859_1).startsWith("SQLite format 3"))
        assertThrows(IllegalStateException::class.java) {
            runBlocking { storage.writeFile("wrong horse".toByteArray()) }
        }
        Unit
    }
}
