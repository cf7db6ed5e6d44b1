package com.meituan.metrics;

/**
 * A plug-in of the Metrics SDK: the host hands it its config, then starts it.
 */
public interface MetricsPlugin {

    /** Takes the plug-in's config; returns the plug-in. */
    MetricsPlugin configure(PluginConfig config);

    /** Starts the plug-in; true when it runs. */
    boolean init();
}
