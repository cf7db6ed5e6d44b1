/*
 * Card side codes: front 0, back 1, both 2.
 */
package com.meituan.android.edfu.cardscanner.constants;

public class SideConstants {

    public static final int SIDE_FRONT = 0;
    public static final int SIDE_BACK = 1;
    public static final int SIDE_BOTH = 2;

}
