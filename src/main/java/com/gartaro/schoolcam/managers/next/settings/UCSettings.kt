/*
 * Holds a team's camera and annotation settings as a data class with backend-style defaults, and
 * writes them into the app's shared preferences. The init block runs on every construction,
 * including copy(), and forces location-change detection off when
 * AppConfigurationManager.isSchoolCam is set. saveToSharedPreferences turns each field into the
 * form the prefs use: hex colour strings become colour ints, the backend font scale becomes a text
 * size, and position strings become Corner ordinals. Prefs are changed in place and nothing is
 * returned.
 */
package com.gartaro.schoolcam.managers.next.settings

import android.graphics.Color
import android.util.Log

import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.next.UCAccountManager
import com.gartaro.schoolcam.utils.Corner

import java.util.Locale

data class UCSettings(
        var annotationsCopyright: String? = null,
        var annotationsEnabled: Boolean = false,
        var annotationsFontColor: String = "FFFFFF",
        var annotationsFontSize: Float = 1.0f,
        var annotationsPosition: String = "bottom-left",
        var annotationsWithCopyright: Boolean = false,
        var annotationsWithCustomText: Boolean = false,
        var annotationsCustomText: String? = null,
        var annotationsWithDate: Boolean = true,
        var annotationsWithFileName: Boolean = false,
        var annotationsWithGPSLocation: Boolean = false,
        var annotationsWithReversedLocation: Boolean = false,
        var annotationsWithTime: Boolean = true,
        var annotationsWithUsername: Boolean = false,
        var annotationsAllowsUserOverride: Boolean = false,
        var appAllowPersonalStorage: Boolean = true,
        var appDetectSignificantLocationChanges: Boolean = true,
        var cameraPromptForFileDetails: Boolean = false,
        var cameraResolution: UCSettingsCameraResolution = UCSettingsCameraResolution.HIGHEST
        ) {
    init {
        if (AppConfigurationManager.isSchoolCam) {
            appDetectSignificantLocationChanges = false
        }
    }

    /**
     * Matching ignores case using the root locale, so "Bottom-Right" maps the same way on every
     * device; any other string gives null.
     */
    private fun stringToCorner(value: String): Corner? = when (value.lowercase(Locale.ROOT)) {
        "top-right" -> Corner.TOP_RIGHT
        "top-left" -> Corner.TOP_LEFT
        "bottom-left" -> Corner.BOTTOM_LEFT
        "bottom-right" -> Corner.BOTTOM_RIGHT
        else -> null
    }

    // Maps the backend font size range [0.2, 2.0] linearly onto the text size range used by the prefs
    private fun convertFontSize(fontSize: Float): Double {
        // Out-of-range sizes fall back to the default 1.0's size. Worked values: 0.2 gives
        // 0.01733, 2.0 gives 0.07333, and the default 1.0 gives about 0.0422.
        return if ((fontSize < 0.2) || (fontSize > 2.0)) {
            Log.w("UC_SETTINGS_TAG", "Unrecognized font size coming from backend: $fontSize")
            // Recursing with 1.0 always ends here, because 1.0 lies inside the accepted range.
            convertFontSize(1.0f)
        } else {
            (fontSize - 0.2) / 1.8 * 0.05600000000000001 + 0.01733
        }
    }

    fun saveToSharedPreferences() {
        Log.d("UC_SETTINGS_TAG", "Will update team shared preferences")

        val prefs = SchoolCamApp.getInstance().prefs

        prefs.annotationsAddress = annotationsWithReversedLocation
        prefs.annotationsAuthor = annotationsWithUsername
        // The author flag is read back from prefs right after being set above, so the email is
        // written only when username annotations are on; otherwise the previous author text stays.
        if (prefs.getAnnotationsAuthor()) {
            val au = UCAccountManager.currentUser?.backendUser?.email
            prefs.annotationsAuthorText = au
        }
        prefs.annotationsDate = annotationsWithDate
        prefs.annotationsTime = annotationsWithTime

        // Metadata annotations are switched on regardless of any field.
        prefs.metadataAnnotations = true

        // One setting drives both automatic and in-picture annotations.
        prefs.automaticAnnotations = annotationsEnabled
        prefs.inPictureAnnotations = annotationsEnabled

        prefs.showAnnotationsScreen = cameraPromptForFileDetails

        annotationsCopyright?.let { prefs.annotationsCopyrightText = it }
        prefs.annotationsWithCopyright = annotationsWithCopyright
        prefs.annotationsCopyrightText = annotationsCopyright

        prefs.annotationsWithCustomText = annotationsWithCustomText
        prefs.annotationsCustomText = annotationsCustomText

        prefs.annotationsFilename = annotationsWithFileName

        prefs.annotationsLocation = annotationsWithGPSLocation

        annotationsFontColor?.let {
            // Stored as hex without '#'. Any string Color.parseColor rejects falls back to white
            // instead of aborting the save.
            try {
                prefs.annotationsTextColor = Color.parseColor("#$it")
            } catch (e: IllegalArgumentException) {
                Log.e("UC_SETTINGS_TAG", "Invalid color string loaded from team setting: $it", e)
                prefs.annotationsTextColor = Color.WHITE
            }
        }
        // The Double from convertFontSize is narrowed to Float for the prefs field.
        prefs.annotationsTextSize = convertFontSize(annotationsFontSize).toFloat()

        // Unrecognised position strings leave the stored position unchanged. The Corner ordinal is
        // what gets stored, so reordering Corner changes what saved values mean.
        annotationsPosition?.let { setting ->
            stringToCorner(setting)?.let { corner ->
                prefs.annotationsTextPosition = corner.ordinal
            }
        }
    }

    companion object {
        fun restoreFromSharedPreferences(): UCSettings? {
            // Not implemented
            return null
        }
    }
}
