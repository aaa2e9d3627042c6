/*
 * Rotates a decoded bitmap upright from the orientation tag in its EXIF data, and exposes the same
 * call as a static method for Java callers.
 */
package com.gartaro.schoolcam.utils

import android.graphics.Bitmap
import android.graphics.Matrix

import androidx.exifinterface.media.ExifInterface

internal fun Bitmap.fixOrientation(exif: ExifInterface): Bitmap {
    val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
    val matrix = Matrix()

    val rotatedBitmap = when (orientation) {
        ExifInterface.ORIENTATION_ROTATE_90 -> {
            matrix.postRotate(90f)
            Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
        }

        ExifInterface.ORIENTATION_ROTATE_180 -> {
            matrix.postRotate(180f)
            Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
        }

        ExifInterface.ORIENTATION_ROTATE_270 -> {
            matrix.postRotate(270f)
            Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
        }
        else -> return this // No rotation needed
    }

    // The source is recycled once a rotated copy exists, so callers must drop it and use only the
    // returned bitmap.
    this.recycle() // Free up memory

    return rotatedBitmap
}

object BitmapUtils {
    @JvmStatic
    fun fixOrientation(bitmap: Bitmap, exif: ExifInterface): Bitmap = bitmap.fixOrientation(exif)
}
