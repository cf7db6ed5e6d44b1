/*
 * Keeps the remote Horn configuration for CONFIG_KEY. init registers a callback, and each enabled
 * update is handed to j.a, saved in preferences under STORAGE_KEY and then passed to every
 * registered listener. getStoredConfig returns the last saved message, or null before any update
 * was saved. Listeners are only ever added, never removed.
 */
package com.meituan.android.grocery.gms.horn;

import android.text.TextUtils;

import com.dianping.titans.utils.j;
import com.meituan.android.common.horn.Horn;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;
import com.meituan.grocery.logistics.network.enviroment.NetEnvironmentHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HornConfigManager {

    public static final String CONFIG_KEY = "gms_grocery_config";

    private static final String STORAGE_KEY = "gms_config_storage_key";

    /**
     * 存放配置改变时的回调
     */
    private static List<ConfigChangeListener> listeners = new ArrayList<>(0);

    public static void init() {
        // Horn debug mode is turned on only when the mock environment is enabled.
        if (NetEnvironmentHelper.isMockEnabled()) {
            Horn.debug(AppContext.getApplication(), CONFIG_KEY, true);
        }
        Horn.register(CONFIG_KEY, (enable, result) -> onConfigChanged(enable, result));
    }

    private static void onConfigChanged(boolean enable, String message) {
        // Disabled updates are dropped: nothing is stored and listeners are not called.
        if (!enable) {
            return;
        }

        // A null or empty message becomes "", so storage and listeners never receive null from
        // this path.
        if (TextUtils.isEmpty(message)) {
            message = "";
        }

        j.a(AppContext.getApplication(), CONFIG_KEY, message, 1);

        // save message config
        IPreferenceOperator preferenceOperator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        preferenceOperator.putString(STORAGE_KEY, message);
        notifyListeners(message);
    }

    public static String getStoredConfig() {
        IPreferenceOperator preferenceOperator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        // null is the default, which tells a never-saved config apart from a saved empty one.
        return preferenceOperator.getString(STORAGE_KEY, null);
    }

    /**
     * Synchronized with notifyListeners so that adding cannot race with the copy taken there.
     */
    public static synchronized void addListener(ConfigChangeListener configChangeListener) {
        listeners.add(configChangeListener);
    }

    private static synchronized void notifyListeners(String message) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }
        // Listeners run on a copy, so one that calls addListener during onChange (same thread,
        // re-entering the lock) does not disturb the iteration.
        ArrayList<ConfigChangeListener> localList = new ArrayList<>(listeners);
        Iterator<ConfigChangeListener> iterator = localList.iterator();
        while (iterator.hasNext()) {
            ConfigChangeListener listener = iterator.next();
            listener.onChange(message);
        }
    }

    public interface ConfigChangeListener {
        void onChange(String message);
    }
}
