package com.meituan.grocery.logistics.mrn_gray.provider;

import android.text.TextUtils;

import com.meituan.android.mrn.config.IMRNConfigProvider;
import com.meituan.grocery.logistics.mrn_gray.GrayBundleConfigController;
import com.meituan.grocery.logistics.mrn_gray.GrayBundleConfiguration;
import com.meituan.grocery.logistics.mrn_gray.data.GrayBundleConfigCache;
import com.meituan.grocery.logistics.mrn_gray.data.bean.BundleGrayConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MRNConfigProvider extends IMRNConfigProvider {
    private static final String TAG = "MRNConfigProvider";
    private Map<String, String> bundleParams = new HashMap<>();
    private RateLimiter rateLimiter = new RateLimiter();
    private String lastBundleName;

    /**
     * Falls back to "gms" when no configuration is loaded or its bizName is empty.
     */
    @Override
    public String getBiz() {
        GrayBundleConfiguration configuration = GrayBundleConfigController.getInstance().getConfiguration();
        if (configuration != null && !TextUtils.isEmpty(configuration.bizName)) {
            return configuration.bizName;
        }
        return "gms";
    }

    @Override
    public Map<String, String> getBundleParams(String bundleName) {
        if (TextUtils.isEmpty(bundleName)) {
            return null;
        }
        // Returns null, not an empty map, when this call comes within the limiter's interval of
        // the previous one and asks for the same bundle.
        if (!rateLimiter.allow() && bundleName.equals(lastBundleName)) {
            return null;
        }
        lastBundleName = bundleName;
        // A new map per call, so the map handed out for another bundle keeps its params.
        bundleParams = new HashMap<>();
        BundleGrayConfig bundleGrayConfig = GrayBundleConfigCache.getInstance().getConfigReader().getConfig();
        if (bundleGrayConfig != null && bundleGrayConfig.bundleMap != null && bundleGrayConfig.bundleMap.size() > 0) {
            List<BundleGrayConfig.BundleConfig> bundleConfigList = bundleGrayConfig.bundleMap;
            // first entry whose computed name matches and differs from its raw name
            for (BundleGrayConfig.BundleConfig config: bundleConfigList) {
                if (bundleName.equals(config.computedBundleName)
                        && !config.rawBundleName.equals(config.computedBundleName)) {
                    // Entries whose raw and computed names are equal are skipped. E.g. bizName
                    // "gms" and raw name "foo" give "rn_gms_foo".
                    bundleParams.put("bundle_name", "rn_" + getBiz() + "_" + config.rawBundleName);
                    bundleParams.put("grayBundle", bundleName);
                    break;
                }
            }
        }
        // Empty when no entry matched.
        return bundleParams;
    }
}
