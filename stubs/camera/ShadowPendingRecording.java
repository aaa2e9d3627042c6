/*
 * Part of the camera stand-in (see StandInCamera): Robolectric's device has no camera frames and
 * no video encoder, so this shadow, named in robolectric.properties, plays the recorder. Starting a
 * recording to a file reports it started; stopping or closing it writes the video where the app
 * asked, lets the device's media framework read its size and first frame, and reports it
 * finalized, as CameraX's recorder does.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import androidx.camera.video.FileOutputOptions;
import androidx.camera.video.OutputOptions;
import androidx.camera.video.PendingRecording;
import androidx.camera.video.Recording;
import androidx.camera.video.VideoRecordEvent;
import androidx.core.util.Consumer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

@Implements(PendingRecording.class)
public class ShadowPendingRecording {
    private static final Map<Recording, Object[]> RUNNING = new WeakHashMap<>();

    @RealObject
    private PendingRecording pending;

    @Implementation
    protected Recording start(Executor executor, Consumer<VideoRecordEvent> listener) throws Exception {
        Recording recording = (Recording) call(Recording.class, "from", pending, System.nanoTime());
        RUNNING.put(recording, new Object[]{pending, executor, listener});
        executor.execute(() -> listener.accept((VideoRecordEvent) call(VideoRecordEvent.class, "start", pending.getOutputOptions(), stats())));
        return recording;
    }

    /** Stopping a recording that this stand-in started: the video is written and finalized. */
    static void finish(Recording recording) {
        Object[] running = RUNNING.remove(recording);
        if (running == null) return;
        PendingRecording pending = (PendingRecording) running[0];
        @SuppressWarnings("unchecked")
        Consumer<VideoRecordEvent> listener = (Consumer<VideoRecordEvent>) running[2];
        File video = ((FileOutputOptions) pending.getOutputOptions()).getFile();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "270");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        Bitmap frame = Bitmap.createBitmap(480, 270, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(90, 120, 150));
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 500_000, frame);
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame);
        Object results = call(classNamed("androidx.camera.video.OutputResults"), "of", Uri.fromFile(video));
        ((Executor) running[1]).execute(() -> listener.accept(
                (VideoRecordEvent) call(VideoRecordEvent.class, "finalize", pending.getOutputOptions(), stats(), results)));
    }

    private static Object stats() {
        Object audio = call(classNamed("androidx.camera.video.AudioStats"), "of", 0, null, 0.0, 0L);
        return call(classNamed("androidx.camera.video.RecordingStats"), "of", 1_000_000_000L, 4096L, audio);
    }

    private static Class<?> classNamed(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** CameraX makes its events and recordings through package-private factories. */
    private static Object call(Class<?> type, String name, Object... args) {
        for (Method method : type.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalStateException("No " + type.getName() + "." + name);
    }
}
