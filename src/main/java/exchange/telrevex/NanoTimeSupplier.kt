/*
 * Function object returning System.nanoTime; only differences between two readings carry meaning.
 */
package exchange.telrevex

internal object NanoTimeSupplier : () -> Long {
    override fun invoke(): Long = System.nanoTime()
}
