/*
 * Singleton exceptions for album documents lacking data or required fields.
 */
package com.gartaro.schoolcam.managers.next

sealed class UCAlbumParseError(message: String) : Exception(message) {
    object NoDocumentData : UCAlbumParseError("Not document data")
    object InvalidFormat : UCAlbumParseError("Invalid format")
}
