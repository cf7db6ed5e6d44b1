/*
 * Callback receiving a binder together with a JSON result.
 */
package com.meituan.android.base.homepage;

import android.os.IBinder;

import org.json.JSONObject;

public interface BinderJsonCallback {

    void onResult(IBinder binder, JSONObject json);

}
