/*
 * Folder type that adds an optional album type, null until set.
 */
package com.gartaro.schoolcam.managers.next

import com.gartaro.datasourceframework.assets.CommonFolder

open class UCAlbum: CommonFolder() {
    var albumType: UCAlbumType? = null
}
