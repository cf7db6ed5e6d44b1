/*
 * Builds an HTTP Range header value from start and end strings, for example "0" and "99" give
 * "bytes=0-99".
 */
package com.meituan.android.mss.download;

import com.meituan.android.mss.utils.StringUtils;

public class ByteRange {

    private String start;

    private String end;

    public ByteRange(String start, String end) {
        this.start = start;
        this.end = end;
    }

    public String toHeaderValue() {
        // The empty result is returned only when both ends are empty; start "100" with end ""
        // gives "bytes=100-".
        if (StringUtils.isEmpty(start) && StringUtils.isEmpty(end)) {
            return "";
        }

        return "bytes=" + this.start + "-" + this.end;
    }

}
