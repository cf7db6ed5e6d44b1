// Stand-in for the Horn remote-config SDK (outside code): the callback that receives a config.
package com.meituan.android.common.horn;

public interface HornCallback {
    /**
     * @param enable true when a config for the key is known
     * @param result the config text (usually JSON)
     */
    void onChanged(boolean enable, String result);
}
