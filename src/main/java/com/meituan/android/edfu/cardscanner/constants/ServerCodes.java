/*
 * Server status codes: STATUS_NONE is 0, and the other three are named by their values, 2001 to
 * 2003.
 */
package com.meituan.android.edfu.cardscanner.constants;

public class ServerCodes {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_2001 = 2001;
    public static final int STATUS_2002 = 2002;
    public static final int STATUS_2003 = 2003;

}
