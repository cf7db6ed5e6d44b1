// Stand-in for the IM SDK's base utilities (outside code).
package com.sankuai.xm.base.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
