// Stand-in for the mtlive host's log switch (outside code): enabled flag and minimum level; listeners
// hear each change.
package com.sankuai.meituan.mtlive.core.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogConfig {

    public interface OnChangeListener {
        void onChange();
    }

    private static final LogConfig INSTANCE = new LogConfig();
    private final List<OnChangeListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean enabled;
    private volatile int level = android.util.Log.INFO;

    public static LogConfig getInstance() {
        return INSTANCE;
    }

    public void addListener(OnChangeListener listener) {
        listeners.add(listener);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getLevel() {
        return level;
    }

    public void set(boolean enabled, int level) {
        this.enabled = enabled;
        this.level = level;
        for (OnChangeListener listener : listeners) {
            listener.onChange();
        }
    }
}
