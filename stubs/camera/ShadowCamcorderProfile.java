/*
 * Stand-in for the camera device's recording profiles, which Robolectric's device lacks (a
 * Robolectric shadow named in robolectric.properties): every camera records 1080p, 720p and 480p
 * H.264 video with AAC sound in MPEG-4, so that CameraX can set up video capture.
 */
package camera;

import android.media.CamcorderProfile;
import android.media.EncoderProfiles;
import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Constructor;

@Implements(CamcorderProfile.class)
public class ShadowCamcorderProfile {
    private static int[] size(int quality) {
        switch (quality) {
            case CamcorderProfile.QUALITY_1080P: case CamcorderProfile.QUALITY_HIGH: return new int[]{1920, 1080};
            case CamcorderProfile.QUALITY_720P: return new int[]{1280, 720};
            case CamcorderProfile.QUALITY_480P: case CamcorderProfile.QUALITY_LOW: return new int[]{720, 480};
            default: return null;
        }
    }

    @Implementation
    protected static boolean hasProfile(int cameraId, int quality) {
        return size(quality) != null;
    }

    @Implementation
    protected static EncoderProfiles getAll(String cameraId, int quality) throws Exception {
        int[] size = size(quality);
        if (size == null) {
            return null;
        }
        Constructor<EncoderProfiles.VideoProfile> video = EncoderProfiles.VideoProfile.class.getDeclaredConstructor(
                int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class, int.class);
        video.setAccessible(true);
        Constructor<EncoderProfiles.AudioProfile> audio = EncoderProfiles.AudioProfile.class.getDeclaredConstructor(
                int.class, int.class, int.class, int.class, int.class);
        audio.setAccessible(true);
        Constructor<EncoderProfiles> profiles = EncoderProfiles.class.getDeclaredConstructor(
                int.class, int.class, EncoderProfiles.VideoProfile[].class, EncoderProfiles.AudioProfile[].class);
        profiles.setAccessible(true);
        return profiles.newInstance(60, MediaRecorder.OutputFormat.MPEG_4,
                new EncoderProfiles.VideoProfile[]{video.newInstance(MediaRecorder.VideoEncoder.H264, size[0], size[1], 30,
                        size[0] * size[1] * 8, 1, 0, 0, 8)},
                new EncoderProfiles.AudioProfile[]{audio.newInstance(MediaRecorder.AudioEncoder.AAC, 2, 48000, 128000, 1)});
    }
}
