/*
 * Installs itself into MmpaasFacade.INSTANCE as the provider. service(key) returns the first
 * ServiceLoader entry for the key's type and name. channel(key) returns a lazily made Board that
 * stores values and calls every registered listener on each set. Boards are kept in a concurrent
 * map, so each key stays bound to one Board.
 */
package com.meituan.android.mmpaas;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's global provider behind {@link MmpaasFacade}: services come from the app's ServiceLoader
 * table (the key's type and name), channels are named key-value boards that tell their listeners
 * of each change.
 */
public final class MmpaasProvider implements Provider {
    private final Map<String, Channel2> channels = new ConcurrentHashMap<>();

    /** Called where the app starts. */
    public static void install() {
        // A provider that is already present is kept.
        if (MmpaasFacade.INSTANCE.provider == null) {
            MmpaasFacade.INSTANCE.provider = new MmpaasProvider();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T service(ServiceKey key) {
        List<?> services = ServiceLoader.getServices(key.type, key.name);
        // The cast is unchecked, so a wrong requested type fails where the caller assigns the
        // result.
        return services == null || services.isEmpty() ? null : (T) services.get(0);
    }

    @Override
    public Channel2 channel(String key) {
        Channel2 channel = channels.get(key);
        if (channel == null) {
            // Calling putIfAbsent and then get makes racing callers share whichever Board was
            // stored first.
            channels.putIfAbsent(key, new Board());
            channel = channels.get(key);
        }
        return channel;
    }

    private static final class Board implements Channel2 {
        private final Map<String, Object> values = new ConcurrentHashMap<>();
        private final List<ChannelListener> listeners = new CopyOnWriteArrayList<>();

        @Override
        public void register(ChannelListener listener) {
            listeners.add(listener);
        }

        @Override
        public void set(String key, Object value) {
            // ConcurrentHashMap accepts no null values, so a null value removes the key; listeners
            // are still told of the change.
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            for (ChannelListener listener : listeners) {
                // The copy-on-write list lets a listener unregister during this loop without
                // breaking the iteration.
                listener.onChannel(this, key);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T get(String key, T defaultValue) {
            Object value = values.get(key);
            // Absent keys give the default: after set("a", null), get("a", 5) returns 5.
            return value == null ? defaultValue : (T) value;
        }

        @Override
        public void unregister(ChannelListener listener) {
            listeners.remove(listener);
        }
    }
}
