// Stand-in for the embedded TTS engine's player (outside code): no audio is made or played. A playback
// lasts 50 ms per character of the text on the main thread; the player hands the app its callbacks in the
// engine's order (onReady, onStart, onDataSynthesised with silent 16 kHz PCM, onEnd), onStop when it is
// stopped while playing, and onFailed when the engine is not initialized. Status: -1 engine not
// initialized, 0 idle, 1 running.
package com.meituan.ai.speech.embedtts.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.ai.speech.embedtts.TTSConfig;
import com.meituan.ai.speech.embedtts.TTSManager;

public class TTSPlayer {
    public static final int MS_PER_CHAR = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TTSPlayerCallback current;
    private Runnable pendingEnd;
    private long remaining;
    private long endAt;
    private boolean paused;
    private String lastText;
    private TTSConfig lastConfig;

    public int getTtsStatus() {
        TTSManager m = TTSManager.getInstance();
        if (m == null || !m.isInitialized()) {
            return -1;
        }
        return current == null ? 0 : 1;
    }

    public void play(String clientId, String text, TTSConfig config, final TTSPlayerCallback callback) {
        if (getTtsStatus() == -1) {
            callback.onFailed(-1, "engine not initialized");
            TTSManager.reportSynthesis(false);
            return;
        }
        final String content = text == null ? "" : text;
        current = callback;
        lastText = content;
        lastConfig = config;
        handler.post(() -> {
            if (current != callback) {
                return;
            }
            callback.onReady();
            callback.onStart();
            byte[] pcm = new byte[content.length() * 16000 * 2 * MS_PER_CHAR / 1000];
            callback.onDataSynthesised(pcm, pcm.length);
            TTSManager.reportSynthesis(true);
            pendingEnd = () -> {
                pendingEnd = null;
                current = null;
                callback.onEnd();
            };
            schedule((long) content.length() * MS_PER_CHAR);
        });
    }

    public void pause() {
        if (pendingEnd != null && !paused) {
            handler.removeCallbacks(pendingEnd);
            remaining = Math.max(0, endAt - SystemClock.uptimeMillis());
            paused = true;
        }
    }

    public void resume() {
        if (pendingEnd != null && paused) {
            schedule(remaining);
        }
    }

    public void stop() {
        TTSPlayerCallback playing = current;
        if (pendingEnd != null) {
            handler.removeCallbacks(pendingEnd);
            pendingEnd = null;
        }
        current = null;
        paused = false;
        if (playing != null) {
            playing.onStop();
        }
    }

    /** The text and settings of the last playback. */
    public String lastText() {
        return lastText;
    }

    public TTSConfig lastConfig() {
        return lastConfig;
    }

    private void schedule(long delay) {
        paused = false;
        endAt = SystemClock.uptimeMillis() + delay;
        handler.postDelayed(pendingEnd, delay);
    }

    public static class Builder {
        public TTSPlayer build() {
            return new TTSPlayer();
        }
    }
}
