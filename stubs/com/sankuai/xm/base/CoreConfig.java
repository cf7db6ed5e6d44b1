// Stand-in for the IM SDK core (outside code): the SDK's settings: app context, extensions by type, the init level
// (steps of a higher level skip their data set-up) and the environment (1: test, otherwise online).
package com.sankuai.xm.base;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CoreConfig {
    private static final CoreConfig INSTANCE = new CoreConfig();

    private volatile Context context;
    private volatile int initLevel;
    private volatile int environment;
    private final Map<Class<?>, Object> extensions = new ConcurrentHashMap<>();

    public static CoreConfig getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public <T> void registerExtension(Class<T> type, T extension) {
        extensions.put(type, extension);
    }

    public <T> T getExtension(Class<T> type) {
        return type.cast(extensions.get(type));
    }

    public int getInitLevel() {
        return initLevel;
    }

    public void setInitLevel(int initLevel) {
        this.initLevel = initLevel;
    }

    public int getEnvironment() {
        return environment;
    }

    public void setEnvironment(int environment) {
        this.environment = environment;
    }
}
