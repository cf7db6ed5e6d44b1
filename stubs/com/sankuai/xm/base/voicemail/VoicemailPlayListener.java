// Stand-in for the IM SDK (outside code): voice message playback events.
package com.sankuai.xm.base.voicemail;

import android.media.MediaPlayer;

public interface VoicemailPlayListener {
    void onPrepared(MediaPlayer mediaPlayer);

    void onCompletion(MediaPlayer mediaPlayer);

    boolean onError(MediaPlayer mediaPlayer, int what, int extra);
}
