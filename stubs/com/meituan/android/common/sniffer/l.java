// Stand-in for the Sniffer event SDK (outside code): the app's user id, apk info and city.
package com.meituan.android.common.sniffer;

public interface l {
    /** user id */
    String a();

    /** city */
    String b();

    /** apk info */
    String c();
}
