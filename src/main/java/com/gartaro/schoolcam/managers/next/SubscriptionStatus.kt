/*
 * Serializable subscription status paired with its wire string.
 */
package com.gartaro.schoolcam.managers.next

import kotlinx.serialization.Serializable

@Serializable
enum class SubscriptionStatus(val value: String) {
    ACTIVE("active"),
    CANCELED("canceled"),
    LEGACY("legacy"),
    TRIAL("trial"),
    INVALID("invalid");

    companion object {
        /**
         * Parsing is lenient: any unmatched string, such as "paused", becomes INVALID instead of
         * throwing.
         */
        fun fromValue(value: String): SubscriptionStatus {
            return values().firstOrNull { it.value == value } ?: INVALID
        }
    }
}
