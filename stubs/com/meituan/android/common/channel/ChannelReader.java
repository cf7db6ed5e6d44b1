// Stand-in for the APK channel reader (outside code). The real one reads the channel block that
// the build writes into the APK signature area; here the same values come from the application's
// <meta-data> (key "channel" for the channel, any other key as given).
package com.meituan.android.common.channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ChannelReader {
    private ChannelReader() {
    }

    public static String getChannel(Context context) {
        return getChannelInfo(context, "channel");
    }

    /** The meta-data value of that key, or null. */
    public static String getChannelInfo(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
