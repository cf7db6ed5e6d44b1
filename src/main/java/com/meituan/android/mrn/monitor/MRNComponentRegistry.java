package com.meituan.android.mrn.monitor;

import com.facebook.react.bridge.ReactApplicationContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Which React instances use each native component type; an instance is held weakly, so a registration does not keep
 * it alive.
 */
public class MRNComponentRegistry {
    private static final Map<String, List<WeakReference<ReactApplicationContext>>> USERS = new HashMap<>();

    public static synchronized void register(String componentType, WeakReference<ReactApplicationContext> context) {
        List<WeakReference<ReactApplicationContext>> users = USERS.get(componentType);
        if (users == null) {
            users = new CopyOnWriteArrayList<>();
            USERS.put(componentType, users);
        }
        for (WeakReference<ReactApplicationContext> user : users) {
            if (user.get() == null) {
                users.remove(user);
            } else if (user.get() == context.get()) {
                return;
            }
        }
        users.add(context);
    }
}
