/*
 * Adapts a platform android.app.Fragment to PermissionRequester, sending checks, rationale queries
 * and requests through the fragment and showing the explanation dialog on the fragment's own
 * manager. The fragment is held weakly, and each method reads the reference once, returning null,
 * false or PERMISSION_DENIED when it is gone. checkSelfPermission depends on getContext, so both
 * share the API 23 requirement.
 */
package com.sankuai.common.utils.permissionner.requester;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;

import com.sankuai.common.utils.permissionner.PermissionnerDialogFragmentBuilder;
import com.sankuai.common.utils.permissionner.dialog.FragmentPermissionDialog;
import com.sankuai.common.utils.permissionner.dialog.PermissionDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FragmentPermissionRequester implements PermissionRequester {

    WeakReference<Fragment> fragmentRef;

    public FragmentPermissionRequester(@NonNull Fragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public Activity getActivity() {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            return fragment.getActivity();
        }
        return null;
    }

    /**
     * Annotated for API 23 because android.app.Fragment only gained getContext at that level; it
     * also returns null while the fragment is not attached to a host.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public Context getContext() {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            return fragment.getContext();
        }
        return null;
    }

    @Override
    public PermissionDialog showPermissionDialog(ArrayList<String> permissions) {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            return showDialog(fragment, permissions);
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            // Results arrive in the fragment's onRequestPermissionsResult with this requestCode.
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean shouldShowRationale(String permission) {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            return fragment.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int checkSelfPermission(String permission) {
        // android.app.Fragment has no checkSelfPermission, so the check goes through its context.
        // Returns PERMISSION_DENIED when the fragment or its context is gone.
        Context context = getContext();
        if (context != null) {
            return context.checkSelfPermission(permission);
        }
        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * Uses the platform dialog builder because a platform fragment manager only takes platform
     * fragments, and attaches the dialog to getFragmentManager, the manager the fragment itself
     * lives in, under a tag of its own. Returns null without showing anything when the builder
     * yields no fragment.
     */
    private static PermissionDialog showDialog(@NonNull Fragment fragment, ArrayList<String> permissions) {
        PermissionnerDialogFragmentBuilder.PermissionnerDialogFragment dialogFragment = PermissionnerDialogFragmentBuilder.createDialogFragment(permissions);
        if (dialogFragment != null) {
            PermissionDialog dialog = new FragmentPermissionDialog(dialogFragment, fragment.getFragmentManager(), "permissionner_dialog_for_fragment");
            dialog.show();
            return dialog;
        }
        return null;
    }
}
