/*
 * Adapts a support-library Fragment to PermissionRequester, forwarding checks and requests to the
 * fragment and showing the explanation dialog through the support fragment manager. As in the
 * platform-fragment variant, the fragment is held weakly, and each call yields null, false or
 * PERMISSION_DENIED once it is collected. Only checkSelfPermission carries the API 23 annotation
 * here, since it calls Context.checkSelfPermission directly.
 */
package com.sankuai.common.utils.permissionner.requester;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;

import com.sankuai.common.utils.permissionner.PermissionnerDialogFragmentBuilder;
import com.sankuai.common.utils.permissionner.dialog.PermissionDialog;
import com.sankuai.common.utils.permissionner.dialog.SupportFragmentPermissionDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SupportFragmentPermissionRequester implements PermissionRequester {

    /**
     * Weak so an outstanding requester does not keep a destroyed fragment alive.
     */
    WeakReference<Fragment> fragmentRef;

    public SupportFragmentPermissionRequester(@NonNull Fragment fragment) {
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

    @Override
    public Context getContext() {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            // This is also null when the fragment is not attached, which makes checkSelfPermission
            // report PERMISSION_DENIED.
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

    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        Fragment fragment = fragmentRef.get();
        if (fragment != null) {
            // Results come back to the fragment's onRequestPermissionsResult with this
            // requestCode.
            fragment.requestPermissions(permissions, requestCode);
        }
    }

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
        // Goes through the context, returning PERMISSION_DENIED when the fragment or its
        // context is gone.
        Context context = getContext();
        if (context != null) {
            return context.checkSelfPermission(permission);
        }
        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * Builds the support dialog fragment and adds it to getFragmentManager, the support manager
     * that holds this fragment, under its own tag. Returns null and shows nothing when the builder
     * gives no fragment.
     */
    private static PermissionDialog showDialog(@NonNull Fragment fragment, ArrayList<String> permissions) {
        PermissionnerDialogFragmentBuilder.PermissionnerSupportDialogFragment dialogFragment = PermissionnerDialogFragmentBuilder.createSupportDialogFragment(permissions);
        if (dialogFragment != null) {
            PermissionDialog dialog = new SupportFragmentPermissionDialog(dialogFragment, fragment.getFragmentManager(), "permissionner_dialog_for_support_fragment");
            dialog.show();
            return dialog;
        }
        return null;
    }
}
