package com.meituan.metrics;

/**
 * A named measurement that can be switched on and off, started and stopped.
 */
public abstract class Trace {
    private final String name;
    private volatile boolean enabled;

    public Trace(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public abstract void start();

    public abstract void stop();
}
