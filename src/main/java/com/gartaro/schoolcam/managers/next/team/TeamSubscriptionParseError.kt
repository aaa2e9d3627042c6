package com.gartaro.schoolcam.managers.next.team

sealed class TeamSubscriptionParseError(message: String) : Throwable() {
    /**
     * One shared instance is thrown for every missing or mistyped required field.
     */
    object InvalidFormat : TeamSubscriptionParseError("Invalid format")
}
