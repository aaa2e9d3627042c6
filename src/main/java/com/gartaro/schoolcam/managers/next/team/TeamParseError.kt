/*
 * Two singleton errors raised or reported while turning a document into a Team.
 */
package com.gartaro.schoolcam.managers.next.team

sealed class TeamParseError(message: String) : Exception(message) {
    object InvalidDocumentFormat: TeamParseError(message = "Invalid format")
    object InvalidTeamRootFolderFormat: TeamParseError(message = "Invalid team root folder format")
}
