/*
 * Watermark drawing options whose position, size and colour are read from the prefs once, when the
 * instance is made; later pref changes do not reach it.
 */
package com.gartaro.schoolcam.utils

import android.graphics.Color
import android.graphics.Typeface
import com.gartaro.schoolcam.app.SchoolCamApp

/**
 * How a watermark is drawn. A new instance starts from the annotation settings saved in the prefs.
 */
class WatermarkOptions {
    private val prefs = SchoolCamApp.getInstance().prefs

    var corner: Corner = Corner.values()[prefs.annotationsTextPosition]
    var textSizeToWidthRatio: Float = prefs.annotationsTextSize
    /**
     * A fraction of the image width: an image 4000 px wide gets 120 px of padding.
     */
    var paddingToWidthRatio: Float = 0.03f
    var textColor: Int = prefs.annotationsTextColor
    var shadowColor: Int? = Color.BLACK
    var typeface: Typeface? = null

    val oppositeCorner: Corner
        get() = corner.opposite()
}
