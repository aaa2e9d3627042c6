/*
 * Builds a UCSettings object from a flat map whose keys are dotted names such as
 * "annotations.fontSize". It starts from a fresh UCSettings and sets each known field from the map
 * only when the value there has the expected type. A missing key, a null value or a value of the
 * wrong type leaves that field at the default the constructor gave it. Keys the parser does not
 * know about are ignored.
 */
package com.gartaro.schoolcam.managers.next.settings

object TeamSettingsParser {

    /**
     * Every read uses a safe cast (as?), so a badly typed value never throws. The field just keeps
     * its default.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun parseFrom(data: Map<String, Any?>) : UCSettings {
        
        // Inside apply, the right side of each elvis reads this.x. Because the object is new, that
        // value is the constructor default.
        val newSettings = UCSettings().apply {

            // APP
            this.appAllowPersonalStorage =
                data["app.allowPersonalStorage"] as? Boolean
                    ?: this.appAllowPersonalStorage

            this.appDetectSignificantLocationChanges =
                data["app.detectSignificantLocationChanges"] as? Boolean
                    ?: this.appDetectSignificantLocationChanges

            // ANNOTATIONS
            this.annotationsEnabled =
                data["annotations.enabled"] as? Boolean
                    ?: this.annotationsEnabled

            // The colour string is taken without checking its format.
            this.annotationsFontColor =
                data["annotations.fontColor"] as? String
                    ?: this.annotationsFontColor

            // Any Number subtype is accepted. An Int 14 becomes 14.0f and a Double 14.5 becomes
            // 14.5f, but the String "14" is not a Number and keeps the default.
            this.annotationsFontSize =
                (data["annotations.fontSize"] as? Number)?.toFloat()
                    ?: this.annotationsFontSize

            // The position string is copied without any check against a set of allowed values.
            this.annotationsPosition =
                data["annotations.position"] as? String
                    ?: this.annotationsPosition

            this.annotationsWithCopyright =
                data["annotations.withCopyright"] as? Boolean
                    ?: this.annotationsWithCopyright

            this.annotationsWithCustomText =
                data["annotations.withCustomText"] as? Boolean
                    ?: this.annotationsWithCustomText

            this.annotationsCustomText =
                data["annotations.customText"] as? String
                    ?: this.annotationsCustomText

            this.annotationsCopyright =
                data["annotations.copyright"] as? String
                    ?: this.annotationsCopyright

            this.annotationsWithDate =
                data["annotations.withDate"] as? Boolean
                    ?: this.annotationsWithDate

            this.annotationsWithFileName =
                data["annotations.withFileName"] as? Boolean
                    ?: this.annotationsWithFileName

            this.annotationsWithGPSLocation =
                data["annotations.withGPSLocation"] as? Boolean
                    ?: this.annotationsWithGPSLocation

            this.annotationsWithReversedLocation =
                data["annotations.withReversedLocation"] as? Boolean
                    ?: this.annotationsWithReversedLocation

            this.annotationsWithTime =
                data["annotations.withTime"] as? Boolean
                    ?: this.annotationsWithTime

            this.annotationsWithUsername =
                data["annotations.withUsername"] as? Boolean
                    ?: this.annotationsWithUsername

            this.annotationsAllowsUserOverride =
                data["annotations.allowsUserOverride"] as? Boolean
                    ?: this.annotationsAllowsUserOverride

            // CAMERA
            this.cameraResolution =
                (data["camera.resolution"] as? Number)?.let{
                    // The stored number is read as an ordinal: 0 is HIGHEST, 1 is MEDIUM. An index
                    // out of range gives null and keeps the default.
                    UCSettingsCameraResolution.values().getOrNull(it.toInt())
                }
                    ?: this.cameraResolution

            // This works the same way as the boolean keys above: only a real Boolean replaces the
            // default.
            this.cameraPromptForFileDetails =
                data["camera.promptForFileDetails"] as? Boolean
                    ?: this.cameraPromptForFileDetails

        }

        return newSettings

    }

}
