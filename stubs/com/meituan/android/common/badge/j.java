// Stand-in for the Badge device-info SDK (outside code): report settings (log level, debug).
package com.meituan.android.common.badge;

public class j {
    public final int level;
    public final boolean debug;

    j(int level, boolean debug) {
        this.level = level;
        this.debug = debug;
    }

    public static class a_2 {
        private int level = 3;
        private boolean debug;

        /** log level */
        public a_2 c(int level) {
            this.level = level;
            return this;
        }

        /** debug */
        public a_2 a(boolean debug) {
            this.debug = debug;
            return this;
        }

        /** build */
        public j a() {
            return new j(level, debug);
        }
    }
}
