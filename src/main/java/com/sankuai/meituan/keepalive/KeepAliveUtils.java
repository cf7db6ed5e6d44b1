/*
 * Gives the keep-alive code one place to log and to read its switches and notification texts.
 * Every value is taken from the KeepAliveExecutor singleton on each call, not cached. When no
 * logger or coordinator was handed in, logging falls back to android.util.Log and each switch
 * reads false, so these helpers work before setup is done.
 */
package com.sankuai.meituan.keepalive;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.keepalive.util.ActivityTracker;
import com.sankuai.meituan.keepalive.wrapper.KeepAliveSettings;
import com.sankuai.meituan.keepalive.wrapper.Logger2;
import com.sankuai.meituan.keepalive.wrapper.McManager;

import java.nio.charset.Charset;

/**
 * Logging and switches of the keep-alive fragment, read from what KeepAliveFacade.init handed in.
 */
public class KeepAliveUtils {

    /**
     * Tag used by the one-argument error helpers.
     */
    private static final String TAG = "KeepAlive";

    /**
     * Looked up on every call, so a logger set later takes effect at once.
     */
    private static Logger2 logger() {
        return KeepAliveExecutor.getInstance().getLogger();
    }

    public static void log(String tag, String message) {
        Logger2 logger = logger();
        if (logger != null) {
            logger.log(tag, message);
        } else {
            Log.d(tag, message);
        }
    }

    public static void logError(String tag, Throwable e) {
        Logger2 logger = logger();
        if (logger != null) {
            logger.logException(tag, e);
        } else {
            Log.e(tag, String.valueOf(e), e);
        }
    }

    /**
     * Same as logException; both log under TAG.
     */
    public static void logError(Throwable e) {
        logError(TAG, e);
    }

    public static void logException(Throwable e) {
        logError(TAG, e);
    }

    /** A build that is not debuggable is a release build; with no context it counts as release. */
    public static boolean isReleaseMode() {
        Context context = KeepAliveExecutor.getInstance().getContext();
        if (context == null) {
            return true;
        }
        // Example: a release APK has the FLAG_DEBUGGABLE bit at 0, so this returns true.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static boolean isOverrideDeadlineEnabled() {
        // False with no coordinator, so the switch is off by default.
        McManager coordinator = KeepAliveExecutor.getInstance().getCoordinator();
        return coordinator != null && coordinator.a();
    }

    public static boolean isPollingWakeUpEnabled() {
        McManager coordinator = KeepAliveExecutor.getInstance().getCoordinator();
        return coordinator != null && coordinator.b();
    }

    /** The app's label, so channels of several apps on one device can be told apart. */
    public static String getChannelNamePrefix() {
        Context context = KeepAliveExecutor.getInstance().getContext();
        if (context == null) {
            return "";
        }
        // loadLabel resolves the label resource, so a localized label comes back in the device
        // language.
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getNotificationTitle() {
        McManager coordinator = KeepAliveExecutor.getInstance().getCoordinator();
        // Without a coordinator the title falls back to the app label from getChannelNamePrefix,
        // and the text falls back to an empty string.
        return coordinator == null ? getChannelNamePrefix() : coordinator.c();
    }

    public static String getNotificationText() {
        McManager coordinator = KeepAliveExecutor.getInstance().getCoordinator();
        return coordinator == null ? "" : coordinator.d();
    }

    public static String bytesToString(byte[] data) {
        return data == null ? "" : new String(data, Charset.forName("UTF-8"));
    }

    /**
     * Drops empty messages, all messages while keep-alive is switched off, and messages that
     * arrive in the background when background work is not allowed.
     */
    public static boolean shouldIgnoreMessage(Context context, String json) {
        // Order matters: an empty message is dropped even before settings exist, while missing
        // settings let every non-empty message through.
        if (TextUtils.isEmpty(json)) {
            return true;
        }
        KeepAliveSettings settings = KeepAliveExecutor.getInstance().getSettings();
        if (settings == null) {
            return false;
        }
        if (!settings.isEnabled()) {
            return true;
        }
        // Example: with settings enabled, no activity in front and background not allowed, this
        // gives true; the same message with an activity in front gives false.
        return ActivityTracker.getCurrentActivity() == null && !settings.isBackgroundAllowed();
    }
}
