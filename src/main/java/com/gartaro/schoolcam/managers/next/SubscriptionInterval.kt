/*
 * Serializable billing interval with its wire string; fromValue parses that string strictly.
 */
package com.gartaro.schoolcam.managers.next

import kotlinx.serialization.Serializable

@Serializable
enum class SubscriptionInterval(val value: String) {
    DAY("day"),
    WEEK("week"),
    MONTH("month"),
    YEAR("year");

    companion object {
        /**
         * Unknown or differently cased text, such as "Month", throws IllegalArgumentException.
         */
        fun fromValue(value: String): SubscriptionInterval {
            return values().firstOrNull { it.value == value } ?: throw IllegalArgumentException("Invalid interval value")
        }
    }
}
