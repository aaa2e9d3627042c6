/*
 * Drops everything through the stored last-media filename plus "_"; unchanged when that name is
 * empty or absent.
 */
package com.gartaro.schoolcam.utils

import com.gartaro.schoolcam.app.SchoolCamApp

fun String.removeFilePrefix(): String {
    val lastMediaFilename = SchoolCamApp.getInstance().prefs.lastMediaFilename
    return if (lastMediaFilename.isNotEmpty())
        this.substringAfter("${lastMediaFilename}_")
    else
        this
}
