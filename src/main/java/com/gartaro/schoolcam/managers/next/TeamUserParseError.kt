/*
 * Singleton exceptions naming which required part was missing while parsing a team user.
 */
package com.gartaro.schoolcam.managers.next

sealed class TeamUserParseError: Exception() {

    object TeamIdNotPresent : TeamUserParseError()

    object NoUserDataPresent : TeamUserParseError()

    object NoUserObjectPresent : TeamUserParseError()

    object NoUserIdPresent : TeamUserParseError()
}
