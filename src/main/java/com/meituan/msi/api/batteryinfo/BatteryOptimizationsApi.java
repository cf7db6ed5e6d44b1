/*
 * Answers whether the app is exempt from the system's battery optimizations. The single method
 * fetches PowerManager through the shared environment context. It delivers the same response
 * object twice: through the callback's onSuccess and as the return value.
 */
package com.meituan.msi.api.batteryinfo;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiCallback;

public class BatteryOptimizationsApi implements IMsiApi {
    @MsiApiMethod(name = "isIgnoringBatteryOptimizations", response = BatteryOptimizationsResponse.class)
    public BatteryOptimizationsResponse isIgnoringBatteryOptimizations(MsiCallback callback) {
        PowerManager powerManager = (PowerManager) MsiEnvironment.getContext().getSystemService(Context.POWER_SERVICE);
        // Starts as true so that devices below API 23 (M), which lack this query, report exempt.
        boolean result = true;
        if (powerManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The package name comes from the callback's context, not the environment context
                // used above.
                result = powerManager.isIgnoringBatteryOptimizations(callback.getContext().getPackageName());
            }
        }else {
            // Without a PowerManager the app is reported as not exempt.
            result = false;
        }
        BatteryOptimizationsResponse resp = new BatteryOptimizationsResponse();
        resp.isIgnoring = result;
        callback.onSuccess(resp);
        return resp;
    }
}
