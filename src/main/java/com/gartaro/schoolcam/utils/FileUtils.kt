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

fun File.copyModifiedBitmap(modifiedBitmap: Bitmap) {
    // Must be read before FileOutputStream truncates the file, since afterwards only the new
    // JPEG's tags would be left.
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
    val prefs = SchoolCamApp.getInstance().prefs

    if (prefs.annotationsWithCopyright)
        ei.setAttribute(ExifInterface.TAG_COPYRIGHT, prefs.annotationsCopyrightText)

    if (prefs.annotationsAuthor)
        ei.setAttribute(ExifInterface.TAG_ARTIST, prefs.annotationsAuthorText)

    if (location != null)
        ei.setGpsInfo(location)

    // Tags are set only in memory until this call rewrites the file; a disabled preference leaves
    // an existing tag in place rather than clearing it.
    ei.saveAttributes()
}

/**
 * FileOutputStream truncates an existing destination; use closes both streams even when the copy
 * throws.
 */
fun File.copyTo(file: File) {
    FileInputStream(this).use { input ->
        FileOutputStream(file).use { output ->
            input.copyTo(output)
        }
    }
}

/**
 * Copies every tag of source except those that describe the pixels, since the bitmap written
 * before this call is already upright, and saves.
 */
fun ExifInterface.copyAttributesFrom(source: ExifInterface) {
    val pixelTags = setOf(ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.TAG_IMAGE_LENGTH,
        ExifInterface.TAG_PIXEL_X_DIMENSION, ExifInterface.TAG_PIXEL_Y_DIMENSION)
    // Reflection finds each public String TAG_ constant of the ExifInterface class on the
    // classpath, so no tag list is kept here; tags absent from source return null and are skipped.
    ExifInterface::class.java.fields
        .filter { it.name.startsWith("TAG_") && it.type == String::class.java }
        .map { it.get(null) as String }
        .filter { it !in pixelTags }
        .forEach { tag -> source.getAttribute(tag)?.let { setAttribute(tag, it) } }
    saveAttributes()
}

object FileUtils {
    @JvmStatic
    fun copyModifiedBitmap(file: File, modifiedBitmap: Bitmap) = file.copyModifiedBitmap(modifiedBitmap)

    @JvmStatic
    fun setAnnotationsToExif(file: File, location: Location?) = file.setAnnotationsToExif(location)

    @JvmStatic
    fun copyTo(source: File, destination: File) = source.copyTo(destination)
}
