/*
 * Calorie arithmetic for sports. For example, 90 seconds at 5 kcal per minute gives 5 × 90 / 60 =
 * 7.5.
 */
package cm.largeboard.utils

import cm.largeboard.main.sports.SportsType

object CalorieUtils {
    fun sum(a: Double, b: Double): Double = NumberUtils.add(a, b)

    /** The kcal that [seconds] of [type] burn. */
    fun calorie(type: SportsType, seconds: Long): Double = type.kcalPerMinute * seconds / 60
}
