/*
 * Initializes the KSMediaPlayer kit once per process and adapts it to the live core engine
 * interface. The static ksInit configures the kit under a class lock, records when the first call
 * began and when configuration ended, and then points the vod library's NetworkQualityUtil at the
 * kit's network score and metrics. reportLicense later sends those two times and their difference,
 * once per process. Each engine instance's init hooks LogConfig so that, whenever logging is on,
 * the kit's log output is filtered by the configured level and passed to LogReporter. All one-time
 * work depends on static flags, so that state is shared by every instance.
 */
package com.sankuai.meituan.mtplayer.streamlake.engine;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.util.Log;

import com.kwai.video.ksmediaplayerkit.KSMediaPlayerConfig;
import com.kwai.video.ksmediaplayerkit.logger.KSMediaPlayerLogListener;
import com.sankuai.meituan.mtlive.core.BaseEngine;
import com.sankuai.meituan.mtlive.core.EngineCallback;
import com.sankuai.meituan.mtlive.core.LiveCoreConfig;
import com.sankuai.meituan.mtlive.core.log.LogConfig;
import com.sankuai.meituan.mtlive.core.log.LogReporter;
import com.sankuai.meituan.mtplayer.streamlake.MetricsAdapter;
import com.sankuai.meituan.player.report.api.Reporter;
import com.sankuai.meituan.player.vodlibrary.utils.NetworkQualityUtil;

import java.util.HashMap;

public class StreamLakeVodEngine extends BaseEngine {
    private static final String TAG = "StreamLakeEngine";
    /**
     * Set only inside the class lock, after the kit is configured. It is volatile so the unlocked
     * early check in ksInit sees a finished init.
     */
    private static volatile boolean initialized;
    /**
     * Time of the first ksInit call; later calls keep a value that is already above zero. Read by
     * reportLicense.
     */
    private static long startTime;
    private static long initEndTime;
    /**
     * Read and written only under reportLicense's class lock; once it is true, every later report
     * is skipped for the life of the process.
     */
    private static boolean licenseReported;
    private static volatile boolean logListenerSet;
    private static boolean changeListenerAdded;
    private Context appContext;
    private EngineCallback callback;

    /**
     * Native library names handed out through getNativeLibs.
     */
    private String[] nativeLibs = {"ffmpeg", "c++_shared", "cpu-info", "aegon", "hodor", "cjson", "AemonPlayer"};

    @Override
    public void init(Context context, EngineCallback callback) {
        super.init(context, callback);
        this.appContext = context.getApplicationContext();
        this.callback = callback;
        // A listener is added once per process. Log forwarding is installed when logging is or
        // becomes enabled, and setupLogListener's static flag keeps it to a single install.
        synchronized (StreamLakeVodEngine.class) {
            if (!changeListenerAdded) {
                changeListenerAdded = true;
                LogConfig.getInstance().addListener(new LogConfig.OnChangeListener() {
                    @Override
                    public void onChange() {
                        if (LogConfig.getInstance().isEnabled()) {
                            setupLogListener();
                        }
                    }
                });
            }
        }
        // Handles logging that is already enabled when init runs, without waiting for a change
        // event.
        if (LogConfig.getInstance().isEnabled()) {
            setupLogListener();
        }
    }

    @Override
    public void release() {
        checkCallback();
    }

    @Override
    public String[] getNativeLibs() {
        return nativeLibs;
    }

    private void checkCallback() {
        if (callback == null) {
            return;
        }
    }

    @Keep
    public static void ksInit(Context context) {
        startTime = startTime > 0 ? startTime : System.currentTimeMillis();
        Log.i(TAG, "ksInit: start" + System.currentTimeMillis());

        // Fast path without the lock. The second check inside the lock stops a thread that was
        // waiting on the lock from configuring the kit a second time.
        if (initialized)
            return;

        synchronized (StreamLakeVodEngine.class) {
            if (initialized)
                return;

            KSMediaPlayerConfig.init(context.getApplicationContext(), "MEITUAN", "");
            KSMediaPlayerConfig.setEnableForcePendingVideoReady(false);
            initialized = true;
            initEndTime = System.currentTimeMillis();
        }


        // Only the call that performed the init reaches this point, because every other path
        // returns above. The provider reads the kit's score on each query and converts the kit's
        // metrics through MetricsAdapter.
        NetworkQualityUtil.setProvider(new NetworkQualityUtil.Provider() {
            @Override
            public int getQualityLevel() {
                return com.kwai.video.ksmediaplayerkit.utils.NetworkQualityUtil.getScore();
            }

            @Override
            public NetworkQualityUtil.Metrics getMetrics() {
                return MetricsAdapter.convert(com.kwai.video.ksmediaplayerkit.utils.NetworkQualityUtil.getMetrics());
            }
        });

        Log.i(TAG, "ksInit: end" + System.currentTimeMillis());
    }

    public static synchronized void reportLicense(com.sankuai.meituan.player.vodlibrary.ReportContext callback) {
        if (licenseReported) {
            return;
        }

        licenseReported = true;
        // Sends whatever ksInit has stored when this runs; for example, start 1000 and end 1250
        // give init_duration 250.
        Reporter.report(callback, "MTVOD_KS_REGISTER_LISENCE", new HashMap<String, Object>() {
            {
                put("start_time", startTime);
                put("end_time", initEndTime);
                put("init_duration", initEndTime - startTime);
            }
        });
    }

    private void setupLogListener() {
        if (logListenerSet) {
            return;
        }

        logListenerSet = true;

        // Each callback reads the level from LogConfig at call time, so a level change applies
        // without reinstalling. A message passes when its LogLevel constant is at or above that
        // level.
        KSMediaPlayerConfig.setLogListener(new KSMediaPlayerLogListener() {
            @Override
            public void v(String logModule, String logDetail, @Nullable Throwable throwable) {
                if (LogLevel.VERBOSE >= LogConfig.getInstance().getLevel()) {
                    logInternal("v", logModule, logDetail);
                }
            }

            @Override
            public void d(String logModule, String logDetail, @Nullable Throwable throwable) {
                if (LogLevel.DEBUG >= LogConfig.getInstance().getLevel()) {
                    logInternal("d", logModule, logDetail);
                }
            }

            @Override
            public void i(String logModule, String logDetail, @Nullable Throwable throwable) {
                if (LogLevel.INFO >= LogConfig.getInstance().getLevel()) {
                    logInternal("i", logModule, logDetail);
                }
            }

            @Override
            public void w(String logModule, String logDetail, @Nullable Throwable throwable) {
                if (LogLevel.WARN >= LogConfig.getInstance().getLevel()) {
                    logInternal("w", logModule, logDetail);
                }
            }

            @Override
            public void e(String logModule, String logDetail, @Nullable Throwable throwable) {
                if (LogLevel.ERROR >= LogConfig.getInstance().getLevel()) {
                    logInternal("e", logModule, logDetail);
                }
            }
        });
    }

    /**
     * Every message that passes the level filter goes to LogReporter; the combined string is also
     * printed to standard output only when LiveCoreConfig is in debug mode.
     */
    private void logInternal(String logLevel, String logModule, String logDetail) {
        LogReporter.log(logLevel, logModule, logDetail);
        String errInfo = "logLevel:" + logLevel + "," + "logModule:" + logModule + "," + "logDetail:" + logDetail;
        if (LiveCoreConfig.getInstance().isDebug()) {
            System.out.println(errInfo);
        }
    }
}
