package com.meituan.grocery.tzxing;

import android.content.Context;

import com.meituan.android.common.horn.Horn;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The capture screen's remote switches, read from the Horn config {@code tzxing_scan_config} (JSON) when
 * a screen is created. Off while no config is known.
 */
public class ScanConfig {
    static final String HORN_TYPE = "tzxing_scan_config";

    private static boolean ncnnQrEnabled;

    public static void init(Context context) {
        boolean enabled = false;
        String config = Horn.accessCache(HORN_TYPE);
        if (config != null) {
            try {
                enabled = new JSONObject(config).optBoolean("ncnn_qr_enabled");
            } catch (JSONException ignored) {
                // A malformed config leaves the switches off.
            }
        }
        ncnnQrEnabled = enabled;
    }

    /** Whether the native (NCNN) QR detector library is to be loaded. */
    public static boolean isNcnnQrEnabled() {
        return ncnnQrEnabled;
    }
}
