// Stand-in for the upgrade SDK (outside code). checkVersion asks the upgrade server through the app's
// call factory (UpgradeConfig.getCallFactory): GET https://upgrade.example/api/upgrade/check with the
// app name, version code, channel, uuid and user id; the local server computes the answer. The upgrade
// dialog is a plain AlertDialog on the resumed activity: "升级" leads to the downloading dialog
// ("后台下载"), "取消" cancels; no APK is downloaded or installed.
package com.meituan.android.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import com.meituan.android.upgrade.ui.UpgradeDialogListener;
import com.meituan.android.upgrade.ui.UpgradeDialogType;
import com.meituan.android.uptodate.model.VersionInfo;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Request;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UpgradeManager {
    public static final String CHECK_URL = "https://upgrade.example/api/upgrade/check";
    private static final UpgradeManager INSTANCE = new UpgradeManager();

    private final List<UpgradeDialogListener> listeners = new CopyOnWriteArrayList<>();
    private volatile UpgradeConfig config;
    private volatile boolean debug;
    private volatile Activity resumed;
    private AlertDialog dialog;

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, UpgradeConfig upgradeConfig) {
        config = upgradeConfig;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Tracker());
    }

    public UpgradeConfig getConfig() {
        return config;
    }

    public void setDebugMode(boolean on) {
        debug = on;
    }

    public void checkVersion(final boolean isManual, final boolean silent, final UpgradeCallback callback) {
        new Thread(() -> {
            try {
                VersionInfo info = fetch();
                if (info.isUpdated) {
                    callback.onSuccess(info, false);
                } else {
                    callback.onNoUpgrade(info);
                }
            } catch (Exception e) {
                callback.onFail(new UpgradeException("check failed", e));
            }
        }, "upgrade-check").start();
    }

    private VersionInfo fetch() throws Exception {
        UpgradeConfig c = config;
        if (c == null || c.getCallFactory() == null) {
            throw new IllegalStateException("upgrade not initialized");
        }
        String url = Uri.parse(CHECK_URL).buildUpon()
                .appendQueryParameter("appName", c.getAppName())
                .appendQueryParameter("versionCode", String.valueOf(c.getVersionCode()))
                .appendQueryParameter("channel", c.getApkVersion())
                .appendQueryParameter("uuid", c.getUuid())
                .appendQueryParameter("userId", c.getUserId())
                .build().toString();
        RawResponse response = c.getCallFactory().get(new Request.Builder().url(url).build()).execute();
        if (response.code() != 200 || response.body() == null) {
            throw new IllegalStateException("HTTP " + response.code());
        }
        JSONObject data = new JSONObject(new String(response.body().bytes(), StandardCharsets.UTF_8))
                .getJSONObject("data");
        VersionInfo info = new VersionInfo();
        info.isUpdated = data.optBoolean("isUpdated");
        info.currentVersion = data.optLong("currentVersion");
        info.versionname = data.optString("versionname");
        info.forceupdate = data.optBoolean("forceupdate");
        info.changeLog = data.optString("changeLog");
        info.appurl = data.optString("appurl");
        return info;
    }

    /** A dialog is shown for a newer version when the check is manual, forced, or an activity is up. */
    public boolean shouldShowUpgradeDialog(VersionInfo info, boolean isManual) {
        return info != null && info.isUpdated && (isManual || info.forceupdate || resumed != null);
    }

    public void addDialogListener(UpgradeDialogListener listener) {
        listeners.add(listener);
    }

    public void removeDialogListener(UpgradeDialogListener listener) {
        listeners.remove(listener);
    }

    public void showUpgradeDialog(final VersionInfo info, boolean isManual) {
        new Handler(Looper.getMainLooper()).post(() -> show(UpgradeDialogType.UPGRADE, info));
    }

    /** The dialog on screen, or null. */
    public AlertDialog currentDialog() {
        return dialog;
    }

    private void show(final UpgradeDialogType type, final VersionInfo info) {
        Activity activity = resumed;
        if (activity == null) {
            return;
        }
        boolean upgrade = type == UpgradeDialogType.UPGRADE;
        AlertDialog.Builder b = new AlertDialog.Builder(activity)
                .setTitle(upgrade ? "新版本 " + info.versionname : "正在下载 " + info.versionname)
                .setMessage(info.changeLog)
                .setCancelable(false)
                .setPositiveButton(upgrade ? "升级" : "后台下载", (d, w) -> {
                    for (UpgradeDialogListener l : listeners) {
                        l.onOkClicked(type, info);
                    }
                    if (upgrade) {
                        show(UpgradeDialogType.DOWNLOADING, info);
                    }
                });
        if (!info.forceupdate || !upgrade) {
            b.setNegativeButton("取消", (d, w) -> {
                for (UpgradeDialogListener l : listeners) {
                    l.onCancelClicked(type, info);
                }
            });
        }
        dialog = b.create();
        dialog.setOnDismissListener(d -> {
            for (UpgradeDialogListener l : listeners) {
                l.onDismiss(type, info);
            }
        });
        dialog.show();
        for (UpgradeDialogListener l : listeners) {
            l.onShow(type, info);
        }
    }

    private class Tracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumed = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (resumed == activity) {
                resumed = null;
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
