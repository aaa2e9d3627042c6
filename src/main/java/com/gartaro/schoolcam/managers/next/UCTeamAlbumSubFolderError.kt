/*
 * Errors toDictionary throws when the parent or team id is missing.
 */
package com.gartaro.schoolcam.managers.next

sealed class UCTeamAlbumSubFolderError : Exception() {
    object ParentIdMissing : UCTeamAlbumSubFolderError()
    object TeamIdMissing : UCTeamAlbumSubFolderError()
}
