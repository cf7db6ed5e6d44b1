/*
 * A singleton metrics plugin that, when its PluginConfig enables it, sets up inline hooking and
 * loads native libraries, then calls native fixes on a background thread according to flags in the
 * config JSON. configure must run before init: it stores the config once and sets the static
 * enabled flag, and init returns false while that flag is false. init runs its body at most once
 * per instance and reads "enable_inline_hook". Only when the hook setup returns 0 and
 * metricx_monitor loads does init queue applyLogMessageHook and, in 64-bit processes,
 * fixGetOffset. Both native methods are reached only through that task.
 */
package com.meituan.miscmonitor;

import android.text.TextUtils;

import com.meituan.android.common.metricx.context.ContextProvider;
import com.meituan.android.common.metricx.utils.MetricsLogger;
import com.meituan.android.loader.DownloadConfig;
import com.meituan.android.loader.DynLoader;
import com.meituan.metrics.MetricsPlugin;
import com.meituan.metrics.PluginConfig;
import com.meituan.metrics.inlinehook.ShadowHook;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.ProcessUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SafeGuardPlugin implements MetricsPlugin {

    private static final String TAG = "SafeGuardPlugin";

    private PluginConfig config;

    private boolean configured;

    private static boolean enabled;

    private boolean initialized;

    private static volatile SafeGuardPlugin instance;

    private SafeGuardPlugin() {
    }

    @Override
    public MetricsPlugin configure(PluginConfig config) {
        // Later calls keep the first config, so any repeated configuration is ignored.
        if (configured) {
            return this;
        }
        this.configured = true;
        this.config = config;
        this.enabled = config.isEnabled();
        MetricsLogger.debug(TAG, "enable:" + this.enabled);
        return this;
    }

    @Override
    public boolean init() {
        if (!enabled) {
            return false;
        }
        if (initialized) {
            return true;
        }
        // Set before the try, so a failed attempt is not retried by later init calls.
        initialized = true;

        try {
            // Without the "enable_inline_hook" flag, init still returns true but does no native
            // work.
            if (config.getConfigJson() != null && config.getConfigJson().optBoolean("enable_inline_hook", false)) {
                int result = ShadowHook.a(
                        new ShadowHook.b_2()
                                .a(ShadowHook.Mode.UNIQUE)
                                .a(new ShadowHook.c_2() {
                                    @Override
                                    public void a(String libName) {
                                        loadLibrary(libName);
                                    }
                                })
                                .a(config.isForbidLog())
                                .a()
                );
                loadLibrary("metricx_nativetools");
                // When metricx_monitor is not available locally, this call only requests its
                // download and returns false.
                if (!DynLoader.available("metricx_monitor", 1)) {
                    loadLibrary("metricx_monitor");
                }
                // A non-zero result is printed and the native fixes are skipped, yet init still
                // returns true.
                if (result != 0) {
                    System.out.println("inline hook init failed: " + result);
                } else {
                    // the native fixes live in metricx_monitor, so they only run once it is loaded
                    if (loadLibrary("metricx_monitor")) {
                        // A one-shot thread: shutdown after execute lets the queued task finish
                        // but accepts no further work, so the thread ends after it.
                        ExecutorService delayExecutor = Jarvis.newSingleThreadScheduledExecutor("metricx-delay-task");
                        delayExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                applyLogMessageHook();
                                if (ProcessUtils.is64Bit()) {
                                    fixGetOffset();
                                }
                            }
                        });
                        delayExecutor.shutdown();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a partly built
     * instance.
     */
    public static SafeGuardPlugin getInstance() {
        if (instance == null) {
            synchronized (SafeGuardPlugin.class) {
                if (instance == null) {
                    instance = new SafeGuardPlugin();
                }
            }
        }
        return instance;
    }

    public PluginConfig getConfig() {
        return config;
    }

    /**
     * Loads the library if it is available locally, otherwise requests its download and returns false.
     */
    private static boolean loadLibrary(String libName) {
        boolean ret;
        if (DynLoader.available(libName, 1)) {
            ret = DynLoader.load(libName);
            MetricsLogger.debug(TAG, libName + " load res " + ret);
        } else {
            List<String> list = new ArrayList<>();
            list.add(libName);
            // A download is requested, but false is still returned, so callers treat the library
            // as not loaded for now.
            DynLoader.toggleDownload(null, new DownloadConfig.Builder().setLibNames(list).build(), false);
            ret = false;
        }
        return ret;
    }

    private void fixGetOffset() {
        // Every Throwable, including one from the native call, is swallowed so the background task
        // ends quietly.
        try {
            JSONObject jsonObject = config.getConfigJson();
            if (null != jsonObject && jsonObject.optBoolean("enable_fix_get_offset", false)) {
                String name = ProcessUtils.getCurrentProcessName();
                // Null or empty names become "" so that the contains check below cannot throw.
                if (TextUtils.isEmpty(name)) {
                    name = "";
                } else {
                    name = name.toLowerCase();
                }
                // The fix applies only in the main process or in a process whose lowercased name
                // contains "pinproc", e.g. "com.x:PinProc" matches.
                if (ProcessUtils.isMainProcess(ContextProvider.getInstance().getContext()) || name.contains("pinproc")) {
                    nFixGetOffset(config.isForbidLog());
                }
            }
        } catch (Throwable ignored) {
        }
    }

    private void applyLogMessageHook() {
        JSONObject json = config.getConfigJson();
        if (null == json) {
            return;
        }
        if (!json.optBoolean("hook_LogMessage_enable", false)) {
            return;
        }

        String[] threadNameList;
        // "hook_LogMessage_thread" holds the thread names passed to the native hook.
        JSONArray jsonArray = json.optJSONArray("hook_LogMessage_thread");
        if (jsonArray == null) {
            threadNameList = new String[0];
        } else {
            threadNameList = new String[jsonArray.length()];
            // If any element read throws JSONException, the hook is not applied at all rather than
            // being applied with a partial list.
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    threadNameList[i] = jsonArray.getString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }

        // An absent or empty array gives length 0, and the hook is skipped.
        if (threadNameList.length == 0) {
            MetricsLogger.debug(TAG, "threadNameList.length == 0 return");
            return;
        }

        // config.isForbidLog() is passed through to native code, as in the hook setup and
        // fixGetOffset.
        nFixAbortInlineHook(threadNameList, config.isForbidLog());
    }

    /**
     * Implemented natively; called only after metricx_monitor has loaded successfully in init.
     */
    private static native void nFixAbortInlineHook(String[] arr, boolean forbidLog);
    private static native void nFixGetOffset(boolean forbidLog);
}
