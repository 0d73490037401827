/*
 * Checks parseAlignedPrice with a 0.05 tick. A space-grouped value with a comma decimal parses,
 * while an off-grid 1.26, comma thousands grouping and a negative sign each give null.
 */
package app.trading

import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PriceRounderTest {
    private val tick = BigDecimal("0.05")

    @Test
    fun typedPriceIsKeptOnlyOnTheTickGrid() {
        assertEquals(BigDecimal("1234.25"), PriceRounder.instance.parseAlignedPrice("1 234,25", tick))
        assertNull(PriceRounder.instance.parseAlignedPrice("1.26", tick))
        assertNull(PriceRounder.instance.parseAlignedPrice("1,000.5", tick))
        assertNull(PriceRounder.instance.parseAlignedPrice("-1.25", tick))
    }
}
