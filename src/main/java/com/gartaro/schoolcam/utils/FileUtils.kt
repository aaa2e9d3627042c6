@file:JvmName("FileUtils")
@file:JvmMultifileClass

package com.gartaro.schoolcam.utils

import android.graphics.Bitmap
import android.location.Location
import androidx.exifinterface.media.ExifInterface
import com.gartaro.schoolcam.app.SchoolCamApp
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlin.io.copyTo
import kotlin.io.use

/**
 * The JPEG is written at quality 92 out of 100, and the EXIF tags are carried over from the file
 * as it was before.
 */
fun File.copyModifiedBitmap(modifiedBitmap: Bitmap) {
    // Attributes are read before the stream below replaces the whole file contents.
    val ei = ExifInterface(absolutePath)
    FileOutputStream(this).apply {
        modifiedBitmap.compress(Bitmap.CompressFormat.JPEG, 92, this)
        flush()
        close()
    }
    // Rewriting the file drops the EXIF data, so it is restored from the original attributes
    ExifInterface(absolutePath).copyAttributesFrom(ei)
}

fun File.setAnnotationsToExif(location: Location?) {
    val ei = ExifInterface(absolutePath)
    val prefs = SchoolCamApp.instance.prefs

    if (prefs.annotationsWithCopyright)
        ei.setAttribute(ExifInterface.TAG_COPYRIGHT, prefs.annotationsCopyrightText)

    if (prefs.annotationsAuthor)
        ei.setAttribute(ExifInterface.TAG_ARTIST, prefs.annotationsAuthorText)

    if (location != null)
        ei.setGpsInfo(location)

    ei.saveAttributes()
}

/**
 * Overwrites the target file. Both streams are closed even if the copy throws.
 */
fun File.copyTo(file: File) {
    FileInputStream(this).use { input ->
        FileOutputStream(file).use { output ->
            input.copyTo(output)
        }
    }
}
