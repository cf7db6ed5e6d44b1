/*
 * Supplies an IPermissionGuard instance that is annotated as never null.
 */
package com.meituan.android.privacy.interfaces;

import android.support.annotation.NonNull;

public interface PermissionGuardProvider {
    @NonNull
    IPermissionGuard getPermissionGuard();
}
