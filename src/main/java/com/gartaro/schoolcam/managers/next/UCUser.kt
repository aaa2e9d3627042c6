package com.gartaro.schoolcam.managers.next

import com.gartaro.schoolcam.managers.next.team.Team
import com.google.firebase.auth.FirebaseUser

/**
 * team is read by UCTeamAlbumSubFolder.toDictionary; null there makes it throw TeamIdMissing.
 */
data class UCUser(
    val serviceUser: CommonServiceUser? = null,
    val firebaseUser: FirebaseUser? = null,
    var backendUser: BackendUser? = null,
    var team: Team? = null
)
