/*
 * Callback that receives the channel and the key through onChannel, and Channel2 registers and
 * unregisters it.
 */
package com.meituan.android.mmpaas;

public interface ChannelListener {
    public void onChannel(Channel2 channel, String key);
}
