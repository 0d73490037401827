package app.host

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Chooses the backend host that requests and the notification socket go to. The chosen host stays
 * until it fails; a reported failure moves on to the next host.
 *
 * The backend address is the system property [BACKEND_URL_PROPERTY] when it is set (a test points
 * the app at a local stand-in with it), else [DEFAULT_BACKEND_URL]. Its scheme and port are used
 * for its own host; other hosts are reached over https on 443.
 */
class HostSelector @JvmOverloads constructor(
    val backendUrl: HttpUrl = (System.getProperty(BACKEND_URL_PROPERTY) ?: DEFAULT_BACKEND_URL).toHttpUrl(),
    private val hosts: List<String> = listOf(backendUrl.host),
) {
    @Volatile
    private var current = 0

    /** The current host first, then the others in their order. */
    fun rotatedHosts(): List<String> = hosts.drop(current) + hosts.take(current)

    fun currentHost(): String = hosts[current]

    /** Makes a host that just worked the current one. */
    fun selectHost(host: String) {
        val index = hosts.indexOf(host)
        if (index >= 0) current = index
    }

    /** Moves on to the next host, unless another caller already moved away from this one. */
    @Synchronized
    fun reportFailure(host: String) {
        if (hosts[current] == host) current = (current + 1) % hosts.size
    }

    companion object {
        const val BACKEND_URL_PROPERTY = "syvaria.backend.url"
        const val DEFAULT_BACKEND_URL = "https://api.service.example/"
    }
}
