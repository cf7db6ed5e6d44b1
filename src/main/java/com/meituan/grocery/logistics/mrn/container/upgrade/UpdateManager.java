package com.meituan.grocery.logistics.mrn.container.upgrade;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.horn.Horn;
import com.meituan.grocery.logistics.base.log.Logger;
import com.meituan.grocery.logistics.mrn.container.upgrade.model.BundleInfo;

import java.util.Map;

/**
 * Reads the bundle update config, a Horn config whose text maps each bundle name
 * (rn_{biz}_{entry}) to its BundleInfo. The latest cached config is read on every call.
 */
public class UpdateManager {
    public static final String HORN_TYPE = "gms_mrn_bundle_update";
    private static final String TAG = "MRNBundleUpdateManager";
    private static final UpdateManager INSTANCE = new UpdateManager();

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** The config's info for the bundle, or null when there is none or the config can't be read. */
    public BundleInfo getBundleInfo(String bundleName) {
        String config = Horn.accessCache(HORN_TYPE);
        if (TextUtils.isEmpty(config) || bundleName == null) {
            return null;
        }
        try {
            Map<String, BundleInfo> infos = new Gson().fromJson(config, new TypeToken<Map<String, BundleInfo>>() { }.getType());
            return infos == null ? null : infos.get(bundleName);
        } catch (RuntimeException e) {
            Logger.log(TAG, "bad bundle update config: " + e);
            return null;
        }
    }
}
