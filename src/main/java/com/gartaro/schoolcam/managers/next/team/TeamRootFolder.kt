/*
 * Holds the root folder fields that Gson fills from the team document's folder map.
 */
package com.gartaro.schoolcam.managers.next.team

data class TeamRootFolder(
    val id: String,
    val _version: Int,
    val isManaged: Boolean,
    val name: String,
    val provider: String,
    val sharedId: String
)
