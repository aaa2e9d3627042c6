/*
 * Part of the camera stand-in (see StandInCamera): Robolectric delivers no camera frames, so this
 * shadow, named in robolectric.properties, answers a photo capture that goes to a file with a plain
 * frame of the capture's size, written as a JPEG where the app asked with the time of capture in
 * its EXIF, as a phone's camera writes it, and reports it saved.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.Size;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.exifinterface.media.ExifInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;

@Implements(ImageCapture.class)
public class ShadowImageCapture {
    @RealObject
    private ImageCapture imageCapture;

    @Implementation
    protected void takePicture(ImageCapture.OutputFileOptions options, Executor executor, ImageCapture.OnImageSavedCallback callback) {
        Size size = imageCapture.getResolutionInfo() != null ? imageCapture.getResolutionInfo().getResolution() : new Size(1280, 960);
        String taken = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date());
        executor.execute(() -> {
            Bitmap frame = Bitmap.createBitmap(size.getWidth(), size.getHeight(), Bitmap.Config.ARGB_8888);
            new Canvas(frame).drawColor(Color.rgb(90, 120, 150));
            try {
                try (FileOutputStream out = new FileOutputStream(options.getFile())) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                ExifInterface exif = new ExifInterface(options.getFile());
                exif.setAttribute(ExifInterface.TAG_DATETIME, taken);
                exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, taken);
                exif.saveAttributes();
            } catch (Exception e) {
                callback.onError(new ImageCaptureException(ImageCapture.ERROR_FILE_IO, e.getMessage(), e));
                return;
            }
            callback.onImageSaved(new ImageCapture.OutputFileResults(Uri.fromFile(options.getFile())));
        });
    }
}
