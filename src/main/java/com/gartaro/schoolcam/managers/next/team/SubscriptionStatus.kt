/*
 * Names the five states a team subscription can report.
 */
package com.gartaro.schoolcam.managers.next.team

enum class SubscriptionStatus {
    ACTIVE,  CANCELED, LEGACY, TRIAL, INVALID
}
