/*
 * Abstract config exposing an enabled flag and a duration, each with change listeners. getInstance
 * loads a named implementation class by reflection, calls its init, and then returns whatever
 * instance holds, so init must call setInstance or the result stays null.
 */
package com.meituan.android.base.homepage;

import java.lang.reflect.Method;

public abstract class SettingsConfig {
    protected static SettingsConfig instance;

    protected static void setInstance(SettingsConfig instance) {
        SettingsConfig.instance = instance;
    }

    /**
     * If the class is absent or init throws, the error is printed and null is returned; the
     * reflective load repeats on every call until an instance is set.
     */
    public static SettingsConfig getInstance() {
        if (instance == null) {
            try {
                Class configImpl = Class.forName("com.meituan.android.pt.homepage.utils.SettingsConfigImpl");
                Method method = configImpl.getDeclaredMethod("init");
                // The receiver is null, so init must be a static method.
                method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public abstract long getDuration();

    public abstract boolean isEnabled();

    public abstract void addEnabledListener(EnabledListener listener);

    public abstract void removeEnabledListener(EnabledListener listener);

    public abstract void addDurationListener(DurationListener listener);

    public abstract void removeDurationListener(DurationListener listener);

    public interface EnabledListener {
        void onEnabledChanged(boolean enabled);
    }

    public interface DurationListener {
        void onDuration(long duration);
    }
}
