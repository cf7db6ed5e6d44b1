// Stand-in for the MRN container's module-info helper (host, not rebuilt; no bundle is loaded): the container's
// version and the bundle of the page in front of the React context, with the version that bundle carries.
package com.meituan.android.mrn.module.info;

import com.facebook.react.bridge.ReactContext;
import com.meituan.android.mrn.engine.MRNInstance;
import com.meituan.android.mrn.utils.MRNUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleInfoHelper {
    /** The version of this MRN container stand-in. */
    public static final String MRN_BASE_VERSION = "0.0.0-standin";

    /** {data: {MRNBaseVersion, meta: {bundle name: bundle version}}}. */
    public static JSONObject getModuleInfo(ReactContext context) {
        JSONObject info = new JSONObject();
        try {
            JSONObject meta = new JSONObject();
            MRNInstance instance = MRNUtils.getCurrentInstance(context);
            if (instance != null && instance.bundleName != null) {
                String version = instance.bundleInfo == null ? null : instance.bundleInfo.version;
                meta.put(instance.bundleName, version == null ? "" : version);
            }
            JSONObject data = new JSONObject();
            data.put("MRNBaseVersion", MRN_BASE_VERSION);
            data.put("meta", meta);
            info.put("data", data);
        } catch (JSONException e) {
            // the keys are plain strings: not reached
        }
        return info;
    }
}
