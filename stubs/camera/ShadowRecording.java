/*
 * Part of the camera stand-in (see ShadowPendingRecording): stopping or closing a recording that
 * the stand-in recorder started finishes it.
 */
package camera;

import androidx.camera.video.Recording;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(Recording.class)
public class ShadowRecording {
    @RealObject
    private Recording recording;

    @Implementation
    protected void stop() {
        ShadowPendingRecording.finish(recording);
    }

    @Implementation
    protected void close() {
        ShadowPendingRecording.finish(recording);
    }
}
