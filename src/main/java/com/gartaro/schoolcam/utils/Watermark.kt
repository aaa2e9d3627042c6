@file:JvmName("Watermark")
@file:JvmMultifileClass

package com.gartaro.schoolcam.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.location.Address
import android.location.Location
import java.text.DateFormat
import java.util.Date
import java.util.Locale

/**
 * Null date, author, model and version are skipped. The remaining lines are drawn top to bottom in
 * this order.
 */
fun Bitmap.addWatermark(
    title: String,
    date: Date?,
    author: String?,
    model: String?,
    applicationVersion: String?,
    gpsActivated: Boolean,
    options: WatermarkOptions? = null
): Bitmap {
    val lines = listOfNotNull(
        title,
        date?.let { DateFormat.getDateTimeInstance().format(it) },
        author,
        model,
        applicationVersion
    )
    return drawTextLines(lines)
}

fun Bitmap.addTakenByUploadCam(
    options: WatermarkOptions? = null
): Bitmap = drawTextLines(listOf("Taken by UploadCam"))

// Draws the lines in white over the bottom-left corner of a mutable copy of the bitmap
private fun Bitmap.drawTextLines(lines: List<String>): Bitmap {
    // Copying leaves the receiver untouched and gives the mutable bitmap that Canvas requires.
    val result = copy(Bitmap.Config.ARGB_8888, true)
    val canvas = Canvas(result)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textSize = 16.px.toFloat()
        setShadowLayer(2f, 1f, 1f, Color.BLACK)
    }
    val margin = 8.px.toFloat()
    val lineHeight = paint.fontSpacing
    // The first baseline is set so the last line sits one margin above the bottom. For 3 lines,
    // height 1000, margin 22 and spacing 50, it starts at 878.
    var y = result.height - margin - lineHeight * (lines.size - 1)
    for (line in lines) {
        canvas.drawText(line, margin, y, paint)
        y += lineHeight
    }
    return result
}

fun formatGpsLocation(location: Location): String {
    return String.format(
        Locale.US,
        "%s\n%s",
        decimalToDms(location.latitude, true),
        decimalToDms(location.longitude, false)
    )
}

/**
 * Splits decimal degrees into whole degrees, whole minutes and fractional seconds: 48.8566 gives
 * 48°, 51' and about 23.76". The direction letter comes from the sign.
 */
fun decimalToDms(coordinate: Double, isLatitude: Boolean): String {
    val degrees = coordinate.toInt()
    val minutes = ((coordinate - degrees) * 60).toInt()
    val seconds = ((coordinate - degrees - (minutes / 60.0)) * 3600)
    val direction = if (isLatitude) {
        if (coordinate >= 0) "N" else "S"
    } else {
        if (coordinate >= 0) "E" else "W"
    }

    return String.format(Locale.US, "%02d° %02d' %.5f\" %s", degrees, minutes, seconds, direction)
}

/**
 * Street plus premises is used only when both are present, otherwise featureName. Sub-admin area
 * is appended only when non-null.
 */
fun formatAddress(address: Address): String {
    val sb = StringBuilder()
    if (address.premises != null && address.thoroughfare != null) {
        sb.append(address.thoroughfare)
        sb.append(" ")
        sb.append(address.premises)
        sb.append(", ")
    } else if (address.featureName != null) {
        sb.append(address.featureName)
        sb.append(", ")
    }

    sb.append(address.subLocality)
    sb.append(" ")
    sb.append(address.locality)
    address.subAdminArea?.let {
        sb.append(" ")
        sb.append(address.subAdminArea)
    }

    return sb.toString()
}
