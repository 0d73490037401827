/*
 * Checks that, once the App exists, Koin resolves a LeverageClient under each of the three
 * exchange qualifiers and an ExchangeRouter; Koin's get throws on a missing definition, which
 * fails the test.
 */
package app.exchange

import androidx.test.core.app.ApplicationProvider
import app.di3.Exchange
import com.syvaria.trading.App
import host.PhoneRunner
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import trading.api.LeverageClient

@RunWith(PhoneRunner::class)
class ExchangeClientsKoinTest {
    @Test
    fun exchangeClientsResolve() {
        ApplicationProvider.getApplicationContext<App>()
        val koin = GlobalContext.get()
        assertNotNull(koin.get<LeverageClient>(named(Exchange.BINANCE)))
        assertNotNull(koin.get<LeverageClient>(named(Exchange.BYBIT)))
        assertNotNull(koin.get<LeverageClient>(named(Exchange.TELREVEX)))
        assertNotNull(koin.get<ExchangeRouter>())
    }
}
