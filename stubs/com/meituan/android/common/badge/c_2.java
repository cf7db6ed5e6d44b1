// Stand-in for the Badge device-info SDK (outside code): the app's source of the reported device facts.
package com.meituan.android.common.badge;

import java.util.List;

public interface c_2 {
    /** uuid */
    String a();

    /** one id */
    String b();

    /** badge category */
    String c();

    /** local one id */
    String d();

    /** user token */
    String e();

    /** city id */
    String f();

    /** user id */
    String g();

    /** push token */
    String h();

    /** channel */
    String i();

    /** apk info */
    String j();

    /** bid */
    String k();

    /** cid */
    String l();

    /** extra key-value pairs per cid */
    List<f_2> m();
}
