package host

import android.os.Looper
import backend.BackendStandIn
import exchanges.ExchangeStandIn
import historyservice.HistoryStandIn
import com.syvaria.trading.ui.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The start command (see README): starts the backend, exchange and history stand-ins, points the app at them,
 * launches the real App and MainActivity the way a phone does, and saves a screenshot of the first
 * screen.
 */
@RunWith(PhoneRunner::class)
class StartApp {
    @Test
    fun start() {
        val backend = BackendStandIn.start()
        System.setProperty("syvaria.backend.url", backend.url)
        val exchanges = ExchangeStandIn.start()
        exchanges.pointAppHere()
        val history = HistoryStandIn.start(exchanges, backend)
        backend.historyUrl = history.url
        try {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val file = saveScreenshot(activity, "start")
            println("Screenshot of the first screen: $file")
        } finally {
            backend.stop()
            exchanges.stop()
            history.stop()
        }
    }
}
