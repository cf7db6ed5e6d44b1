// Stand-in for the MetricX SDK's config manager (outside code): the metrics config is the Horn config "metricx_config"
// (JSON with the bean's field names); each listener gets the current config when it registers and every update.
package com.meituan.android.common.metricx.config;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MetricXConfigManager {
    public static final String HORN_TYPE = "metricx_config";
    private static final MetricXConfigManager INSTANCE = new MetricXConfigManager();

    public interface ConfigListener {
        void onConfigChanged(@NonNull MetricXConfigBean config);
    }

    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    private volatile MetricXConfigBean config;

    private MetricXConfigManager() {
        HornCallback callback = new HornCallback() {
            @Override
            public void onChanged(boolean enable, String result) {
                update(enable ? result : null);
            }
        };
        Horn.accessCache(HORN_TYPE, callback);
        Horn.register(HORN_TYPE, callback);
    }

    public static MetricXConfigManager getInstance() {
        return INSTANCE;
    }

    private void update(String json) {
        MetricXConfigBean bean = null;
        try {
            bean = json == null ? null : new Gson().fromJson(json, MetricXConfigBean.class);
        } catch (RuntimeException ignored) {
            // an unreadable config counts as none
        }
        config = bean == null ? new MetricXConfigBean() : bean;
        for (ConfigListener listener : listeners) {
            listener.onConfigChanged(config);
        }
    }

    public void register(ConfigListener listener) {
        listeners.add(listener);
        MetricXConfigBean current = config;
        if (current != null) {
            listener.onConfigChanged(current);
        }
    }
}
