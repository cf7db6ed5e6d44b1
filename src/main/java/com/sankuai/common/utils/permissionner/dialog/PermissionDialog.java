package com.sankuai.common.utils.permissionner.dialog;

/**
 * The explanation dialog of a permission request, whichever fragment manager shows it.
 */
public interface PermissionDialog {
    void show();
}
