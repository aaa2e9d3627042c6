/*
 * Builds a team from a raw key-value document map and answers seat and domain questions about it.
 * from() requires four core fields and throws InvalidDocumentFormat when any is missing or wrongly
 * typed. It then fills the optional subscription, root folder and settings in turn. getSeats
 * relies on isSubscribed, which reads the subscription's isValid flag, so a team without a valid
 * subscription always counts one seat.
 */
package com.gartaro.schoolcam.managers.next.team

import com.gartaro.schoolcam.managers.next.settings.TeamSettingsParser
import com.gartaro.schoolcam.managers.next.settings.UCSettings
import com.google.firebase.Timestamp
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import java.util.Date

data class Team(
    val teamId: String,
    val createdAt: Date,
    val createdBy: String,
    val ownerId: String,
    val name: String,
    var seatsOverride: Long? = null,
    var domain: String? = null,
    var subscription: TeamSubscription? = null,
    var settings: UCSettings = UCSettings(),
    var rootFolder: TeamRootFolder? = null,
) {
    override fun toString() = """
            - team id: $teamId
            - team name: $name
            - team folder: ${rootFolder?.name ?: "N/A"}
            - team configuration: $settings
        """.trimIndent()

    /**
     * The override wins over the subscription's count. For example, a subscribed team with
     * override null and subscription seats 5 gives 5, and with override 3 gives 3.
     */
    fun getSeats() = if (isSubscribed()) {
        this.seatsOverride ?: this.subscription?.seats ?: 1L
    } else {
        1L
    }

    fun hasDomain(): Boolean {
        // A domain holding only whitespace counts as no domain.
        return !domain.isNullOrBlank()
    }

    fun isSubscribed(): Boolean {
        return this.subscription?.isValid ?: false
    }


    companion object {
        @Throws(TeamParseError::class, TeamSubscriptionParseError::class)
        fun from(data: Map<String, Any?>, teamId: String): Team {
            val team = Team(
                teamId = teamId,
                createdAt = (data["createdAt"] as? Timestamp)?.toDate()
                    ?: throw TeamParseError.InvalidDocumentFormat,
                createdBy = (data["createdBy"] as? String)
                    ?: throw TeamParseError.InvalidDocumentFormat,
                ownerId = (data["ownerId"] as? String)
                    ?: throw TeamParseError.InvalidDocumentFormat,
                name = (data["name"] as? String) ?: throw TeamParseError.InvalidDocumentFormat,
                seatsOverride = data["seatsOverride"] as? Long,
                domain = data["domain"] as? String
            )

            val subscriptionData = data["subscription"] as? Map<String, Any?>
            if (subscriptionData !== null) {
                // Any exception thrown by TeamSubscription.from is not caught here and escapes
                // from().
                team.subscription = TeamSubscription.from(subscriptionData)
            }

            val teamFolderData = data["folder"] as? Map<String, Any?>

            if (null != teamFolderData) {
                try {
                    // The map is turned into JSON so Gson can bind its keys onto TeamRootFolder.
                    // Only JsonSyntaxException is caught, and it just prints, leaving rootFolder
                    // null.
                    val json = Gson().toJson(teamFolderData)
                    team.rootFolder = Gson().fromJson(json, TeamRootFolder::class.java)
                } catch (error: JsonSyntaxException) {
                    println(TeamParseError.InvalidTeamRootFolderFormat)
                }
            }

            val teamSettingsData = data["settings"] as? Map<String, Any?>
            // Missing or non-map settings fall back to default settings.
            team.settings = if (teamSettingsData !== null) {
                TeamSettingsParser.parseFrom(teamSettingsData)
            } else {
                UCSettings()
            }

            return team
        }
    }
}
