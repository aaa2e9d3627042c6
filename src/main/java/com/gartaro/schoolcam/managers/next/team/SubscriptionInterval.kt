/*
 * Names the four interval units a team subscription can use.
 */
package com.gartaro.schoolcam.managers.next.team

enum class SubscriptionInterval {
    DAY,  WEEK,  MONTH,  YEAR
}
