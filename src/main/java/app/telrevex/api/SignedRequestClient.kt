/*
 * Turns a canonical request into an OkHttp Request. buildRequest sets the URL, method, optional
 * JSON body and a fresh id tag; execute then adds the signer's headers and an optional partner
 * header. execute only builds the Request and never sends it.
 */
package app.telrevex.api

import api.BufferedRequestBody
import telrevex.TelrevexCanonicalRequest
import telrevex.TelrevexCredentials
import telrevex.TelrevexHeaderSigner
import telrevex.TelrevexHosts
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class SignedRequestClient(
    private val auth: TelrevexHeaderSigner,
) {
    private fun buildRequest(request: TelrevexCanonicalRequest): Request.Builder {
        // Only POST gets a body, because OkHttp's method() rejects a GET that has a body and a
        // POST that has none.
        val body = if (request.method == "POST") {
            BufferedRequestBody(request.body.toRequestBody("application/json; charset=utf-8".toMediaType()))
        } else {
            null
        }
        // Each request carries a fresh id tag.
        return Request.Builder()
            .url("${TelrevexHosts.restUrl.toString().trimEnd('/')}${request.pathWithQuery}")
            .method(request.method, body)
            .tag(RequestIdTag::class.java, RequestIdTag(UUID.randomUUID().toString()))
    }

    suspend fun execute(
        request: TelrevexCanonicalRequest,
        credentials: TelrevexCredentials,
        partnerCode: String? = null,
    ): Request {
        // A blank code throws IllegalArgumentException, while null simply leaves out the partner
        // header.
        require(partnerCode == null || partnerCode.isNotBlank()) {
            "Partner code must be approved or omitted"
        }
        val builder = buildRequest(request)
        val headers = auth.signHeaders(request, credentials)
        // Every header the signer returned is copied onto the request under the same name.
        headers.names().forEach { name -> builder.addHeader(name, requireNotNull(headers[name])) }
        partnerCode?.let { builder.addHeader("X-CHANNEL-API-CODE", it) }
        return builder.build()
    }
}
