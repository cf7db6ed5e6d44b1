// Stand-in for the Babel log-report SDK (outside code): the app's environment facts for reports.
package com.meituan.android.common.babel;

public abstract class b_2 {
    /** app version */
    public abstract String a();

    /** report token */
    public abstract String b();

    /** apk info */
    public abstract String c();

    /** uuid */
    public abstract String d();

    /** build number */
    public abstract String e();

    /** app name */
    public abstract String g();

    /** channel */
    public abstract String h();
}
