package com.meituan.metrics;

import org.json.JSONObject;

/**
 * A Metrics plug-in's config as the host hands it: on/off, the plug-in's own JSON settings and whether its native
 * side must stay silent.
 */
public class PluginConfig {
    private final boolean enabled;
    private final JSONObject configJson;
    private final boolean forbidLog;

    public PluginConfig(boolean enabled, JSONObject configJson, boolean forbidLog) {
        this.enabled = enabled;
        this.configJson = configJson;
        this.forbidLog = forbidLog;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public JSONObject getConfigJson() {
        return configJson;
    }

    public boolean isForbidLog() {
        return forbidLog;
    }
}
