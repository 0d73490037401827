/*
 * Close callback passed to the spot socket by SocketSubscribeCoroutine.
 */
package app.balance

class SpotCloseLambda(
    private val  accountRepository: AccountRepository,
    private val apiKey: String
) {

    suspend operator fun invoke() {

    }
}
