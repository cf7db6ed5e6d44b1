// Stand-in for the IM SDK core (outside code): whether the app is in the foreground, from its started Activities.
package com.sankuai.xm.base.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class LifecycleManager {
    private static final LifecycleManager INSTANCE = new LifecycleManager();

    private volatile boolean initialized;
    private volatile boolean foreground;
    private int started;

    public static LifecycleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, boolean foreground) {
        this.foreground = foreground;
        if (initialized || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        initialized = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                synchronized (LifecycleManager.this) {
                    started++;
                    LifecycleManager.this.foreground = true;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                synchronized (LifecycleManager.this) {
                    started = Math.max(0, started - 1);
                    LifecycleManager.this.foreground = started > 0;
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
        });
    }

    /** Sets the foreground state until the next Activity starts or stops. */
    public void configure(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isForeground() {
        return foreground;
    }
}
