/*
 * Binds a support-library PermissionnerSupportDialogFragment to a support fragment manager and
 * tag. Callers then show it through PermissionDialog, the same way as the framework version.
 */
package com.sankuai.common.utils.permissionner.dialog;

import android.support.v4.app.FragmentManager;

import com.sankuai.common.utils.permissionner.PermissionnerDialogFragmentBuilder;

/**
 * Shows the explanation dialog on a support fragment manager under the given tag.
 */
public class SupportFragmentPermissionDialog implements PermissionDialog {
    private final PermissionnerDialogFragmentBuilder.PermissionnerSupportDialogFragment fragment;
    private final FragmentManager manager;
    private final String tag;

    public SupportFragmentPermissionDialog(PermissionnerDialogFragmentBuilder.PermissionnerSupportDialogFragment fragment,
            FragmentManager manager, String tag) {
        this.fragment = fragment;
        this.manager = manager;
        this.tag = tag;
    }

    @Override
    public void show() {
        // The fragment must not be null, and createSupportDialogFragment returns null for an empty
        // permission list.
        fragment.show(manager, tag);
    }
}
