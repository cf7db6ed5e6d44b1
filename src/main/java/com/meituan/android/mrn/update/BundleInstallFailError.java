/*
 * Checked exception that carries the install type and the numeric error code of a failed bundle
 * install.
 */
package com.meituan.android.mrn.update;

public class BundleInstallFailError extends Exception {
    private BundleInstallType type;
    private int errorCode;

    public BundleInstallFailError(BundleInstallType type, int errorCode) {
        // For example, DIFF with code 3 gives the message "errorCode = 3, type = DIFF".
        super(String.format("errorCode = %s, type = %s", errorCode, type));
        this.type = type;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public BundleInstallType getInstallType() {
        return type;
    }
}
