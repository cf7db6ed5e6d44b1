// Stand-in for the common utils' shortcut result (outside code): success, or a code and message of the failure.
package com.sankuai.common.utils.shortcut;

public class ShortcutResult {
    private final boolean success;
    private final int code;
    private final String message;

    public ShortcutResult(boolean success, int code, String message) {
        this.success = success;
        this.code = code;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
