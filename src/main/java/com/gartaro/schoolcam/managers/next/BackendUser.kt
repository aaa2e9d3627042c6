/*
 * Represents a backend user that kotlinx can serialize, with its Date fields needing contextual
 * serializers. Two factories build it from untyped maps: from reads fields leniently, while
 * fromLoginWithToken requires nested entries and throws otherwise.
 */
package com.gartaro.schoolcam.managers.next

import java.util.Date
import kotlinx.serialization.Contextual
import kotlinx.serialization.Serializable

@Serializable
data class BackendUser(
    val userId: String,
    var teamId: String? = null,
    var email: String? = null,
    var displayName: String? = null,
    var teamInvite: UserInviteStatus? = null,
    var groups: List<UCGroup>? = null,
    @Contextual
    var lastLogin: Date? = null,
    @Contextual
    var createdAt: Date? = null,
) {

    companion object {
        /**
         * A null map or wrong-typed values leave those fields null; only userId is always set.
         */
        fun from(dataDictionary: Map<String, Any?>?, userId: String): BackendUser {
            return BackendUser(userId).apply {
                teamId = dataDictionary?.get("teamId") as? String
                email = dataDictionary?.get("email") as? String
                displayName = dataDictionary?.get("displayName") as? String
            }
        }

        /**
         * Expects user → {id, data}; a missing or wrong-typed user, id or data throws its
         * TeamUserParseError, but the fields inside data stay optional.
         */
        @Throws(TeamUserParseError::class)
        fun fromLoginWithToken(data: Map<String, Any?>): BackendUser {
            val user = data["user"] as? Map<*, *> ?: throw TeamUserParseError.NoUserObjectPresent

            val userId = user["id"] as? String ?: throw TeamUserParseError.NoUserIdPresent
            val userData = user["data"] as? Map<*, *> ?: throw TeamUserParseError.NoUserDataPresent

            val backendUser = BackendUser(userId = userId).apply {
                teamId = userData["teamId"] as? String
                // An unknown or non-string invite value becomes null rather than an error.
                teamInvite = userData["teamInvite"]?.let { value ->
                    (value as? String)?.let { inviteString ->
                        UserInviteStatus.values().firstOrNull { it.value == inviteString }
                    }
                }
                email = userData["email"] as? String
            }

            return backendUser
        }
    }
}
