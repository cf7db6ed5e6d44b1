// Stand-in for the embedded (native) TTS engine (outside code): no voice model is loaded. Built once per
// process; when the app sets its status listener, the engine "loads" on the main thread and reports
// initComplete: true when the app gave both auth parameters, false otherwise.
package com.meituan.ai.speech.embedtts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.ai.speech.embedtts.engine.IEmbedTTSStatusListener;

public class TTSManager {
    private static volatile TTSManager instance;

    private final String clientId;
    private final String clientSecret;
    private final String uuid;
    private final String voiceName;
    private volatile boolean initialized;
    private volatile IEmbedTTSStatusListener statusListener;

    private TTSManager(Builder b) {
        clientId = b.clientId;
        clientSecret = b.clientSecret;
        uuid = b.uuid;
        voiceName = b.voiceName;
    }

    public static TTSManager getInstance() {
        return instance;
    }

    public void setEmbedTTSStatusListener(final IEmbedTTSStatusListener listener) {
        statusListener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret);
            if (listener != null) {
                listener.start();
                listener.initComplete(initialized);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public String getUuid() {
        return uuid;
    }

    /** a synthesis finished */
    void synthesised(boolean success) {
        IEmbedTTSStatusListener l = statusListener;
        if (l != null) {
            l.complete(success);
        }
    }

    /** Lets the player report a synthesis. */
    public static void reportSynthesis(boolean success) {
        TTSManager m = instance;
        if (m != null) {
            m.synthesised(success);
        }
    }

    /** Forgets the engine (a new process). */
    public static void reset() {
        instance = null;
    }

    public static class Builder {
        private String clientId;
        private String clientSecret;
        private String uuid;
        private String voiceName;

        public Builder setAuthParams(String clientId, String clientSecret) {
            this.clientId = clientId;
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder setUUID(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public Builder setLog(int level) {
            return this;
        }

        public Builder setVoiceName(String voiceName) {
            this.voiceName = voiceName;
            return this;
        }

        public TTSManager build(Context context) {
            synchronized (TTSManager.class) {
                if (instance == null) {
                    instance = new TTSManager(this);
                }
                return instance;
            }
        }
    }
}
