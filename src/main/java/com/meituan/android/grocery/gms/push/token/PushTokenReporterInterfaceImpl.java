/*
 * Entry point the shared push service calls to report the token. It passes the application context
 * to PushTokenReporter, which does all the checks and the upload.
 */
package com.meituan.android.grocery.gms.push.token;

import android.content.Context;

import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.jservice.push.PushTokenReporterInterface;

public class PushTokenReporterInterfaceImpl implements PushTokenReporterInterface {

    @Override
    public void reportToken() {
        refreshPushToken(AppContext.getApplication());
    }

    private void refreshPushToken(Context context) {
        PushTokenReporter.reportPushToken2(context);
    }

}
