package telrevex

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Where Telrevex is reached: the REST base and the WebSocket base (its "private" and "public"
 * paths follow). Each is a system property when set (a test points the app at a local stand-in
 * with it), else the exchange's own host.
 */
object TelrevexHosts {
    const val REST_URL_PROPERTY = "syvaria.telrevex.url"
    const val WS_URL_PROPERTY = "syvaria.telrevex.ws.url"
    const val DEFAULT_REST_URL = "https://api.telrevex.com/"
    const val DEFAULT_WS_URL = "wss://ws.telrevex.com/v2/ws/"

    @JvmStatic
    val restUrl: HttpUrl
        get() = System.getProperty(REST_URL_PROPERTY, DEFAULT_REST_URL).toHttpUrl()

    @JvmStatic
    val wsUrl: String
        get() = System.getProperty(WS_URL_PROPERTY, DEFAULT_WS_URL)
}
