/*
 * Scales an image file down to roughly fit a given box, applies its EXIF rotation, and writes the
 * result as a JPEG. run first reads only the dimensions, halves them to pick a power-of-two sample
 * size, decodes at that size, then optionally rescales exactly before rotating and compressing. It
 * runs on the caller's thread and returns nothing: failures are printed and the output file may
 * simply not exist.
 */
package com.gartaro.schoolcam.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageResizeTask implements Runnable {
    private File mOutput;
    private float mWidth;
    private float mHeight;
    private String mImageToResizePath;
    /**
     * When true, the sampled bitmap is rescaled so it just covers the box; when false, the sampled
     * size, up to about twice the box, is kept.
     */
    public boolean resizeToExactSize = true;
    /**
     * JPEG quality from 0 to 100 used for the output.
     */
    public int jpegQuality = 100;
    private String mLogTag = "";

    public ImageResizeTask(String imagePathToResize, float width, float height, File output) {
        this.mImageToResizePath = imagePathToResize;
        this.mWidth = width;
        this.mHeight = height;
        this.mOutput = output;
    }

    public void setLogTag(String logTag) {
        this.mLogTag = logTag;
    }

    @Override
    public void run() {
        try {
            try {

                FileInputStream fis;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass decodes only the image bounds, so no pixel memory is allocated.
                options.inJustDecodeBounds = true;
                fis = new FileInputStream(new File(mImageToResizePath));
                BitmapFactory.decodeStream(fis, null, options);
                fis.close();
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;

                // For a portrait source the box is turned to match, so a 1000 by 600 box becomes
                // 600 by 1000.
                if (imageHeight > imageWidth) {
                    float temp = mWidth;
                    mWidth = mHeight;
                    mHeight = temp;
                }

                int scale = 1;

                // Doubles the sample size while both halved sides still reach the box. A 4000 by
                // 3000 image with a 1000 by 1000 box halves once to 2000 by 1500, then stops
                // because 750 is below 1000, giving scale 2. Images already smaller than the box
                // keep scale 1.
                while (true) {
                    if ((imageWidth / 2 < mWidth) || (imageHeight / 2 < mHeight)) {
                        break;
                    } else {
                        imageWidth /= 2;
                        imageHeight /= 2;
                        scale *= 2;
                    }
                }

                BitmapFactory.Options scaledOptions = new BitmapFactory.Options();

                fis = new FileInputStream(new File(mImageToResizePath));
                // inSampleSize decodes at one over scale in each dimension, matching the halved
                // sizes computed above.
                scaledOptions.inSampleSize = scale;
                scaledOptions.inPurgeable = true;
                Bitmap scaledBitmap = BitmapFactory.decodeStream(fis, null, scaledOptions);
                fis.close();

                Bitmap resizedBitmap = null;

                if (resizeToExactSize) {
                    float scaleW = mWidth / imageWidth;
                    float scaleH = mHeight / imageHeight;
                    // Taking the larger ratio makes the result cover the box rather than fit
                    // inside it: for 2000 by 1500 the ratios are 0.5 and about 0.667, giving 1333
                    // by 1000.
                    float maxScale = Math.max(scaleW, scaleH);
                    resizedBitmap = Bitmap.createScaledBitmap(scaledBitmap,
                            (int)(imageWidth * maxScale), (int)(imageHeight * maxScale), true);

                } else {
                    resizedBitmap = scaledBitmap;
                }

                // Rotation comes after scaling, so the box sizing used the stored, unrotated
                // dimensions.
                Bitmap normalizedBitmap = rotateImageIfRequired(resizedBitmap, mImageToResizePath);

                FileOutputStream outputStream = new FileOutputStream(mOutput);
                normalizedBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outputStream);

                outputStream.flush();
                if (scaledBitmap != null) {
                    scaledBitmap.recycle();
                }

                if (normalizedBitmap != null) {
                    normalizedBitmap.recycle();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rotates the bitmap according to the EXIF orientation of the image file.
     */
    private Bitmap rotateImageIfRequired(Bitmap img, String selectedImage) throws IOException {
        ExifInterface ei = new ExifInterface(selectedImage);
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        // Only the three plain rotations are applied; mirrored orientations, a normal one, or a
        // missing tag leave the bitmap unchanged.
        switch(orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    private Bitmap rotateImage(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        // Rotating by 90 or 270 swaps the width and height of the returned bitmap; the filter flag
        // smooths the result.
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }
}
