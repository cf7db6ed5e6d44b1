package com.meituan.android.aurora;

import android.util.Log;

/** Aurora's debug log switch: on when the tag "AuroraLogger" is loggable at DEBUG. */
final class AuroraLogger {
    private AuroraLogger() {
    }

    static boolean isEnabled() {
        return Log.isLoggable("AuroraLogger", Log.DEBUG);
    }
}
