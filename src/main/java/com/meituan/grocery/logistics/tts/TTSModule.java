/*
 * Exposes embedded text-to-speech to React Native as the module named TTSModule. Every play path
 * goes through init, which reloads settings, requires a current activity, and plays either after
 * the shared TTSManager's first init or directly. playing starts speech only when the player is
 * idle and records the broadcast's promise in ttsPromise under lock. A newer broadcast rejects the
 * interrupted promise, and player callbacks settle it on end or failure.
 */
package com.meituan.grocery.logistics.tts;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.meituan.ai.speech.embedtts.TTSConfig;
import com.meituan.ai.speech.embedtts.TTSManager;
import com.meituan.ai.speech.embedtts.constant.TTSSettings;
import com.meituan.ai.speech.embedtts.engine.IEmbedTTSStatusListener;
import com.meituan.ai.speech.embedtts.player.TTSPlayer;
import com.meituan.ai.speech.embedtts.player.TTSPlayerCallback;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.jservice.monitor.RaptorReporterInterface;
import com.meituan.uuid.GetUUID;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

import javax.annotation.Nonnull;

public class TTSModule extends ReactContextBaseJavaModule  {

    private static final String TAG = "TTSModule";

    private static final String TTS = "tts";
    private static final String CLIENT_ID = "client_id";
    private static final String CLIENT_SECRET = "client_secret";
    private static final String INIT_RATE = "init_rate";
    private static final String COMPOUND_SUCCESS_RATE = "compound_success_rate";
    private static final String VOICE_NAME = "voice_name";

    private String clientId = "";
    private String clientSecret = "";
    private String initRate = "";
    private String compoundSuccessRate = "";
    private String voiceName = "";

    private TTSPlayer player;
    /**
     * Fallback config, holding the voice name read at first use, for calls that pass no TTSConfig.
     */
    private TTSConfig ttsConfig;
    /**
     * Guards ttsPromise, which playing replaces on the calling thread and the player callbacks
     * clear.
     */
    private final Object lock = new Object();
    /**
     * Promise of the broadcast in flight, or null. Each idle-status broadcast rejects the stored
     * promise and replaces it with its own, even when its own is null.
     */
    private Promise ttsPromise = null;
    private RaptorReporterInterface monitor;

    public TTSModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void play(String content) {
        // No promise is tracked, yet starting this still rejects a tracked promise of any
        // interrupted broadcast.
        init(content, null, null);
    }

    @ReactMethod
    public void playSafely(ReadableMap args, Promise promise) {
        init(args != null && args.hasKey("content") ? args.getString("content") : "", null, null);
        promise.resolve(Arguments.createMap());
    }

    /**
     * 按参数中的音色、语速和音量播报，无效或越界的参数被忽略
     */
    public void playWithConfig(ReadableMap args, Promise promise) {
        // Starts from the configured voice name, and each argument overrides the config only when
        // valid. For example, speed 150 or -1 is ignored and the TTSConfig default remains, while
        // speed 50 is applied; volume follows the same 0 to 100 rule.
        TTSConfig config = new TTSConfig();
        config.setVoiceName(AppConfig.getString(TTS, VOICE_NAME));
        String voiceName = "";
        if (args != null && args.hasKey("voiceName")) {
            voiceName = args.getString("voiceName");
            if (TTSSettings.checkVoiceNameValid(voiceName)) {
                config.setVoiceName(voiceName);
            }
        }
        int speed = 0;
        if (args != null && args.hasKey("speed")) {
            speed = args.getInt("speed");
            if (speed >= 0 && speed <= 100) {
                config.setSpeed(speed);
            }
        }
        int volume = 0;
        if (args != null && args.hasKey("volume")) {
            volume = args.getInt("volume");
            if (volume >= 0 && volume <= 100) {
                config.setVolume(volume);
            }
        }
        // The promise given here is carried through to playback and settled by the player
        // callbacks, by init's early rejections, or by a busy or uninitialized engine.
        init(args != null && args.hasKey("content") ? args.getString("content") : "", config, promise);
    }

    @ReactMethod
    public void playWithConfigSafely(ReadableMap args, Promise promise) {
        // Passes null so no promise is tracked for this playback, then resolves at once.
        playWithConfig(args, null);
        promise.resolve(Arguments.createMap());
    }

    @ReactMethod
    public void playWithConfigSafelyEnd(ReadableMap args, Promise promise) {
        // The caller's promise resolves with an empty map when playback ends. It rejects on a
        // missing activity, init failure, interruption by a newer broadcast, a busy or
        // uninitialized engine, or a playback error.
        playWithConfig(args, promise);
    }

    @ReactMethod
    public void resume() {
        try {
            if (player != null) {
                player.resume();
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "恢复播放失败", e);
        }
    }

    @ReactMethod
    public void resumeSafely(ReadableMap args, Promise promise) {
        resume();
        promise.resolve(Arguments.createMap());
    }

    @ReactMethod
    public void pause() {
        try {
            if (player != null) {
                player.pause();
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "暂停播放失败", e);
        }
    }

    @ReactMethod
    public void pauseSafely(ReadableMap args, Promise promise) {
        pause();
        promise.resolve(Arguments.createMap());
    }

    /**
     * stop does not settle ttsPromise, and onStop is ignored. A pending promise is therefore
     * settled only if the player later reports end or failure, or when the next broadcast rejects
     * it as interrupted.
     */
    @ReactMethod
    public void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "停止播放失败", e);
        }
    }

    @ReactMethod
    public void stopSafely(ReadableMap args, Promise promise) {
        stop();
        promise.resolve(Arguments.createMap());
    }

    /**
     * The activity check comes first because the UUID lookup and the manager build both use the
     * current activity as Context; without an activity the promise is rejected and nothing plays.
     */
    private void init(final String content, final TTSConfig config, final Promise promise) {
        loadConfig();
        loadMonitor();

        try {
            if (null == getCurrentActivity()) {
                if (null != promise) {
                    promise.reject(new Throwable("current activity is null"));
                }
                return;
            }
            if (TTSManager.getInstance() == null) {
                // The status listener closes over this call's content, config and promise, so only
                // the call that builds the manager plays after init. A second call arriving before
                // init finishes takes the else branch, and status -1 rejects it.
                new TTSManager.Builder()
                    .setAuthParams(clientId, clientSecret)
                    .setUUID(GetUUID.getInstance().getUUID(getCurrentActivity()))
                    .setLog(2)
                    .setVoiceName(voiceName)
                    .build(getCurrentActivity());
                TTSManager.getInstance().setEmbedTTSStatusListener(new IEmbedTTSStatusListener() {
                    @Override
                    public void start() {

                    }

                    @Override
                    public void initComplete(boolean success) {
                        if (success) {
                            reportPv(initRate, 0, "", 0);
                            playing(content, config, promise);
                        } else {
                            reportPv(initRate, 1, "", 0);
                            if (null != promise) {
                                promise.reject(new Throwable("语音初始化失败！"));
                            }
                            AppLogger.error(TAG, "语音初始化失败！");
                        }
                    }

                    @Override
                    public void complete(boolean success) {
                        if (success) {
                            reportPv(compoundSuccessRate, 0, "", 0);
                        } else {
                            reportPv(compoundSuccessRate, 1, "", 0);
                        }
                    }
                });
            } else {
                //已经初始化
               playing(content, config, promise);
            }
        } catch (Exception e) {
            // Exceptions raised before playing, such as one from building the manager, reject with
            // the init-failure message.
            if (null != promise) {
                promise.reject(new Throwable("语音初始化失败"));
            }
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
        // Takes the first registered reporter; a null or empty result keeps any earlier monitor.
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

    /**
     * A config from the caller takes precedence over the cached ttsConfig. Each settling path
     * clears ttsPromise only while it still refers to this promise, so a newer broadcast's promise
     * stored in between is left alone.
     */
    private void startBroadCast(final String content, final TTSConfig config, final Promise promise) {
        try {
            if (null == ttsConfig) {
                ttsConfig = new TTSConfig();
                ttsConfig.setVoiceName(voiceName);
            }
            player.play(clientId, content, null == config ? ttsConfig : config, new TTSPlayerCallback() {
                @Override
                public void onReady() {}

                @Override
                public void onStart() {}

                @Override
                public void onDataSynthesised(byte[] data, int length) {}

                @Override
                public void onEnd() {
                    // Holding lock makes the resolve and the clearing of ttsPromise one step
                    // relative to playing, which reads and replaces ttsPromise under the same
                    // lock.
                    synchronized (lock) {
                        if (null != promise) {
                            promise.resolve(Arguments.createMap());

                            if (ttsPromise == promise) {
                                ttsPromise = null;
                            }
                        }
                    }
                }

                @Override
                public void onStop() {}

                @Override
                public void onBuffer() {}

                @Override
                public void onFailed(int responseCode, String errorMsg) {
                    synchronized (lock) {
                        if (null != promise) {
                            promise.reject(new Throwable("语音播放失败：" + errorMsg));

                            if (ttsPromise == promise) {
                                ttsPromise = null;
                            }
                        }
                    }
                    AppLogger.error(TAG, "语音播放失败：" + errorMsg);
                }
            });
        } catch (Exception e) {
            // A synchronous exception from play settles the promise the same way onFailed does.
            synchronized (lock) {
                if (null != promise) {
                    promise.reject(new Throwable("语音播放失败"));

                    if (ttsPromise == promise) {
                        ttsPromise = null;
                    }
                }
            }
            AppLogger.error(TAG, "语音播放失败", e);
        }
    }

    private void playing(final String content, final TTSConfig config, final Promise promise) {
        try {

            if (null == player) {
                player = new TTSPlayer.Builder().build();
            }

            // For example, a second call while the first is still synthesizing sees status 1 and
            // is rejected without stopping the first. A status value outside 0, 1 and -1 matches
            // no branch and leaves the promise pending.
            int ttsStatus = player.getTtsStatus();
            int TTS_STATUS_IDLE = 0; // 待命
            int TTS_STATUS_RUNNING = 1; // 合成中，渲染中
            int TTS_STATUS_UNINITIALIZED = -1; // 未初始化

            if (ttsStatus == TTS_STATUS_IDLE) {
                // 之前已有的语音播放需要被停止，被打断的promise需要被触发
                player.stop();
                // The previous promise is rejected before the new one is stored; if that reject
                // throws, the slot is cleared, logged, and then replaced anyway.
                synchronized (lock) {
                    try {
                        if (null != ttsPromise) {
                            ttsPromise.reject(new Throwable("语音播放被打断"));
                            ttsPromise = null;
                        }
                    } catch (Exception e) {
                        ttsPromise = null;
                        AppLogger.error(TAG, "语音播放打断异常", e);
                    }
                    // Stored even when null, so a promise-less call still displaces the tracked
                    // promise after rejecting it.
                    ttsPromise = promise;
                }
                startBroadCast(content, config, promise);
            } else if (ttsStatus == TTS_STATUS_UNINITIALIZED) {
                // 引擎没有初始化
                if (null != promise) {
                    promise.reject(new Throwable("引擎没有初始化完成"));
                }
            } else if (ttsStatus == TTS_STATUS_RUNNING){
                // 引擎正在工作中
                if (null != promise) {
                    promise.reject(new Throwable("引擎当前不能接收新的合成"));
                }
            }

        } catch (Exception e) {
            // This catches exceptions from building the player, reading its status or stopping it,
            // all of which happen before ttsPromise is replaced.
            synchronized (lock) {
                if (null != promise) {
                    promise.reject(new Throwable("语音播放失败"));
                }
            }
            AppLogger.error(TAG, "语音播放失败", e);
        }
    }

    @Override
    public @Nonnull String getName() {
        // React Native exposes the module to JavaScript under this name, which is the same string
        // used as the log tag.
        return TAG;
    }
}
