/*
 * Receives permission request results and rationale queries; the request id is the first parameter
 * in one method and the last in the other.
 */
package com.meituan.msi.privacy.permission;

public interface PermissionResultListener {

    void onRequestPermissionsResult(String reqId, String[] permissions, int[] grantResults);

    boolean shouldShowRationale(String[] permissions, String requestId);
}
