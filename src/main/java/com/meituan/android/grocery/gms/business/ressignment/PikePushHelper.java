/*
 * Called by ReassignmentInitializer at startup; init only calls ReassignmentPikeClient.getInstance
 * with the application and discards the returned instance.
 */
package com.meituan.android.grocery.gms.business.ressignment;

import android.app.Application;
import android.support.annotation.NonNull;

public class PikePushHelper {
    private static final String TAG = "PikePushCreator";

    public static void init(@NonNull Application application) {
        ReassignmentPikeClient.getInstance(application);
    }
}
