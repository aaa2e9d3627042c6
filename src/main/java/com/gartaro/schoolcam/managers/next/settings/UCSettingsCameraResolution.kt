/*
 * Lists the camera resolutions; the declaration order fixes the ordinals that TeamSettingsParser
 * reads.
 */
package com.gartaro.schoolcam.managers.next.settings

enum class UCSettingsCameraResolution {

    /**
     * Ordinal 0. Reordering these entries changes how stored numbers map to resolutions.
     */
    HIGHEST,
    MEDIUM

}
