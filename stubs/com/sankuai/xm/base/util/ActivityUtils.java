// Stand-in for the IM SDK's base utilities (outside code): whether an intent names an Activity that can start.
package com.sankuai.xm.base.util;

import android.content.Context;
import android.content.Intent;

public class ActivityUtils {
    public static boolean canStartActivity(Context context, Intent intent) {
        return context != null && intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }
}
