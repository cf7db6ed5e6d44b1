// Stand-in for the share SDK's page tracker (outside code): the page shown when a share ends is the resumed Activity's.
package com.meituan.android.base.share;

import com.sankuai.meituan.Lifecycle.LifecycleBroadcaster;

public class SharePageUtil {
    public static String getPageName() {
        return LifecycleBroadcaster.currentActivityName == null ? "" : LifecycleBroadcaster.currentActivityName;
    }
}
