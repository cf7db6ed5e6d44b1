// Stand-in for the MetricX SDK's app lifecycle monitor (outside code): counts the app's started activities and tells
// the listeners when the app goes to the foreground (first started) or the background (last stopped).
package com.meituan.android.common.metricx.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static final AppLifecycleMonitor INSTANCE = new AppLifecycleMonitor();

    public interface ForegroundListener {
        void onForeground();
    }

    public interface BackgroundListener {
        void onBackground();
    }

    private final List<ForegroundListener> foreground = new CopyOnWriteArrayList<>();
    private final List<BackgroundListener> background = new CopyOnWriteArrayList<>();
    private Application registered;
    private int started;

    public static AppLifecycleMonitor getInstance() {
        INSTANCE.register();
        return INSTANCE;
    }

    private synchronized Application register() {
        Application app = (Application) AppContextProvider.getInstance().getContext();
        if (app != null && app != registered) {
            registered = app;
            started = 0;
            app.registerActivityLifecycleCallbacks(this);
        }
        return registered;
    }

    public void addForegroundListener(ForegroundListener listener, boolean mainThread) {
        foreground.add(listener);
    }

    public void addBackgroundListener(BackgroundListener listener, boolean mainThread) {
        background.add(listener);
    }

    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
        Application app = register();
        if (app != null) {
            app.registerActivityLifecycleCallbacks(callbacks);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (started++ == 0) {
            for (ForegroundListener listener : foreground) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (started > 0 && --started == 0) {
            for (BackgroundListener listener : background) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
