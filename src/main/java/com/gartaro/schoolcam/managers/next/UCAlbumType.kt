package com.gartaro.schoolcam.managers.next

/**
 * Enum representing the different types of albums that can be retrieved.
 */
enum class UCAlbumType {
    RECENTS,
    FAVORITES,
    MY_ALBUMS,
    /**
     * Only TEAM changes the backend query, by adding a teamId filter.
     */
    TEAM
}
