package api

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink

/**
 * Reads the wrapped body once into memory, so it has a known length and can be written again (for
 * a retry or a log) with the same bytes that were signed.
 */
class BufferedRequestBody(
    private val delegate: RequestBody,
) : RequestBody() {
    private val bytes by lazy { Buffer().also(delegate::writeTo).readByteString() }

    override fun contentType(): MediaType? = delegate.contentType()

    override fun contentLength(): Long = bytes.size.toLong()

    override fun writeTo(sink: BufferedSink) {
        sink.write(bytes)
    }
}
