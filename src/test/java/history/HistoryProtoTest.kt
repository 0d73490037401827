package history

import com.google.protobuf.ByteString
import com.google.protobuf.CodedOutputStream
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Test

/** The history messages encode and decode with their field numbers and types. */
class HistoryProtoTest {
    @Test
    fun requestRoundTrips() {
        val request = KlinesRequest.newBuilder().setApiKey("k").setUser("u").setTime("t").setExchange(2)
            .setMarket(1).setSymbol("BTCUSDT").setInterval("1s").setFromMs(1_000L).setToMs(2_000L).setLimit(500).build()
        val parsed = KlinesRequest.getDefaultInstance().parserForType.parseFrom(request.toByteArray())
        assertEquals(request, parsed)
        val exchanges = SupportedExchangesRequest.newBuilder().setApiKey("k").setUser("u").build()
        assertEquals(exchanges, SupportedExchangesRequest.getDefaultInstance().parserForType.parseFrom(exchanges.toByteArray()))
    }

    @Test
    fun responsesDecode() {
        val kline = ByteArrayOutputStream().also { out ->
            CodedOutputStream.newInstance(out).apply { writeInt64(1, 42L); writeFloat(2, 1.5f); writeFloat(4, 0.5f); writeFloat(6, 3f); flush() }
        }.toByteArray()
        val bytes = ByteArrayOutputStream().also { out ->
            CodedOutputStream.newInstance(out).apply { writeInt32(1, 200); writeString(2, "ok"); writeBytes(3, ByteString.copyFrom(kline)); flush() }
        }.toByteArray()
        val response = KlinesResponse.getDefaultInstance().parserForType.parseFrom(bytes)
        assertEquals(200, response.code)
        assertEquals(42L, response.klines.single().timeMs)
        assertEquals(0.5f, response.klines.single().low)
        val supported = ByteArrayOutputStream().also { out ->
            CodedOutputStream.newInstance(out).apply { writeInt32(1, 200); writeTag(3, 2); writeUInt32NoTag(2); writeInt32NoTag(0); writeInt32NoTag(8); flush() }
        }.toByteArray()
        assertEquals(listOf(0, 8), SupportedExchangesResponse.getDefaultInstance().parserForType.parseFrom(supported).exchanges)
    }
}
