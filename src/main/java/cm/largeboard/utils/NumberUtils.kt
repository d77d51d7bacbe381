/*
 * Going through toString makes each double's shortest decimal text the exact operand.
 */
package cm.largeboard.utils

import java.math.BigDecimal

object NumberUtils {
    /** a + b in decimal, so 0.1 + 0.2 gives 0.3. */
    fun add(a: Double, b: Double): Double = BigDecimal(a.toString()).add(BigDecimal(b.toString())).toDouble()
}
