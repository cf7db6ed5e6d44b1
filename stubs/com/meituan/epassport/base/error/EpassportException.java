// Stand-in for the EPassport SDK (outside code): an error as the pages show it (whether to show it, and the text).
package com.meituan.epassport.base.error;

public class EpassportException extends RuntimeException {
    private final int code;
    private final boolean show;

    public EpassportException(int code, String message, boolean show) {
        super(message);
        this.code = code;
        this.show = show;
    }

    public int getCode() {
        return code;
    }

    public boolean isShow() {
        return show;
    }

    public String getShowMessage() {
        return getMessage();
    }
}
