// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the offline-package debug panel a plugin shows on the container's debug page.
package com.sankuai.titans.offline.debug.adapter;

import android.app.Activity;
import android.view.View;

public interface IOfflineDebug {
    View getDebugView(Activity activity, boolean offlineEnabled);
}
