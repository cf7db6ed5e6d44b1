/*
 * Fetches the sandbox OS whitelist through Horn. fetchConfig registers a listener under
 * sandbox_osv_whitelist. Each time it fires with enable true, the JSON result is turned into a
 * string list and passed to the caller's callback. When enable is false, the callback is not
 * called.
 */
package com.meituan.android.grocery.gms.mtguard;

import com.meituan.android.common.horn.Horn;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.jservice.mtguard.ISandboxCheckConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SandBoxCheckConfigImpl implements ISandboxCheckConfig {

    private static final String TAG = "SandBoxCheckConfigImpl";

    private static final String WHITELIST_KEY = "sandbox_osv_whitelist";

    @Override
    public void fetchConfig(SandboxCheckConfigCallback callback) {
        Horn.register(WHITELIST_KEY, (enable, result) -> onConfigChanged(callback, enable, result));
    }

    private void onConfigChanged(SandboxCheckConfigCallback callback, boolean enable, String result) {
        AppLogger.info(TAG, "SandBoxCheckConfig init onChanged: enable: " + enable + ", result: " + result);
        if (!enable) {
            return;
        }
        List<String> whiteList = parseWhitelist(result);
        callback.onSandboxCheckConfigFetched(whiteList);
    }

    /**
     * An object without a sandboxOSWhiteList array gives an empty list, and a result that is not a
     * JSON object gives null. A non-string element ends the loop, returning only the entries
     * before it.
     */
    private List<String> parseWhitelist(String result) {
        List<String> whiteList = null;
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray osWhiteArray = jsonObject.optJSONArray("sandboxOSWhiteList");
            whiteList = new ArrayList<>();
            if (osWhiteArray != null) {
                for (int i = 0; i < osWhiteArray.length(); i++) {
                    whiteList.add((String) osWhiteArray.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return whiteList;
    }
}
