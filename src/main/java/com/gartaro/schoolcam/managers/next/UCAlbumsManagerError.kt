/*
 * Singleton exceptions for album fetching; getBackendAlbums throws NotAuthenticated when there is
 * no signed-in user id.
 */
package com.gartaro.schoolcam.managers.next

sealed class UCAlbumsManagerError(message: String) : Exception(message) {
    object NotAuthenticated : UCAlbumsManagerError("Not authenticated")
    object AuthInfoNotAvailable : UCAlbumsManagerError("Authentication information not available")
    object InvalidResponse : UCAlbumsManagerError("Invalid response")
}
