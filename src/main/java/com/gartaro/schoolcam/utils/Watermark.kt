package com.gartaro.schoolcam.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.location.Address
import android.location.Location
import android.text.TextPaint
import com.gartaro.schoolcam.R
import com.gartaro.schoolcam.app.SchoolCamApp
import com.gartaro.schoolcam.managers.SharedPrefsManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min

private const val DEFAULT_TEXT_SIZE_RATIO = 0.03f
/**
 * A fraction of the shorter side: 3000 × 0.05 = 150 px on a 4000×3000 photo.
 */
private const val UPLOADCAM_WATERMARK_TEXT_SIZE_RATIO = 0.05f

private val paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG) }
private val textPaint: TextPaint by lazy { TextPaint() }

object Watermark {

/**
 * Draws only the credit line at options.corner, padded by 5% of the width, for example 200 px on a
 * 4000-px-wide image.
 */
@JvmStatic
@JvmOverloads
fun addTakenByUploadCam(bitmap: Bitmap, options: WatermarkOptions = WatermarkOptions()): Bitmap {
    val (result, canvas) = createCanvasFromBitmap(bitmap, options)
    val padding = result.width * UPLOADCAM_WATERMARK_TEXT_SIZE_RATIO
    setTextSizePaint(result, UPLOADCAM_WATERMARK_TEXT_SIZE_RATIO)
    addTakenWithUpload(options, canvas, padding, false)
    return result
}

@JvmStatic
@JvmOverloads
fun addWatermark(
    bitmap: Bitmap,
    filename: String,
    dateTaken: Date,
    notes: String,
    location: String?,
    address: String?,
    includeTakenWithUploadCam: Boolean,
    options: WatermarkOptions = WatermarkOptions()
): Bitmap {
    val (result, canvas) = createCanvasFromBitmap(bitmap, options)

    val watermarkText = generateWatermarkText(filename, notes, dateTaken, location, address)
    // For example, ratios 0.03 and 0.02 on a 4000-px width give min × 4000 = 80 px.
    val padding =
        result.width * min(
            options.textSizeToWidthRatio,
            options.paddingToWidthRatio
        )
    drawTextOnCanvas(canvas, padding, watermarkText, options.corner)

    // The credit line is resized to the 5% ratio after the main text is drawn and is placed at
    // options.oppositeCorner.
    if (includeTakenWithUploadCam) {
        setTextSizePaint(result, UPLOADCAM_WATERMARK_TEXT_SIZE_RATIO)
        addTakenWithUpload(options, canvas, padding, true)
    }
    return result
}

private fun createCanvasFromBitmap(bitmap: Bitmap, options: WatermarkOptions): Pair<Bitmap, Canvas> {
    val original = bitmap.copy(bitmap.config, true)
    val canvas = Canvas(original)
    // With right alignment, x marks each line's right edge, so calculateCoordinates uses width −
    // padding for the right corners.
    paint.textAlign =
        when (options.corner) {
            Corner.TOP_LEFT, Corner.BOTTOM_LEFT -> Paint.Align.LEFT
            Corner.TOP_RIGHT, Corner.BOTTOM_RIGHT -> Paint.Align.RIGHT
        }
    val textSize = setTextSizePaint(original, options.textSizeToWidthRatio)

    paint.color = options.textColor
    // The blur radius is a quarter of the text size, for example 22.5 for 90-px text, with no
    // offset.
    options.shadowColor?.let { shadowColor ->
        paint.setShadowLayer(textSize / 4, 0f, 0f, shadowColor)
    }
    options.typeface?.let { typeface ->
        paint.setTypeface(typeface)
    }
    return (original to canvas)

}

private fun setTextSizePaint(
    result: Bitmap,
    textSizeToWidthRatio: Float
): Float {
    // Uses the shorter side, so 4000×3000 and 3000×4000 at 0.03 both give 90 px.
    val textSize =
        (if (result.width > result.height) {
            result.height
        } else {
            result.width
        }) * textSizeToWidthRatio
    paint.textSize = textSize
    return textSize
}

private fun drawTextOnCanvas(
    canvas: Canvas,
    padding: Float,
    text: String,
    corner: Corner
) {
    paint.breakText(text, false, (canvas.width - 2 * padding), null)
    // Copied after any size change, so the TextPaint carries the current size, alignment, colour
    // and shadow.
    textPaint.set(paint)
    val point = calculateCoordinates(
        watermarkText = text,
        paint = textPaint,
        corner = corner,
        width = canvas.width,
        height = canvas.height,
        padding = padding
    )
    canvas.drawMultilineText(
        text,
        textPaint = textPaint,
        width = canvas.width,
        x = point.x,
        y = point.y
    )
}

private fun addTakenWithUpload(
    options: WatermarkOptions,
    canvas: Canvas,
    padding: Float,
    oppositeCorner: Boolean
) {
    val text =
        if ("schoolcam" == "uploadcam") {
            SchoolCamApp.getInstance().getString(R.string.taken_with_uploadcam)
        } else {
            SchoolCamApp.getInstance().getString(R.string.taken_with_schoolcam)
        }
    drawTextOnCanvas(
        canvas = canvas,
        padding = padding,
        text = text,
        corner = if (oppositeCorner) options.oppositeCorner else options.corner
    )
}

/**
 * Returns the anchor of the first line. For the top corners, y is one bounds height; for the
 * bottom corners, y rises by one bounds height per line plus padding: 3 lines, 100 px high, on a
 * 3000-px image with 80 px of padding give 3000 − 300 − 80 = 2620. Bounds are measured over the
 * whole string.
 */
private fun calculateCoordinates(
    watermarkText: String,
    paint: TextPaint,
    corner: Corner,
    width: Int,
    height: Int,
    padding: Float
): PointF {
    val x: Float = when (corner) {
        Corner.TOP_LEFT, Corner.BOTTOM_LEFT -> padding
        Corner.TOP_RIGHT, Corner.BOTTOM_RIGHT -> width - padding
    }
    val y: Float = when (corner) {
        Corner.TOP_LEFT, Corner.TOP_RIGHT -> {
            Rect().also { paint.getTextBounds(watermarkText, 0, watermarkText.length, it) }
                .height()
                .toFloat()
        }

        Corner.BOTTOM_LEFT, Corner.BOTTOM_RIGHT -> {
            height - Rect()
                .also { bounds ->
                    paint.getTextBounds(
                        watermarkText,
                        0,
                        watermarkText.length,
                        bounds
                    )
                }.height() * watermarkText.split("\n")
                .size - padding
        }
    }
    return PointF(x, y)
}

private fun generateWatermarkText(
    filename: String,
    notes: String,
    dateTaken: Date,
    location: String?,
    address: String?
): String {
    val dateFormatter = lazy {
        DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault())
    }
    val timeFormatter = lazy {
        SimpleDateFormat("HH:mm z", Locale.getDefault())
    }
    val calendar: Calendar = Calendar.getInstance()
    val year = calendar[Calendar.YEAR]

    val prefs: SharedPrefsManager = SchoolCamApp.getInstance().prefs
    val builder = StringBuilder()
    if (prefs.annotationsFilename) {
        builder.append(filename)
    }
    if (builder.isNotEmpty()) builder.append("\n")
    if (notes.isNotEmpty()) builder.append(notes + "\n")

    if (prefs.annotationsDate) {
        builder.append(dateFormatter.value.format(dateTaken))
    }
    // Time joins an open date line; if the builder is empty or already ends with a newline, time
    // starts its own line with a leading space.
    if (builder.isNotEmpty() && !builder.endsWith("\n")) {
        if (prefs.annotationsTime) {
            builder.append(" " + timeFormatter.value.format(dateTaken))
        } else {
            builder.append("\n")
        }
    } else {
        if (prefs.annotationsTime) {
            builder.append(" " + timeFormatter.value.format(dateTaken))
        }
    }
    if (builder.isNotEmpty() && !builder.endsWith("\n")) builder.append("\n")
    if (prefs.annotationsLocation && location != null) {
        builder.append(location)
        if (location.isNotEmpty() && !location.endsWith("\n")) {
            builder.append("\n")
        }
    }

    if (prefs.annotationsAddress && address != null) {
        builder.append(address)
        if (address.isNotEmpty() && !address.endsWith("\n")) {
            builder.append("\n")
        }
    }
    if (builder.isNotEmpty() && !builder.endsWith("\n")) {
        builder.append("\n")
    }
    if (prefs.annotationsAuthor) {
        builder.append(prefs.annotationsAuthorText)
    }
    if (!builder.endsWith("\n")) {
        builder.append("\n")
    }
    if (prefs.annotationsWithCopyright) {
        builder.append("© $year ${prefs.annotationsCopyrightText}")
    }

    if (prefs.annotationsWithCustomText) {
        if (!builder.endsWith("\n")) builder.append("\n")
        builder.append(prefs.annotationsCustomText)
    }
    return builder.toString()
}


/**
 * Truncates at each step and takes the hemisphere from the sign: for latitude −33.8688, 0.8688 ×
 * 60 = 52.128 and 0.128 × 60 = 7.68, giving 33°52'7"S.
 */
@JvmStatic
fun decimalToDms(deg: Double, isLongitude: Boolean): String {
    val d = deg.toInt()
    val minFloat = abs(deg - d) * 60.0
    val min = minFloat.toInt()
    val secFloat = (minFloat - min) * 60.0
    val sec = secFloat.toInt()
    val hemisphere = if (isLongitude) {
        if (deg < 0) "W" else "E"
    } else {
        if (deg < 0) "S" else "N"
    }
    return "${abs(d)}°${min}'${sec}\"$hemisphere"
}

/**
 * For latitude −33.8688, longitude 151.2083 and accuracy 12.5 this gives 33°52'7"S 151°12'29"E
 * WGS84 (+ 12.5m).
 */
@JvmStatic
fun formatGpsLocation(location: Location): String {
    val lat = decimalToDms(location.latitude, false)
    val long = decimalToDms(location.longitude, true)
    val accuracy = "${location.accuracy}m"
    return "$lat $long WGS84 (+ $accuracy)"
}

/**
 * Returns up to four lines: the postal code, the subLocality, locality and adminArea joined by
 * commas, the words of the first address line not found in those fields or the country, and the
 * country. Blank parts drop out. The word test is a lowercase substring check, so a short word
 * that occurs inside any field is dropped too.
 */
@JvmStatic
fun formatAddress(address: Address): String {
    val zip = address.postalCode ?: ""
    val city = address.adminArea ?: ""
    val street1 = address.subLocality ?: ""
    val street2 = address.locality ?: ""
    val country = address.countryName ?: ""

    val street = listOf(street1, street2, city).filter { it.isNotEmpty() }.joinToString(", ")

    val rawAddress = "$zip $city $street1 $street2 $country".lowercase(Locale.getDefault())
    // maxAddressLineIndex is −1 when the address has no lines, so getAddressLine is not called
    // then.
    val firstAddressLine = if (address.maxAddressLineIndex >= 0) address.getAddressLine(0) else ""
    val linesWithoutExactAddress = firstAddressLine.replace(",", "")
        .split("""\s+""".toRegex())
        .filter {
            it.isNotEmpty() && !rawAddress.contains(it.lowercase(Locale.getDefault()))
        }
        .joinToString(" ")
    val addressList = listOf(zip, street, linesWithoutExactAddress, country).filter { it.isNotEmpty() }
    return addressList.joinToString("\n")

}
}
