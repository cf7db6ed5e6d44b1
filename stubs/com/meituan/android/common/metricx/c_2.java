// Stand-in for the MetricX monitoring SDK (outside code): holds the environment facts of the app
// (user id, uuid, token...) that metric reports carry.
package com.meituan.android.common.metricx;

public class c_2 {
    private static final c_2 INSTANCE = new c_2();
    private volatile a_2 env;

    public static c_2 a() {
        return INSTANCE;
    }

    /** init with the environment facts */
    public c_2 a(a_2 envInfo) {
        this.env = envInfo;
        return this;
    }

    public a_2 b() {
        return env;
    }

    public abstract static class a_2 {
        /** city id */
        public abstract long h();

        /** user id */
        public abstract String i();

        /** app name */
        public abstract String g();

        /** uuid */
        public abstract String j();

        /** channel */
        public abstract String e();

        /** token */
        public abstract String c();

        /** apk info */
        public abstract String d();
    }
}
