package com.sankuai.meituan.player.vodlibrary;

import java.util.HashMap;
import java.util.Map;

/**
 * Business values that travel with one playback (video id, page, ...); later puts overwrite earlier keys.
 */
public class VideoExtensionInfo {
    private final Map<String, Object> extensionInfo = new HashMap<>();

    public synchronized void putExtensionInfo(Map<String, Object> info) {
        if (info != null) {
            extensionInfo.putAll(info);
        }
    }

    public synchronized Map<String, Object> getExtensionInfo() {
        return new HashMap<>(extensionInfo);
    }
}
