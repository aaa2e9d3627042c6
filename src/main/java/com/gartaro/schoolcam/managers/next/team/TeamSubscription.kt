/*
 * Holds a team's subscription record and derives its state from it: willAutoRenew looks only at
 * status, isValid compares the current time with endDate, and isActive needs both. The companion's
 * from builds an instance from a map holding Timestamp values, throwing InvalidFormat when a
 * required key is missing or has the wrong type, and sets interval and lastSyncedAt after
 * construction.
 */
package com.gartaro.schoolcam.managers.next.team

import com.google.firebase.Timestamp
import java.util.Date

data class TeamSubscription(
    val status: SubscriptionStatus,
    val seats: Long,
    val endDate: Date,
    var productId: String? = null,
    var priceId: String? = null,
    var customerId: String? = null,
    var subscriptionId: String? = null,
    var price: Double? = null,
    var currency: String? = null,
    var interval: SubscriptionInterval? = null,
    var lastSyncedAt: Date? = null
) {
    // Check if subscription will auto-renew
    fun willAutoRenew(): Boolean = status == SubscriptionStatus.ACTIVE

    val isActive: Boolean
        get() = willAutoRenew() && isValid

    val isValid: Boolean
        get() {
            val currentDate = Date()
            // The comparison is inclusive, so the subscription still counts as valid at the exact
            // moment of endDate.
            return currentDate <= endDate
        }

    val isStripe: Boolean
        get() = status != SubscriptionStatus.LEGACY && status != SubscriptionStatus.TRIAL

    companion object {
        @Throws(TeamSubscriptionParseError::class)
        fun from(dictionary: Map<String, Any?>): TeamSubscription {
            val statusString = dictionary["status"] as? String
                ?: throw TeamSubscriptionParseError.InvalidFormat

            // The lookup is case-insensitive, so "active" maps to ACTIVE. An unknown name makes
            // valueOf throw IllegalArgumentException, not TeamSubscriptionParseError.
            val status = SubscriptionStatus.valueOf(statusString.uppercase())

            // Only a Long passes this cast. An Int or Double stored under "seats" is treated as
            // missing and raises InvalidFormat.
            val seats = dictionary["seats"] as? Long
                ?: throw TeamSubscriptionParseError.InvalidFormat

            val endDateTimestamp = dictionary["endDate"] as? Timestamp
                ?: throw TeamSubscriptionParseError.InvalidFormat

            val subscription = TeamSubscription(
                status = status,
                seats = seats,
                endDate = endDateTimestamp.toDate(),
                productId = dictionary["productId"] as? String,
                priceId = dictionary["priceId"] as? String,
                customerId = dictionary["customerId"] as? String,
                subscriptionId = dictionary["subscriptionId"] as? String,
                price = dictionary["price"] as? Double,
                currency = dictionary["currency"] as? String
            )

            // Parse optional interval
            (dictionary["interval"] as? String)?.let { intervalString ->
                subscription.interval = SubscriptionInterval.valueOf(intervalString.uppercase())
            }

            // Parse optional last synced timestamp
            (dictionary["lastSyncedAt"] as? Timestamp)?.let { lastSyncedAt ->
                subscription.lastSyncedAt = lastSyncedAt.toDate()
            }

            return subscription
        }
    }
}
