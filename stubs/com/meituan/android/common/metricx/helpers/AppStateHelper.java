// Stand-in for the MetricX SDK's app-state helper (outside code): tells its background listeners when the app goes to
// the background, as the lifecycle monitor sees it.
package com.meituan.android.common.metricx.helpers;

import com.meituan.android.common.metricx.app.AppLifecycleMonitor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStateHelper implements AppLifecycleMonitor.BackgroundListener {
    private static final AppStateHelper INSTANCE = new AppStateHelper();

    public interface BackgroundListener {
        void onBackground();
    }

    private final List<BackgroundListener> listeners = new CopyOnWriteArrayList<>();
    private boolean hooked;

    public static AppStateHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void register(BackgroundListener listener, boolean mainThread) {
        if (!hooked) {
            hooked = true;
            AppLifecycleMonitor.getInstance().addBackgroundListener(this, mainThread);
        }
        listeners.add(listener);
    }

    public void unregister(BackgroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onBackground() {
        for (BackgroundListener listener : listeners) {
            listener.onBackground();
        }
    }
}
