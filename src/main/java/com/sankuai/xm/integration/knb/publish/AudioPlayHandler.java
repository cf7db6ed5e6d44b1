/*
 * Relays media-player lifecycle events to the page as "dxsdk.audioPlay" messages, each holding
 * only a status code: 1 when prepared, 2 on completion and 3 on error.
 */
package com.sankuai.xm.integration.knb.publish;

import android.media.MediaPlayer;

import com.dianping.titans.js.g_2;
import com.sankuai.xm.base.voicemail.VoicemailPlayListener;

import java.util.HashMap;
import java.util.Map;

public class AudioPlayHandler extends BasePublisher implements VoicemailPlayListener {
    public AudioPlayHandler(g_2 jsHost, short type, String callbackId) {
        super(jsHost, "dxsdk.audioPlay", type, callbackId);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Map<String, Object> message = new HashMap<>();
        message.put("status", 1);
        publish(message);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Map<String, Object> message = new HashMap<>();
        message.put("status", 2);
        publish(message);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Map<String, Object> message = new HashMap<>();
        message.put("status", 3);
        publish(message);
        // Returning false tells the caller that this listener did not handle the error.
        return false;
    }

    /**
     * register and unregister do nothing, so unlike the other publishers this one joins no
     * IMClient listener list.
     */
    @Override
    public void register() {
    }

    @Override
    public void unregister() {
    }
}
