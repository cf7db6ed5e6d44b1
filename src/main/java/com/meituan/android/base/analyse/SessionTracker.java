/*
 * Keeps a session id that stays the same while the app is reused within 30 minutes, and renews it
 * when the app starts from a link carrying a launch channel or after a longer absence.
 * SessionLifecycleListener receives start and stop events: on stop it stores the quit time, and on
 * start it checks the launch intent and the session age. The session id, quit time, launch channel
 * and push id are persisted so they survive restarts, and the channel and push id are mirrored
 * into static BaseConfig fields. Session change listeners are notified synchronously whenever a
 * new id is made.
 */
package com.meituan.android.base.analyse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.base.BaseConfig;
import com.meituan.android.base.SessionChangeListener;
import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.ArrayList;

public class SessionTracker {

    final AnalyseInfo info;
    final SessionLifecycleListener listener;

    /**
     * Only stores the two references and registers nothing itself.
     */
    public SessionTracker(AnalyseInfo info, SessionLifecycleListener listener) {
        this.info = info;
        this.listener = listener;
    }

    public static class SessionLifecycleListener implements ActivityLifecycleCallback {

        private static final String keyMsid = "msid";
        private static final String keyLastQuitTime = "lastQuitTime";
        private static final String keyPushId = "pushid";
        private static final String keyLch = "lch";

        // 30 minutes
        private static final long sessionTimeoutMs = 30 * 60 * 1000L;
        private final AnalyseInfo info;
        private final Context context;
        private final com.meituan.android.common.fingerprint.FingerprintManager fingerprint;

        private long lastQuitTime;
        private final CIPStorageCenter storage;

        /**
         * Guarded by synchronizing on the list itself; addListener skips listeners already present
         * by equals.
         */
        private ArrayList<SessionChangeListener> listeners = new ArrayList<>();

        /**
         * Loads the persisted state at once, so an id and quit time from a previous run feed the
         * first start check; the defaults are an empty id, quit time 0, an empty push id and
         * channel group.
         */
        public SessionLifecycleListener(com.meituan.android.common.fingerprint.FingerprintManager fingerprint, Context context, AnalyseInfo info) {
            this.fingerprint = fingerprint;
            storage = CIPStorageCenter.instance(context, "mtplatform_base", 2);
            this.info = info;
            this.context = context;

            BaseConfig.pushId = storage.getString(keyPushId, "");
            BaseConfig.launchChannel = storage.getString(keyLch, "group");
            info.sessionId = storage.getString(keyMsid, "");
            lastQuitTime = storage.getLong(keyLastQuitTime, 0);
        }

        public void addListener(SessionChangeListener listener) {
            synchronized (listeners) {
                if (!listeners.contains(listener)) {
                    listeners.add(listener);
                }
            }
        }

        public void removeListener(SessionChangeListener listener) {
            if (listener == null) {
                return;
            }
            synchronized (listeners) {
                int index = listeners.indexOf(listener);
                if (index != -1) {
                    listeners.remove(index);
                }
            }
        }

        /**
         * Callbacks run while the lock is held, so a listener change from another thread waits
         * until every callback returns.
         */
        private void notifyListeners() {
            synchronized (listeners) {
                for (SessionChangeListener listener : listeners) {
                    listener.onSessionChanged();
                }
            }
        }

        public final String getSessionId() {
            return info.sessionId;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Defaults to true, so if reading the intent throws, the session is renewed as if a
            // fresh link launch had arrived.
            boolean handled = true;
            try {
                handled = handleLaunchIntent(activity.getIntent());
            } catch (Exception e) {
            }
            // Renews when the intent carried a new channel, or when the stored session is missing
            // or expired; in the expired case without a channel, the channel is first reset to
            // group and the push id cleared, and both are persisted.
            if (handled || !isSessionActive()) {
                if (!handled) {
                    BaseConfig.launchChannel = "group";
                    BaseConfig.pushId = "";
                    storage.setString(keyLch, BaseConfig.launchChannel);
                    storage.setString(keyPushId, BaseConfig.pushId);
                }
                renewSession();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Wall-clock time, compared against the 30-minute timeout on the next start.
            lastQuitTime = System.currentTimeMillis();
            storage.setLong(keyLastQuitTime, lastQuitTime);
        }

        private boolean isSessionActive() {
            if (info.sessionId == null || info.sessionId.isEmpty()) {
                return false;
            }

            // An empty id is never active, and a quit time of 0 or less keeps the session active.
            // Example: a quit at 1,000,000 ms and a start at 2,800,000 ms gives 1,800,000, which
            // equals the timeout and so stays active; one millisecond later it has expired.
            return lastQuitTime <= 0L || (System.currentTimeMillis() - lastQuitTime <= sessionTimeoutMs);
        }

        private void renewSession() {
            // The new id is the configured prefix followed by the current time in milliseconds,
            // and it is stored before listeners run.
            info.sessionId = BaseConfig.sessionIdPrefix + System.currentTimeMillis();
            storage.setString(keyMsid, info.sessionId);
            notifyListeners();
        }

        private boolean handleLaunchIntent(Intent intent) {
            // Activities reopened from recents bring back their old intent, so its channel is not
            // counted again.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                return false;
            }
            try {
                // The analysed extra marks an intent that was already handled, so seeing the same
                // intent on a later start does not renew the session.
                boolean analysed = intent.getBooleanExtra("analysed", false);
                if (analysed) {
                    return false;
                }
            } catch (Exception e) {
            }
            Uri data = intent.getData();
            // Only data carrying an lch query parameter counts as a channel launch.
            // getQueryParameter throws on opaque URIs; that exception reaches onActivityStarted,
            // where handled stays true.
            if (data != null && data.getQueryParameter("lch") != null) {
                BaseConfig.launchChannel = data.getQueryParameter("lch");
                // The push id is kept only when the channel is push and a pushid parameter exists;
                // otherwise it is empty.
                BaseConfig.pushId = "push".equals(BaseConfig.launchChannel) && data.getQueryParameter("pushid") != null ? data.getQueryParameter("pushid") : "";
                storage.setString(keyLch, BaseConfig.launchChannel);
                storage.setString(keyPushId, BaseConfig.pushId);
                try {
                    // Marking the intent lets later starts recognise it; if marking throws, false
                    // is returned even though the channel is already stored.
                    intent.putExtra("analysed", true);
                    return true;
                } catch (Exception e) {
                }
            }
            return false;
        }
    }

}
