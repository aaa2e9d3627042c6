/*
 * Invite states, each carrying the lowercase string stored for it.
 */
package com.gartaro.schoolcam.managers.next

enum class UserInviteStatus(val value: String) {
    Pending("pending"),
    Accepted("accepted")
}
