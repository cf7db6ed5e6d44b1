/*
 * Adapts a platform Activity to the PermissionRequester calls: permission checks, rationale
 * queries and runtime requests go straight to the activity, and the explanation dialog is built
 * and shown through a fragment manager. The activity is held weakly, so every call first reads the
 * reference and falls back to null, false or PERMISSION_DENIED once it has been collected. Callers
 * get a fresh read of the activity on each call rather than a cached one.
 */
package com.sankuai.common.utils.permissionner.requester;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;

import com.sankuai.common.utils.permissionner.PermissionnerDialogFragmentBuilder;
import com.sankuai.common.utils.permissionner.dialog.FragmentPermissionDialog;
import com.sankuai.common.utils.permissionner.dialog.PermissionDialog;
import com.sankuai.common.utils.permissionner.dialog.SupportFragmentPermissionDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityPermissionRequester implements PermissionRequester {

    /**
     * Weak so the requester never keeps a finished activity alive; it may be cleared at any point
     * between two calls.
     */
    WeakReference<Activity> activityRef;

    public ActivityPermissionRequester(@NonNull Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public Activity getActivity() {
        return activityRef.get();
    }

    @Override
    public Context getContext() {
        return activityRef.get();
    }

    @Override
    public PermissionDialog showPermissionDialog(ArrayList<String> permissions) {
        // Local strong copy so the referent cannot be cleared between the null check and the call
        // that uses it.
        Activity activity = activityRef.get();
        if (activity != null) {
            return showDialog(activity, permissions);
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void requestPermissions(String[] permissions, int requestCode) {
        Activity activity = activityRef.get();
        if (activity != null) {
            // Results come back through the activity's own onRequestPermissionsResult with this
            // requestCode, not through this class.
            activity.requestPermissions(permissions, requestCode);
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean shouldShowRationale(String permission) {
        Activity activity = activityRef.get();
        if (activity != null) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int checkSelfPermission(String permission) {
        Activity activity = activityRef.get();
        if (activity != null) {
            return activity.checkSelfPermission(permission);
        }
        // A collected activity reads as not granted.
        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * Chooses the dialog type by activity type: a FragmentActivity gets a support-library dialog
     * on its support fragment manager, and any other activity gets a platform dialog on
     * getFragmentManager. The two tags differ, so a dialog added by one path is not found under
     * the other's tag. Returns null without showing anything when the builder yields no fragment.
     */
    private static PermissionDialog showDialog(@NonNull Activity activity, ArrayList<String> permissions) {
        if (activity instanceof FragmentActivity) {
            PermissionnerDialogFragmentBuilder.PermissionnerSupportDialogFragment dialogFragment =
                    PermissionnerDialogFragmentBuilder.createSupportDialogFragment(permissions);
            if (dialogFragment != null) {
                PermissionDialog dialog = new SupportFragmentPermissionDialog(dialogFragment,
                        ((FragmentActivity) activity).getSupportFragmentManager(), "permissionner_dialog_for_fragment_activity");
                dialog.show();
                return dialog;
            }
        } else {
            PermissionnerDialogFragmentBuilder.PermissionnerDialogFragment dialogFragment =
                    PermissionnerDialogFragmentBuilder.createDialogFragment(permissions);
            if (dialogFragment != null) {
                PermissionDialog dialog = new FragmentPermissionDialog(dialogFragment,
                        activity.getFragmentManager(), "permissionner_dialog_for_activity");
                dialog.show();
                return dialog;
            }
        }
        return null;
    }
}
