/*
 * A keyed channel: values are stored and read by string key, and ChannelListener instances can be
 * registered and unregistered.
 */
package com.meituan.android.mmpaas;

public interface Channel2 {
    void register(ChannelListener listener);

    void set(String key, Object value);

    <T> T get(String key, T defaultValue);

    void unregister(ChannelListener listener);
}
