package app.exchange

import app.trading.AccountData2
import app.trading.ConnectionType
import trading.api.CredentialsSource
import trading.api.LeverageClient

class ExchangeRouter(
    private val syvaria: SyvariaAccountValidator,
    private val byBit: ByBitAccountValidator,
    private val binance: BinanceAccountValidator,
    private val telrevex: LeverageClient,
) {

    /**
     * The validation result is discarded, so only an exception reports a failure.
     */
    suspend fun fetchFor(account: AccountData2) {
        fetchByExchange(account.connectionType, account.privateKey, account.publicKey, account.passphrase)
    }

    private suspend fun fetchByExchange(
        type: ConnectionType,
        privateKey: String,
        publicKey: String,
        passphrase: String?,
    ): Any? {
        // As an expression, this when must cover every ConnectionType, so adding a type requires a
        // branch here.
        return when (type) {
            ConnectionType.BYNANCE -> binance.validate(privateKey, publicKey)
            // The Syvaria check runs first and its result is ignored; only an exception from it
            // skips the exchange check.
            ConnectionType.SYVARIA_BINANCE -> {
                syvaria.validate(privateKey, publicKey)
                binance.validate(privateKey, publicKey)
            }
            ConnectionType.BYBIT -> byBit.validateAccount(privateKey, publicKey)
            ConnectionType.SYVARIA_BYBIT -> {
                syvaria.validate(privateKey, publicKey)
                byBit.validateAccount(privateKey, publicKey)
            }
            // Telrevex credentials are checked through a leverage request. publicKey maps to apiKey
            // and privateKey to secretKey, and the passphrase is used only here.
            ConnectionType.TELREVEX -> telrevex.getLeverage(
                CredentialsSource.Credentials(
                    publicKey = publicKey,
                    privateKey = privateKey,
                    passphrase = passphrase,
                )
            )
            ConnectionType.SYVARIA_TELREVEX -> {
                syvaria.validate(privateKey, publicKey)
                telrevex.getLeverage(
                    CredentialsSource.Credentials(
                        publicKey = publicKey,
                        privateKey = privateKey,
                        passphrase = passphrase,
                    )
                )
            }
        }
    }
}
