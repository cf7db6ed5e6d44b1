/*
 * Records one camera video with sound into an MP4 file under the folder given by the "videoPath"
 * extra. onCreate sets up and starts the MediaRecorder and marks the record state in VideoManager.
 * The stop button calls stopRecording, which finishes the file and tells the record listener.
 * onDestroy releases a recorder that is still held. recorder is set to null on every release, so
 * each path releases it at most once.
 */
package com.sankuai.xm.video;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.Button;

import java.io.File;

/**
 * Records a small video from the camera into the record folder ("videoPath") until the stop button is
 * pressed; the record listener is then told about the file.
 */
public class RecordVideoActivity extends Activity {

    /**
     * The frame size is both requested from the recorder and reported to the listener, so the two
     * agree.
     */
    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    private MediaRecorder recorder;
    private String file;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button stop = new Button(this);
        stop.setText("stop");
        stop.setOnClickListener(v -> stopRecording());
        setContentView(stop);
        // The file is named by the current time in milliseconds. If the extra is missing, File
        // treats a null parent as absent and uses the name alone.
        file = new File(getIntent().getStringExtra("videoPath"), System.currentTimeMillis() + ".mp4").getPath();
        recorder = new MediaRecorder();
        try {
            // The calls follow the order MediaRecorder requires: sources, then output format, then
            // encoders, size and file, then prepare and start. Out of that order they throw
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(WIDTH, HEIGHT);
            recorder.setOutputFile(file);
            recorder.prepare();
            recorder.start();
            // startTime is taken only after start succeeds, so the reported length leaves out
            // setup time.
            startTime = System.currentTimeMillis();
            VideoManager.getInstance().setRecordState(VideoTypes.TYPE_RECORD);
        } catch (Exception e) {
            // On any setup failure the recorder is released and nulled, so a later stop click or
            // onDestroy does nothing more, and the screen closes without telling the listener.
            recorder.release();
            recorder = null;
            finish();
        }
    }

    private void stopRecording() {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws a RuntimeException when no valid data was recorded, for example when
            // stop comes right after start. In that case the partial file is deleted and the
            // listener is not told.
            recorder.stop();
        } catch (RuntimeException e) {
            recorder.release();
            recorder = null;
            new File(file).delete();
            finish();
            return;
        }
        recorder.release();
        recorder = null;
        RecordCallback listener = VideoManager.getInstance().getRecordListener();
        if (listener != null) {
            // The duration is wall-clock time in ms from start to stop. The size is read from the
            // finished file after release.
            listener.onRecorded(file, System.currentTimeMillis() - startTime, new File(file).length(), WIDTH, HEIGHT);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
