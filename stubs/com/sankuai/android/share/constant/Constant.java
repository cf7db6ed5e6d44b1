// Stand-in for the share SDK (outside code): its error codes.
package com.sankuai.android.share.constant;

public class Constant {
    public enum ErrorCode {
        Uninstalled(-2, "app not installed"),
        Data(-3, "share data error");

        public final int code;
        public final String message;

        ErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }
}
