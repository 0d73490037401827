/*
 * Stand-in for the history service that the app's seconds candles come from: the gRPC service
 * history.HistoryService at the user's historyServerAddresses (from the backend's login answer), called
 * by app.history.HistoryClient. It serves the two methods the app calls, in the app's own message
 * layouts (history.SupportedExchangesRequest / Response, KlinesRequest / Response, Kline: field
 * numbers and types):
 *   GetSupportedExchanges (unary)    -> code 200 and the exchange codes it has markets of: 0 Binance,
 *                                       2 Bybit, 8 Telrevex (the codes of app.history.KlineHistoryProvider)
 *   GetKlines (server streaming)     -> code 200 and the last `limit` bars of the asked exchange,
 *                                       market (0 spot, 1 futures), symbol and interval ("1S", "5S",
 *                                       "15S", "30S") from from_ms to to_ms (0: now), built from the
 *                                       exchange stand-ins' trades (Market.Book.candles); code 400 for
 *                                       an exchange, market, symbol or interval it does not have
 * Both take the caller's api_key, user and time, which must be the history key, uid and timestamp that
 * the backend stand-in gives one of its users at login (else code 401).
 * It is a real gRPC server (grpc-okhttp's server transport, plaintext) on a free port of 127.0.0.1:
 * start() / stop() from code; [url] is the address for the backend's login answer
 * (BackendStandIn.historyUrl).
 */
package historyservice

import backend.BackendStandIn
import com.google.protobuf.CodedInputStream
import com.google.protobuf.CodedOutputStream
import com.google.protobuf.WireFormat
import exchanges.Candle
import exchanges.ExchangeStandIn
import exchanges.Market
import io.grpc.InsecureServerCredentials
import io.grpc.MethodDescriptor
import io.grpc.Server
import io.grpc.ServerServiceDefinition
import io.grpc.okhttp.OkHttpServerBuilder
import io.grpc.stub.ServerCalls
import io.grpc.stub.StreamObserver
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.net.InetSocketAddress

class HistoryStandIn private constructor(exchanges: ExchangeStandIn, private val backend: BackendStandIn) {

    /** The spot and futures markets (market codes 0 and 1) of each exchange code. */
    private val markets: Map<Int, List<Market>> = mapOf(
        0 to listOf(exchanges.binanceMarket.spot, exchanges.binanceMarket.futures),
        2 to listOf(exchanges.bybitMarket.spot, exchanges.bybitMarket.linear),
        8 to listOf(exchanges.telrevexMarket.spot, exchanges.telrevexMarket.futures),
    )

    private val server: Server = OkHttpServerBuilder.forPort(InetSocketAddress("127.0.0.1", 0), InsecureServerCredentials.create())
        .addService(ServerServiceDefinition.builder(SERVICE)
            .addMethod(method("GetSupportedExchanges", MethodDescriptor.MethodType.UNARY),
                ServerCalls.asyncUnaryCall { request, answer -> supportedExchanges(request, answer) })
            .addMethod(method("GetKlines", MethodDescriptor.MethodType.SERVER_STREAMING),
                ServerCalls.asyncServerStreamingCall { request, answer -> klines(request, answer) })
            .build())
        .build()

    /** The address to give the app (plaintext). */
    val url: String get() = "http://127.0.0.1:${server.port}"

    fun stop() {
        server.shutdownNow()
    }

    private fun supportedExchanges(request: Map<Int, Any>, answer: StreamObserver<ByteArray>) {
        answer.onNext(if (!authorized(request)) response(401, "Unauthorized") else response(200, "OK") {
            writeByteArray(3, message { markets.keys.forEach { writeInt32NoTag(it) } })
        })
        answer.onCompleted()
    }

    private fun klines(request: Map<Int, Any>, answer: StreamObserver<ByteArray>) {
        val book = markets[request.number(5).toInt()]?.getOrNull(request.number(6).toInt())?.book(request.text(7))
        val interval = request.text(8)
        val intervalMs = interval.removeSuffix("S").toLongOrNull()?.takeIf { interval.endsWith("S") && it > 0 }?.times(1000)
        answer.onNext(when {
            !authorized(request) -> response(401, "Unauthorized")
            book == null || intervalMs == null -> response(400, "Unknown exchange, market, symbol or interval")
            else -> {
                val to = request.number(10).takeIf { it > 0 }
                val bars = book.candles(intervalMs, Int.MAX_VALUE, request.number(9), to).takeLast(request.number(11).toInt())
                response(200, "OK") { bars.forEach { writeByteArray(3, kline(it)) } }
            }
        })
        answer.onCompleted()
    }

    private fun authorized(request: Map<Int, Any>): Boolean = backend.users.values.any {
        it.historyApiKey == request.text(2) && it.uid.toString() == request.text(3) && it.historyTimestamp == request.text(4)
    }

    /** KlinesResponse / SupportedExchangesResponse: 1 code, 2 message, 3 klines or exchanges. */
    private fun response(code: Int, text: String, body: CodedOutputStream.() -> Unit = {}) = message {
        writeInt32(1, code)
        writeString(2, text)
        body()
    }

    /** Kline: 1 time_ms, 2 open, 3 high, 4 low, 5 close, 6 volume (floats). */
    private fun kline(candle: Candle) = message {
        writeInt64(1, candle.openTime)
        writeFloat(2, candle.open.toFloat())
        writeFloat(3, candle.high.toFloat())
        writeFloat(4, candle.low.toFloat())
        writeFloat(5, candle.close.toFloat())
        writeFloat(6, candle.volume.toFloat())
    }

    private fun message(write: CodedOutputStream.() -> Unit): ByteArray {
        val bytes = ByteArrayOutputStream()
        CodedOutputStream.newInstance(bytes).apply { write() }.flush()
        return bytes.toByteArray()
    }

    private fun Map<Int, Any>.text(field: Int) = this[field] as? String ?: ""

    private fun Map<Int, Any>.number(field: Int) = this[field] as? Long ?: 0L

    companion object {
        private const val SERVICE = "history.HistoryService"

        /** A request's fields by number: varints as Long, length-delimited fields (all strings here) as String. */
        private object RequestMarshaller : MethodDescriptor.Marshaller<Map<Int, Any>> {
            override fun stream(value: Map<Int, Any>): InputStream = throw UnsupportedOperationException()

            override fun parse(stream: InputStream): Map<Int, Any> {
                val input = CodedInputStream.newInstance(stream)
                val fields = HashMap<Int, Any>()
                while (true) {
                    val tag = input.readTag()
                    if (tag == 0) return fields
                    when (WireFormat.getTagWireType(tag)) {
                        WireFormat.WIRETYPE_VARINT -> fields[WireFormat.getTagFieldNumber(tag)] = input.readInt64()
                        WireFormat.WIRETYPE_LENGTH_DELIMITED -> fields[WireFormat.getTagFieldNumber(tag)] = input.readStringRequireUtf8()
                        else -> input.skipField(tag)
                    }
                }
            }
        }

        private object ResponseMarshaller : MethodDescriptor.Marshaller<ByteArray> {
            override fun stream(value: ByteArray): InputStream = ByteArrayInputStream(value)

            override fun parse(stream: InputStream): ByteArray = throw UnsupportedOperationException()
        }

        private fun method(name: String, type: MethodDescriptor.MethodType) = MethodDescriptor.newBuilder(RequestMarshaller, ResponseMarshaller)
            .setType(type)
            .setFullMethodName(MethodDescriptor.generateFullMethodName(SERVICE, name))
            .build()

        @JvmStatic
        fun start(exchanges: ExchangeStandIn, backend: BackendStandIn): HistoryStandIn =
            HistoryStandIn(exchanges, backend).also { it.server.start() }
    }
}
