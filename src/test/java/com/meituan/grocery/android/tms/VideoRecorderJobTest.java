/*
 * Drives the video recorder activity end to end under Robolectric. The test fakes a back camera
 * with a 720p camcorder profile, grants audio, starts the activity with a 5000 ms limit, supplies
 * the preview surface by hand, presses start and advances simulated time past the limit. No stop
 * is ever pressed. The assertions therefore require that the activity finished itself with
 * RESULT_OK and returned a path ending in .mp4.
 */
package com.meituan.grocery.android.tms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.TextureView;

import com.meituan.android.grocery.gms.R;
import com.meituan.grocery.android.tms.videorecorder.videorecord.VideoRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

/** A short video is recorded up to the asked length and its path handed back. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderJobTest {
    @Test
    public void recordsUpToTheMaximumAndReturnsThePath() {
        // The grant goes on the application shadow before the activity exists, so the recorder
        // sees the microphone permission from its first lifecycle call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing, and the 720p profile below is registered under
        // the same id, so a lookup of the back camera finds both.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_720P,
                        2, 2, 4000000, 30, 1280, 720, 3, 96000, 44100, 1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoRecorder.class)
                .putExtra("maxVideoDuration", "5000");
        // setup() runs the activity through create, start and resume, so the views looked up next
        // already exist.
        ActivityController<VideoRecorder> controller = Robolectric.buildActivity(VideoRecorder.class, intent).setup();
        VideoRecorder recorder = controller.get();
        TextureView preview = recorder.findViewById(R.id.video_record_textureView);
        // Robolectric lays out no real surface, so the test makes one and calls the view's
        // listener itself. Without this, the recorder's surface callback would never run.
        SurfaceTexture surface = new SurfaceTexture(0);
        preview.setSurfaceTexture(surface);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 720, 1280);
        recorder.findViewById(R.id.video_start_record_button).performClick();
        // Six simulated seconds run one second past the 5000 ms limit, leaving room for the timed
        // stop and the finish to be posted and run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        assertTrue(shadowOf(recorder).getResultIntent().getStringExtra("filePath").endsWith(".mp4"));
    }
}
