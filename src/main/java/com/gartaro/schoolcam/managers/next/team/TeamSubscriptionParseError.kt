/*
 * Defines the single parse failure that TeamSubscription.from throws for missing or mistyped
 * fields.
 */
package com.gartaro.schoolcam.managers.next.team

sealed class TeamSubscriptionParseError(message: String) : Exception(message) {
    object InvalidFormat : TeamSubscriptionParseError("Invalid format")
}
