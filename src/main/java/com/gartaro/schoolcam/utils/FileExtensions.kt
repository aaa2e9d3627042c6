@file:JvmName("FileUtils")
@file:JvmMultifileClass

package com.gartaro.schoolcam.utils

import android.graphics.Bitmap
import android.location.Location

import androidx.exifinterface.media.ExifInterface

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Overwrites this file with a PNG. Quality 100 has no effect for a lossless format. An IOException
 * is printed and swallowed, so callers get no failure signal.
 */
fun File.copyModifiedBitmap(bitmap: Bitmap) {
    var outputStream: FileOutputStream? = null
    try {
        outputStream = FileOutputStream(this)

        // write the compressed bitmap to this file
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        try {
            outputStream?.flush()
            outputStream?.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}

/**
 * Overwrites destination in 1 KB chunks. read returns -1 at end of file, which ends the loop.
 */
fun File.copyTo(destination: File) {
    val input = inputStream()
    val output = FileOutputStream(destination)
    val buffer = ByteArray(1024)
    var len = input.read(buffer)
    while (len >= 0) {
        output.write(buffer, 0, len)
        len = input.read(buffer)
    }
    input.close()
    output.close()
}

fun File.setAnnotationsToExif(location: Location) {
    val exifInterface = ExifInterface(absolutePath)
    // A fix at exactly 0.0 latitude or longitude counts as no location. The file is still saved,
    // with only its existing attributes.
    if (location.latitude != 0.0 && location.longitude != 0.0) {
        exifInterface.setLatLong(location.latitude, location.longitude)
        exifInterface.setAltitude(location.altitude)
    }
    exifInterface.saveAttributes()
}
