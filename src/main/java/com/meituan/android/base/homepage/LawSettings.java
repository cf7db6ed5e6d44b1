/*
 * Abstract settings type whose instance is found lazily. An instance set by a subclass through
 * setInstance wins; otherwise the first service registered under LawSettingsService with a fixed
 * key is cast and cached.
 */
package com.meituan.android.base.homepage;

import java.util.List;
import java.util.Map;

public abstract class LawSettings {
    protected static LawSettings instance;

    protected static void setInstance(LawSettings instance) {
        LawSettings.instance = instance;
    }

    /**
     * Not synchronized. A failed lookup or an empty list returns null, and the lookup is tried
     * again on the next call; a service that is not a LawSettings throws ClassCastException, which
     * is caught and printed.
     */
    public static LawSettings getInstance() {
        if (instance == null) {
            try {
                List services = com.sankuai.meituan.serviceloader.ServiceLoader.getServices(LawSettingsService.class, "pt_law_settings");
                if (services != null && services.size() > 0) {
                    instance = (LawSettings) services.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    public abstract void evaluate(String tag, Filter firstFilter, Filter secondFilter);

    public abstract String getName();

    public abstract Map<String, Boolean> getSwitches();

    public abstract void refresh();

    public interface Filter<T> {
        boolean test(T value);
    }
}
