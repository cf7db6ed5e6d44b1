/*
 * Binds a framework PermissionnerDialogFragment to the fragment manager and tag it will be shown
 * with. Callers can then show it through PermissionDialog without knowing which fragment library
 * it uses.
 */
package com.sankuai.common.utils.permissionner.dialog;

import android.app.FragmentManager;

import com.sankuai.common.utils.permissionner.PermissionnerDialogFragmentBuilder;

/**
 * Shows the explanation dialog on a framework fragment manager under the given tag.
 */
public class FragmentPermissionDialog implements PermissionDialog {
    private final PermissionnerDialogFragmentBuilder.PermissionnerDialogFragment fragment;
    private final FragmentManager manager;
    private final String tag;

    public FragmentPermissionDialog(PermissionnerDialogFragmentBuilder.PermissionnerDialogFragment fragment,
            FragmentManager manager, String tag) {
        this.fragment = fragment;
        this.manager = manager;
        this.tag = tag;
    }

    @Override
    public void show() {
        // The fragment must not be null, and createDialogFragment returns null for an empty
        // permission list.
        fragment.show(manager, tag);
    }
}
