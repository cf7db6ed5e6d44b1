package com.sankuai.xm.video;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.VideoView;

/**
 * Plays a small video, a local file ("videoPath") or a server one ("videoUrl"), with the message as title;
 * when it has played to the end the play listener is told and the screen closes.
 */
public class PlayVideoActivity extends Activity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("videoPath");
        final String video = TextUtils.isEmpty(path) ? getIntent().getStringExtra("videoUrl") : path;
        String msg = getIntent().getStringExtra("msg");
        if (msg != null) {
            setTitle(msg);
        }
        videoView = new VideoView(this);
        setContentView(videoView);
        if (TextUtils.isEmpty(video)) {
            finish();
            return;
        }
        videoView.setVideoURI(TextUtils.isEmpty(path) ? Uri.parse(video) : Uri.fromFile(new java.io.File(path)));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                PlayCallback listener = VideoManager.getInstance().getPlayListener();
                if (listener != null) {
                    listener.onPlayed(video);
                }
                finish();
            }
        });
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }
}
