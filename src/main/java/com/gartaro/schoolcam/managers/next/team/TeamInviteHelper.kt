/*
 * Prompts the current user with a dialog to accept or deny a pending team invite, then reports
 * through a callback. Only a Pending invite shows the dialog; otherwise the callback gets false at
 * once. Either button passes the answer to respondToInvite. Its callback receives true whether the
 * request succeeded or failed, so true means the user answered.
 */
package com.gartaro.schoolcam.managers.next.team

import android.app.AlertDialog
import android.content.Context
import android.util.Log
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.next.UCAccountManager
import com.gartaro.schoolcam.managers.next.UserInviteStatus

object TeamInviteHelper {

    const val teamInviteHelperTag = "TEAM_INVITE_HELPER_TAG"

    fun checkForPendingInvite(fromContext: Context, callback: (wasCompleted: Boolean) -> Unit) {
        val user = UCAccountManager.currentUser
        // A null user, backend user or invite status also goes to callback(false).
        if (user?.backendUser?.teamInvite == UserInviteStatus.Pending) {
            Log.d(SchoolCamApp.TAG, "Team invite pending. We need to prompt the user to accept it")

            with(AlertDialog.Builder(fromContext)) {
                setTitle("Pending invite")
                // The template prints "null" when the user has no team.
                setMessage("You have an invite pending to join the team: ${user.team?.name}")
                setPositiveButton("Accept") { _, _ ->
                    respondToInvite(true, callback)
                }
                setNegativeButton("Deny") { _, _ ->
                    Log.d(teamInviteHelperTag, "User tapped invite Deny")
                    respondToInvite(false, callback)
                }
                create().show()
            }
        } else {
            callback(false)
        }
    }

    private fun respondToInvite(accept: Boolean, callback: (wasCompleted: Boolean) -> Unit) {
        Log.d(teamInviteHelperTag, "User tapped invite accept")
        UCAccountManager.respondToTeamInvite(accept) {
            if (it.isSuccess) {
                callback(true)
            } else {
                // A failure is only logged, and the caller sees the same true as on success.
                Log.e(SchoolCamApp.TAG, "Team invite fail: ${it.exceptionOrNull()}")
                callback(true)
            }
        }
    }
}
