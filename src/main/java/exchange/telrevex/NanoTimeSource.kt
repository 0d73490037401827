/*
 * Supplies the JVM's monotonic nanosecond clock as a plain function value.
 */
package exchange.telrevex

internal object NanoTimeSource : () -> Long {
    override fun invoke(): Long = System.nanoTime()
}
