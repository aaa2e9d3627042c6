/*
 * Album lifecycle states; the parser uses unknown for absent or unrecognized status strings.
 */
package com.gartaro.schoolcam.managers.next

enum class UCAlbumStatus {
    active,
    completed,
    archived,
    unknown
}
