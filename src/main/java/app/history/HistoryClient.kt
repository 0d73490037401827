/*
 * Wraps a gRPC history service in coroutine APIs that share one ManagedChannel and one async stub,
 * built once from the address passed to the constructor. streamHistory turns a server-streaming
 * klines call into a cold Flow: each response code is checked before it is forwarded, and closing
 * the flow cancels the gRPC call. fetchHistory suspends until the first supported-exchanges
 * response and resumes with its list. Both calls save the call stream in beforeStart so that
 * callbacks or cancellation can cancel the call later, and both run under a 30-second deadline.
 * shutdown closes the shared channel.
 */
package app.history

import com.syvaria.history.EmptyHistoryResponseException
import com.syvaria.history.HistoryApplicationException
import history.HistoryServiceGrpc
import history.KlinesRequest
import history.KlinesResponse
import history.SupportedExchangesRequest
import history.SupportedExchangesResponse
import io.grpc.ManagedChannel
import io.grpc.ManagedChannelBuilder
import io.grpc.stub.ClientCallStreamObserver
import io.grpc.stub.ClientResponseObserver
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.URI
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class HistoryClient(address: String) {
    private val client = buildClient(address)
    private val stub = HistoryServiceGrpc.newStub(client)

    private fun buildClient(address: String): ManagedChannel {
        val normalized = address.trim().trim('/').let {
            if (it.contains("://")) it else "https://$it"
        }
        val uri = URI(normalized)
        val plaintext = uri.scheme.equals("http", ignoreCase = true)
        // An explicit port always wins; otherwise http gets 80 and any other scheme gets 443.
        val port = when {
            uri.port != -1 -> uri.port
            plaintext -> 80
            else -> 443
        }
        // URI leaves host null when the address does not parse to a host, so this throws
        // IllegalArgumentException.
        val channel = requireNotNull(uri.host) { "Invalid History server address" }.let { host ->
            ManagedChannelBuilder.forAddress(host, port)
        }
        // Only the http scheme uses plaintext; every other scheme gets TLS.
        return (if (plaintext) channel.usePlaintext() else channel.useTransportSecurity()).build()
    }

    fun streamHistory(
        query: HistoryQuery,
        authorization: HistoryCredentials
    ): Flow<KlinesResponse> = callbackFlow {
        val request = KlinesRequest.newBuilder()
            .setApiKey(authorization.apiKey)
            .setUser(authorization.deviceId)
            .setTime(authorization.tokenTimestamp)
            .setExchange(query.exchange)
            .setMarket(query.market)
            .setSymbol(query.symbol)
            .setInterval(query.interval)
            .setLimit(query.limit)
            .setFromMs(query.start)
            .setToMs(query.end)
            .build()
        // Set in beforeStart, before any response arrives, so onNext and awaitClose can cancel the
        // call; atomic because gRPC callbacks run on other threads.
        val requestObserver = AtomicReference<ClientCallStreamObserver<*>?>()
        // Counts every message, including error ones, so that onCompleted can recognise a stream
        // that sent nothing.
        val responseCount = AtomicInteger()

        val responseObserver = object : ClientResponseObserver<KlinesRequest, KlinesResponse> {
            override fun beforeStart(stream: ClientCallStreamObserver<KlinesRequest>) {
                requestObserver.set(stream)
            }

            override fun onNext(value: KlinesResponse) {
                responseCount.incrementAndGet()
                // A non-200 code closes the flow with that code and cancels the call so that no
                // further messages arrive; the return skips forwarding the bad message.
                if (value.code != 200) {
                    close(HistoryApplicationException(value.code))
                    requestObserver.get()?.cancel("History application error", null)
                    return
                }
                // Blocks the gRPC callback thread while the flow's buffer is full, which slows the
                // producer to the collector's pace.
                trySendBlocking(value)
            }

            override fun onError(t: Throwable) {
                close(t)
            }

            override fun onCompleted() {
                // A stream that completes with zero messages is treated as an error rather than an
                // empty flow.
                if (responseCount.get() == 0) {
                    close(EmptyHistoryResponseException())
                } else {
                    close()
                }
            }
        }

        // The deadline covers the whole stream, not each message.
        stub.withDeadlineAfter(30, TimeUnit.SECONDS).getKlines(request, responseObserver)
        // Keeps the producer alive until close is called or the collector cancels; either way, the
        // call is then cancelled.
        awaitClose { cancelRequest(requestObserver) }
    }

    /**
     * The isActive checks allow only one resume, because onNext, onError and onCompleted can all
     * fire for the same call.
     */
    suspend fun fetchHistory(authorization: HistoryCredentials): List<Int> = suspendCancellableCoroutine { continuation ->
        val request = SupportedExchangesRequest.newBuilder()
            .setApiKey(authorization.apiKey)
            .setUser(authorization.deviceId)
            .setTime(authorization.tokenTimestamp)
            .build()
        val requestObserver = AtomicReference<ClientCallStreamObserver<*>?>()

        val responseObserver = object : ClientResponseObserver<SupportedExchangesRequest, SupportedExchangesResponse> {
            override fun beforeStart(stream: ClientCallStreamObserver<SupportedExchangesRequest>) {
                requestObserver.set(stream)
            }

            override fun onNext(value: SupportedExchangesResponse) {
                if (value.code != 200) {
                    if (continuation.isActive) continuation.resumeWithException(HistoryApplicationException(value.code))
                    requestObserver.get()?.cancel("History application error", null)
                } else if (continuation.isActive) {
                    continuation.resume(value.exchanges)
                }
            }

            override fun onError(t: Throwable) {
                if (continuation.isActive) continuation.resumeWithException(t)
            }

            override fun onCompleted() {
                // After a successful onNext the continuation is no longer active, so this error is
                // raised only when the call completes without any message.
                if (continuation.isActive) continuation.resumeWithException(EmptyHistoryResponseException())
            }
        }

        stub.withDeadlineAfter(30, TimeUnit.SECONDS).getSupportedExchanges(request, responseObserver)
        // Cancelling the coroutine cancels the gRPC call and passes on the cancellation cause.
        continuation.invokeOnCancellation { cause ->
            requestObserver.get()?.cancel("History discovery cancelled", cause)
        }
    }

    fun shutdown() {
        // An orderly shutdown: calls already in progress may finish, and new calls are rejected.
        client.shutdown()
    }

    private fun cancelRequest(requestObserver: AtomicReference<ClientCallStreamObserver<*>?>) {
        requestObserver.get()?.cancel("History request cancelled", null)
    }
}
