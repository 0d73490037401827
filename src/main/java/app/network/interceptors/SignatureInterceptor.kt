/*
 * Adds authentication headers to Retrofit requests in OkHttp. The request passes through unchanged
 * unless it has a Retrofit Invocation tag and its Kotlin function has a userData parameter holding
 * an API key and secret pair. Requests tagged with RequestSigner get a seconds timestamp and a
 * signature from RequestSigner.sign over method, path, query and body. All other requests get a
 * SHA-256 hex digest of a canonical string: the path followed by the sorted, percent-encoded query
 * and payload parameters, with the secret appended.
 */
package app.network.interceptors

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import retrofit2.Invocation
import signing.RequestSigner
import signing.SignaturePayload
import java.net.URLEncoder
import java.security.MessageDigest
import kotlin.reflect.full.findParameterByName
import kotlin.reflect.jvm.kotlinFunction

class SignatureInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Only requests built by Retrofit carry an Invocation tag.
        val invocation = request.tag(Invocation::class.java) ?: return chain.proceed(request)

        val method = invocation.method()
        val func = method.kotlinFunction ?: return chain.proceed(request)

        val userDataParam =
            func.findParameterByName("userData") ?: return chain.proceed(request)
        // Parameter index 0 is the receiver, so the argument list is shifted by one
        val userDataPair = invocation.arguments()[userDataParam.index - 1] as Pair<String, String>
        // The pair's first element is sent as the API key; the second is used only as the signing
        // secret.
        val apiKey = userDataPair.first
        val userSecret = userDataPair.second
        val url = request.url

        val signed = request.tag(RequestSigner::class.java)
        if (signed != null) {
            // The same seconds string is passed to the signer and sent in the header.
            val timestamp = (System.currentTimeMillis() / 1_000L).toString()
            // Copies the body bytes for signing; a request without a body yields an empty array.
            val body = Buffer().apply { request.body?.writeTo(this) }.readByteArray()
            val canonicalPath = url.encodedPath
            val signature = RequestSigner.sign(
                method = request.method,
                path = canonicalPath,
                query = url.encodedQuery.orEmpty(),
                body = body,
                timestamp = timestamp,
                secret = userSecret,
            )
            val signedRequest = request.newBuilder()
                .header("X-Vat-Api-Key", apiKey)
                .header("X-Timestamp", timestamp)
                .header("Signature", signature)
                .build()
            return chain.proceed(signedRequest)
        }

        // Parameters from an optional SignaturePayload tag are signed together with the URL query;
        // this is null when the tag is absent.
        val explicitParams = request.tag(SignaturePayload::class.java)?.parameters
        val canonical = canonicalize(url, explicitParams)
        val signedRequest = request.newBuilder()
            .header("X-Vat-Api-Key", apiKey)
            .header("Signature", sha256Hex(canonical, userSecret))
            .build()

        return chain.proceed(signedRequest)
    }

    private fun canonicalize(url: HttpUrl, extra: List<Pair<String, String?>>?): String {
        // Query parameters are taken in URL order, with duplicates kept.
        val pairs = buildList {
            for (i in 0 until url.querySize) {
                add(url.queryParameterName(i) to url.queryParameterValue(i))
            }
            extra?.let(::addAll)
        }
        val path = url.encodedPath
        // No "?" joins path and parameters, so "/v1/orders" with b=2 and a=1 becomes
        // "/v1/ordersa=1&b=2".
        return path + joinParams(pairs)
    }

    /**
     * SHA-256 hex
     */
    private fun sha256Hex(text: String, secret: String): String {
        // Hashes the text with the secret appended, then writes each byte as two lowercase hex
        // digits, giving 64 characters.
        val digest = MessageDigest.getInstance("SHA-256")
        return digest.digest("$text$secret".toByteArray())
            .joinToString("") { "%02x".format(it) }
    }

    /**
     * Pairs with null values are dropped, while empty strings stay as "key=". The sort is stable
     * and by name only, so duplicate names keep their order.
     */
    private fun joinParams(list: List<Pair<String, String?>>): String =
        list.filter { (_, value) -> value != null }
            .sortedWith(compareBy { it.first })
            .joinToString(separator = "&") { "${encodePair(it)}" }

    private fun encodePair(pair: Pair<String, String?>): String {
        val key = pair.first
        val value = pair.second.orEmpty()
        return "${percentEncode(key)}=${percentEncode(value)}"
    }

    /**
     * Converts URLEncoder's form encoding to RFC 3986 style, so "a b*~" becomes "a+b*%7E" and then
     * "a%20b%2A~". A literal "+" is already "%2B", so only spaces are affected.
     */
    private fun percentEncode(s: String): String {
        return URLEncoder.encode(s, Charsets.UTF_8.name())
            .replace("+", "%20")
            .replace("*", "%2A")
            .replace("%7E", "~")
    }
}
