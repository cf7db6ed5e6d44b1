/*
 * Drives an embedded text-to-speech player for callers that pass plain text or a React Native
 * argument map. Each speak call reloads the tts settings from AppConfig and looks up a reporter.
 * It then either builds the shared TTSManager and plays once its init callback reports success, or
 * plays at once when the manager already exists. Playback goes through a lazily built TTSPlayer
 * that starts new text only when its status is idle, and player events are forwarded to the
 * optional TtsListener.
 */
package com.meituan.grocery.logistics.tts;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.ai.speech.embedtts.TTSConfig;
import com.meituan.ai.speech.embedtts.TTSManager;
import com.meituan.ai.speech.embedtts.engine.IEmbedTTSStatusListener;
import com.meituan.ai.speech.embedtts.player.TTSPlayer;
import com.meituan.ai.speech.embedtts.player.TTSPlayerCallback;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface;
import com.meituan.grocery.logistics.jservice.tts.TtsListener;
import com.meituan.uuid.GetUUID;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class TTSEngine {

    private static final String TAG = "TTSModule";

    private static final String TTS = "tts";
    private static final String CLIENT_ID = "client_id";
    private static final String CLIENT_SECRET = "client_secret";
    private static final String INIT_RATE = "init_rate";
    private static final String COMPOUND_SUCCESS_RATE = "compound_success_rate";
    private static final String VOICE_NAME = "voice_name";

    /**
     * These fields are refilled by loadConfig on every speak call and stay empty strings until the
     * first one.
     */
    private String clientId = "";
    private String clientSecret = "";
    private String initRate = "";
    private String compoundSuccessRate = "";
    private String voiceName = "";

    private Context context;
    /**
     * Built on the first play and reused afterwards, so resume, pause and stop do nothing until
     * something has been spoken.
     */
    private TTSPlayer player;
    /**
     * Built once, on the first broadcast, with the voice name read at that moment, so later
     * changes to voice_name in AppConfig never reach it.
     */
    private TTSConfig config;
    private TtsListener listener;

    /**
     * Holds the first reporter found by loadMonitor; while it is null, reportPv does nothing.
     */
    private RaptorReporterInterface monitor;

    public TTSEngine(Context context) {
        this.context = context;
    }

    public void speak(String content) {
        initAndPlay(content);
    }

    public void speakSafely(ReadableMap args, Promise promise) {
        // A null map, or one without content, speaks an empty string. The promise resolves with an
        // empty map at once and does not wait for or reflect the playback result.
        initAndPlay(args != null && args.hasKey("content") ? args.getString("content") : "");
        promise.resolve(Arguments.createMap());
    }

    /**
     * The listener's onResume fires only after player.resume returns without throwing; a null
     * player skips both.
     */
    public void resume() {
        try {
            if (player != null) {
                player.resume();
                if (null != listener) {
                    listener.onResume();
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "恢复播放失败", e);
        }
    }

    public void setListener(TtsListener listener) {
        this.listener = listener;
    }

    public void resumeSafely(ReadableMap args, Promise promise) {
        resume();
        promise.resolve(Arguments.createMap());
    }

    public void pause() {
        try {
            if (player != null) {
                player.pause();
                if (null != listener) {
                    listener.onPause();
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "暂停播放失败", e);
        }
    }

    public void pauseSafely(ReadableMap args, Promise promise) {
        pause();
        promise.resolve(Arguments.createMap());
    }

    /**
     * Unlike pause and resume, stop does not notify the listener.
     */
    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "停止播放失败", e);
        }
    }

    public void stopSafely(ReadableMap args, Promise promise) {
        stop();
        promise.resolve(Arguments.createMap());
    }

    /**
     * The status listener captures content so that the call which builds the manager can play
     * after the asynchronous init. Attaching that listener depends on build() making getInstance()
     * non-null. When the manager already exists, the text plays directly.
     */
    private void initAndPlay(final String content) {
        loadConfig();
        loadMonitor();

        try {
            if (TTSManager.getInstance() == null) {
                new TTSManager.Builder()
                    .setAuthParams(clientId, clientSecret)
                    .setUUID(GetUUID.getInstance().getUUID(context))
                    .setLog(2)
                    .setVoiceName(voiceName)
                    .build(context);
                TTSManager.getInstance().setEmbedTTSStatusListener(new IEmbedTTSStatusListener() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void initComplete(boolean success) {
                        if (success) {
                            // Init success is reported with code 0 and failure with code 1 under
                            // the init_rate key, and the text is played only on success.
                            reportPv(initRate, 0, "", 0);
                            playing(content);
                        } else {
                            reportPv(initRate, 1, "", 0);
                            AppLogger.error(TAG, "语音初始化失败！");
                        }
                    }

                    @Override
                    public void complete(boolean success) {
                        if (success) {
                            // The synthesis result is reported under the compound_success_rate key
                            // with the same 0 for success, 1 for failure convention.
                            reportPv(compoundSuccessRate, 0, "", 0);
                        } else {
                            reportPv(compoundSuccessRate, 1, "", 0);
                        }
                    }
                });
            } else {
                //已经初始化
               playing(content);
            }
        } catch (Exception e) {
            // An exception from building or wiring the manager is logged and the text is dropped;
            // no listener callback fires for it.
            AppLogger.error(TAG, "语音初始化失败", e);
        }
    }

    /**
     * 加载配置
     */
    private void loadConfig() {
        clientId = AppConfig.getString(TTS, CLIENT_ID);
        clientSecret = AppConfig.getString(TTS, CLIENT_SECRET);
        initRate = AppConfig.getString(TTS, INIT_RATE);
        compoundSuccessRate = AppConfig.getString(TTS, COMPOUND_SUCCESS_RATE);
        voiceName = AppConfig.getString(TTS, VOICE_NAME);
    }

    /**
     * 加载打点组件
     */
    private void loadMonitor() {
        // Takes the first registered RaptorReporterInterface; a null or empty result leaves any
        // previously found monitor in place.
        List<RaptorReporterInterface> list = ServiceLoader.getServices(RaptorReporterInterface.class, "");
        if (null == list || list.size() <= 0) {
            return;
        }

        monitor = list.get(0);
    }

    private void reportPv(String key, int code, String message, long value) {
        if (null != monitor) {
            monitor.reportTimed(key, code, message, value);
        }
    }

    private void startBroadcast(final String content) {
        try {
            if (null == config) {
                config = new TTSConfig();
                config.setVoiceName(voiceName);
            }
            // Player events map to listener calls as follows: onStart goes to onStart, onEnd to
            // onFinish, and onFailed to onError with its code and message. The other player
            // callbacks are ignored.
            player.play(clientId, content, config, new TTSPlayerCallback() {
                @Override
                public void onReady() {
                }

                @Override
                public void onStart() {
                    if (null != listener) {
                        listener.onStart();
                    }
                }

                @Override
                public void onDataSynthesised(byte[] data, int length) {

                }

                @Override
                public void onEnd() {
                    if (null != listener) {
                        listener.onFinish();
                    }
                }

                @Override
                public void onBuffer() {

                }

                @Override
                public void onFailed(int responseCode, String errorMsg) {
                    AppLogger.error(TAG, "语音播放失败：" + errorMsg);
                    if (null != listener) {
                        listener.onError(responseCode, errorMsg);
                    }
                }

                @Override
                public void onStop() {
                }
            });
        } catch (Exception e) {
            AppLogger.error(TAG, "语音播放失败", e);
        }
    }

    private void playing(final String content) {
        try {

            // Any status other than 0 falls through, so text that arrives while the player is busy
            // or uninitialized is not played and nothing is reported.
            if (null == player) {
                player = new TTSPlayer.Builder().build();
            }

            int ttsStatus = player.getTtsStatus();
            int TTS_STATUS_IDLE = 0; // 待命

            if (ttsStatus == TTS_STATUS_IDLE) {
                // 之前已有的语音播放需要被停止
                player.stop();
                startBroadcast(content);
            }

        } catch (Exception e) {
            AppLogger.error(TAG, "语音播放失败", e);
        }
    }

}
