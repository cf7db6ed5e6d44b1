/*
 * Bridges the web container's scanQRCode call to a native scanner page. exec reads needResult and
 * opens the scanner through an implicit VIEW intent bound to this app's own package.
 * onActivityResult later turns the returned code into a JS callback. The needResult field carries
 * state between the two calls, so exec must run before the matching result arrives. The contract
 * with the scanner activity is result code 1001 plus a "result" string extra.
 */
package com.meituan.grocery.logistics.web.handler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dianping.titans.js.g_2;
import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ToastUtils;
import com.meituan.grocery.logistics.web.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * KNB.scanQRCode(object)
 * object：{
 * needResult:0
 * }
 */
public class ScanCodeJsHandler extends BaseJsHandler {

    public static final String TAG = "ScanCodeJsHandler";

    /**
     * Method name exposed to JS, matching the scanQRCode call in the class comment.
     */
    public static final String KNB_SCAN_METHOD = "scanQRCode";

    /**
     * Tags the launch so onActivityResult can ignore results that belong to other requests.
     */
    private final int SCAN_REQUEST_CODE = 1000;
    /**
     * The code MTScannerActivity passes to setResult on success; any other code is handled as a
     * failed scan.
     */
    private final int SCAN_RESULT_CODE = 1001;

    private int needResult;

    @Override
    public void exec() {
        // Any value other than 1, including the default 0 when the key is absent, suppresses the
        // success callback later.
        needResult = jsBean().d.optInt("needResult", 0);

        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(ScanPageUri.buildScanPageUri());

        AppLogger.info(TAG, "KNB.scanQRCode start execute, needResult:" + needResult);

        Activity activity = this.jsHost().i();
        if (activity != null) {
            // Limiting the intent to this app's package keeps other apps from answering the same
            // URI. If nothing in the package matches, startActivityForResult throws
            // ActivityNotFoundException, which is reported to JS as an internal error.
            intent.setPackage(activity.getPackageName());
            try {
                //启动扫一扫
                activity.startActivityForResult(intent, SCAN_REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                AppLogger.info(TAG, "KNB.scanQRCode execute failed, activity not found:" + e.getMessage());
                jsCallbackError(-1, "internal error");
            }
        } else {
            AppLogger.info(TAG, "KNB.scanQRCode execute failed, activity is null");
            jsCallbackError(-1, "internal error, context null.");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes pass through untouched.
        if (requestCode == SCAN_REQUEST_CODE) {
            if (resultCode == SCAN_RESULT_CODE) {
                // Stays empty when the intent or its extras are missing, which then skips the
                // callback below.
                String scanResult = "";
                if (data != null && data.getExtras() != null) {
                    Bundle bundle = data.getExtras();
                    scanResult = bundle.getString("result");
                }
                AppLogger.info(TAG, "KNB.scanQRCode execute success, scanResult:" + scanResult);
                // A success callback goes out only when JS asked for it and a non-empty code came
                // back; otherwise JS gets no reply for a successful scan.
                if (needResult == 1 && !TextUtils.isEmpty(scanResult)) {
                    JSONObject resultJson = new JSONObject();
                    try {
                        resultJson.put("scanResult", scanResult);
                    } catch (JSONException e) {
                        jsCallbackError(-1, "scan failed:" + e.getMessage());
                        AppLogger.info(TAG, "KNB.scanQRCode execute failed, scan failed:" + e.getMessage());
                    }
                    jsCallback(resultJson);
                }
            } else {
                // Any other result code is an error and is also shown to the user as a toast when
                // an Activity is still available. This includes the cancel code returned when the
                // scanner finishes without setResult, as its back button does.
                AppLogger.info(TAG, "KNB.scanQRCode execute failed, resultCode error:" + resultCode);
                jsCallbackError(-1, "scan failed, resultCode error:" + resultCode);
                g_2 host = jsHost();
                if (host != null) {
                    Activity activity = host.i();
                    if (activity != null) {
                        ToastUtils.showShort(activity, activity.getString(R.string.scan_failed));
                    }
                }
            }
        }
    }
}
