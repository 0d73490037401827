package app.account

/**
 * Implemented by TransactionRunner, which passes block to Room's withTransaction.
 */
interface Transactor {
    suspend fun <R> runInTransaction(block: suspend () -> R): R
}
