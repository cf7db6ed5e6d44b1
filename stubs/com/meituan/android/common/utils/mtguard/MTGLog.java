// Stand-in for MTGuard's log: keeps the app's crash-log reporter and writes lines to logcat.
package com.meituan.android.common.utils.mtguard;

import android.util.Log;

public final class MTGLog {
    private MTGLog() {
    }

    public interface IMTGuardCrashLogReporter {
        void report(Throwable params);
    }

    public static final class MTGuardLog {
        private static volatile IMTGuardCrashLogReporter reporter;

        private MTGuardLog() {
        }

        public static void setReporter(IMTGuardCrashLogReporter r) {
            reporter = r;
        }

        public static IMTGuardCrashLogReporter getReporter() {
            return reporter;
        }

        public static void error(String tag, String message) {
            Log.e(tag, message);
        }
    }
}
