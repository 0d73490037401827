package telrevex

import com.google.gson.Gson
import java.net.URLEncoder

/**
 * Builds the canonical form of a request; the query string and JSON body made here are the exact
 * text that is both signed and sent.
 */
class TelrevexRequestFactory(
    private val gson: Gson,
) {
    fun createRequest(
        method: String,
        path: String,
        queryParams: List<Pair<String, String?>> = emptyList(),
        body: Map<String, Any?>? = null,
    ): TelrevexCanonicalRequest {
        // A parameter without a value is left out of the query.
        val query = queryParams.filter { it.second != null }.joinToString("&") { (name, value) ->
            "${URLEncoder.encode(name, "UTF-8")}=${URLEncoder.encode(value, "UTF-8")}"
        }
        return TelrevexCanonicalRequest(
            method = method,
            pathWithQuery = if (query.isEmpty()) path else "$path?$query",
            body = body?.let(gson::toJson).orEmpty(),
        )
    }
}
