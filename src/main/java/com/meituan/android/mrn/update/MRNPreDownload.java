/*
 * Handles pre-download requests. Unless the Horn switch is off, it drops blocked bundle names,
 * stores the resulting list in a static field and hands it to MRNPreDownloadManager. The channel,
 * tag and params are not used.
 */
package com.meituan.android.mrn.update;

import android.text.TextUtils;

import com.meituan.android.context.MRNAppContext;
import com.meituan.android.mrn.config.horn.HornSwitches;
import com.meituan.android.mrn.config.HornBundleConfig;
import com.meituan.android.mrn.engine.MRNPreDownloadManager;
import com.sankuai.meituan.ipredownload.IPreDownload;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MRNPreDownload implements IPreDownload {

    public static List<String> preDownloadBundles;

    @Override
    public void preDownload(String channel, String tag,
                            List<String> bundleNames,
                            Map<String, String> params) {
        // 在预下载中过滤bundle
        if (!HornSwitches.INSTANCE.isEnabled()) {
            return;
        }
        // Filtering happens in place on the caller's list, so that list must support removal
        // whenever a name is blocked. The same list object is then stored and passed on.
        if (HornBundleConfig.getInstance().getBlockedBundles() != null && HornBundleConfig.getInstance().getBlockedBundles().size() >= 1) {
            Iterator<String> iterator = bundleNames.iterator();
            while (iterator.hasNext()) {
                String bundleName = iterator.next();
                if (HornBundleConfig.getInstance().isBlocked(bundleName)) {
                    iterator.remove();
                }
            }
        }
        preDownloadBundles = bundleNames;
        com.facebook.a.a.b_2.b("[MRNPreDownload]", "MRNMtPreDownload:" + TextUtils.join(" ", bundleNames));
        MRNPreDownloadManager.preDownload(MRNAppContext.getContext(), bundleNames);
    }

    /**
     * Returns the list from the last enabled preDownload call, or null if none has run yet.
     */
    public static List<String> getPreDownloadBundles() {
        return preDownloadBundles;
    }
}
