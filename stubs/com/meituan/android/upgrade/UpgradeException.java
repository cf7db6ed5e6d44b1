// Stand-in for the upgrade SDK's failure (outside code).
package com.meituan.android.upgrade;

public class UpgradeException extends Exception {
    public UpgradeException(String message, Throwable cause) {
        super(message, cause);
    }
}
