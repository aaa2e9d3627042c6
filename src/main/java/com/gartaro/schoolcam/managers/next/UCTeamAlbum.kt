/*
 * A team album whose albumId is the service folder id and whose teamAlbumId is the document id;
 * status starts as active.
 */
package com.gartaro.schoolcam.managers.next

class UCTeamAlbum(
    serviceFolderId: String,
    documentId: String
) : UCAlbum() {

    init {
        this.albumId = serviceFolderId
    }

    var address: String? = null
    var internalId: String? = null
    var teamId: String? = null
    var isManaged: Boolean? = null
    var users: List<String>? = null
    var status: UCAlbumStatus = UCAlbumStatus.active
    var teamAlbumId: String? = documentId
}
