/*
 * Converts between the live UCUser and a cacheable UCCachedUser that keeps only the service user
 * id, backend user and team. ucUserFrom rebuilds the auth user from the current FirebaseAuth
 * session instead of from the cache.
 */
package com.gartaro.schoolcam.managers.next

import com.gartaro.schoolcam.managers.next.team.Team
import com.google.firebase.auth.FirebaseAuth

data class UCCachedUser(
    val serviceUserId: String,
    var backendUser: BackendUser? = null,
    var team: Team? = null
) {
    companion object {
        fun cachedUserFrom(ucUser: UCUser): UCCachedUser {
            // The UCUser must have a serviceUser, or the !! throws a NullPointerException.
            val cachedUser = UCCachedUser(serviceUserId = ucUser.serviceUser!!.userId)
            cachedUser.backendUser = ucUser.backendUser
            cachedUser.team = ucUser.team
            return cachedUser
        }

        fun ucUserFrom(cachedUser: UCCachedUser): UCUser {
            return UCUser(
                CommonServiceUser(cachedUser.serviceUserId),
                FirebaseAuth.getInstance().currentUser,
                cachedUser.backendUser,
                cachedUser.team
            )
        }
    }
}
