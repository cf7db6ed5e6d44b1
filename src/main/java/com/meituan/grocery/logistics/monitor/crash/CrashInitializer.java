/*
 * Hooks crash reporting into the app. init passes c_2 an anonymous b_2 whose callbacks send the
 * result to every CrashListener that ServiceLoaderUtil finds, then hands c_2 the application and
 * the config from getCrashConfig. When a crash JSON has both a loganId and a crashTime, the
 * callback also passes the first ten characters of the crash time and the loganId to Logan.s.
 */
package com.meituan.grocery.logistics.monitor.crash;

import android.app.Application;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.crashreporter.b_2;
import com.meituan.crashreporter.c_2;
import com.meituan.crashreporter.d_2;
import com.meituan.grocery.logistics.base.config.AppBuildConfig;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.monitor.adapter.CrashAdapter;
import com.meituan.grocery.logistics.monitor.crash.listener.CrashListener;

import java.util.List;

import org.json.JSONObject;

/**
 * Crash日志上报初始化
 */
public class CrashInitializer {

    private static final String TAG = "CrashInit";

    public static void init(Application application) {
        c_2.e().a(AppBuildConfig.isDevBuild());
        c_2.a(new b_2() {
            @Override
            public void a(JSONObject json) {
                // Listeners run before the null check, so they also see a null JSON. This call is
                // outside the try, so an exception from a listener is not caught here.
                notifyListeners(json);
                if (json == null) {
                    return;
                }
                try {
                    String loganId = json.optString("loganId");
                    String crashTime = json.optString("crashTime");
                    // Both fields must be present and non-empty; otherwise nothing more is done.
                    if (TextUtils.isEmpty(loganId) || TextUtils.isEmpty(crashTime)) {
                        return;
                    }
                    // upload the Logan log of the crash day (yyyy-MM-dd prefix of the crash time)
                    Logan.s(new String[]{crashTime.substring(0, 10)}, loganId, null, null);
                } catch (Exception e) {
                    // A crashTime shorter than ten characters makes substring throw, and that
                    // exception ends here and is only logged.
                    AppLogger.error(TAG, "onSuccess json error", e);
                }
            }

            @Override
            public void a() {
                // The no-argument callback still notifies listeners, passing null.
                notifyListeners(null);
            }
        });
        c_2.e().a(application, getCrashConfig());
    }

    /**
     * 获取初始化配置信息
     */
    public static d_2 getCrashConfig() {
        CrashAdapter adapter = ServiceLoaderUtil.getService(CrashAdapter.class, "crash-config");
        // Falls back to CrashReporterConfig when no adapter is registered under crash-config, or
        // when the adapter returns no config.
        if (adapter != null) {
            return adapter.getCrashReporter() == null ? new CrashReporterConfig() : adapter.getCrashReporter();
        } else {
            return new CrashReporterConfig();
        }
    }

    private static void notifyListeners(JSONObject jsonObject) {
        // A null list is skipped, and listeners are called in the order getAll returns them.
        List<CrashListener> listeners = ServiceLoaderUtil.getAll(CrashListener.class);
        if (listeners != null) {
            for (CrashListener listener : listeners) {
                listener.onCrashReported(jsonObject);
            }
        }
    }
}
