package com.sankuai.common.utils.permissionner;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builds the dialog shown before a runtime permission request: it lists, by their system labels, the
 * permissions that are about to be asked for. There is no dialog for an empty list.
 */
public final class PermissionnerDialogFragmentBuilder {
    private static final String ARG_PERMISSIONS = "permissionner_permissions";

    private PermissionnerDialogFragmentBuilder() {
    }

    public static PermissionnerDialogFragment createDialogFragment(ArrayList<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return null;
        }
        PermissionnerDialogFragment fragment = new PermissionnerDialogFragment();
        fragment.setArguments(arguments(permissions));
        return fragment;
    }

    public static PermissionnerSupportDialogFragment createSupportDialogFragment(ArrayList<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return null;
        }
        PermissionnerSupportDialogFragment fragment = new PermissionnerSupportDialogFragment();
        fragment.setArguments(arguments(permissions));
        return fragment;
    }

    private static Bundle arguments(ArrayList<String> permissions) {
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_PERMISSIONS, permissions);
        return args;
    }

    /** The explanation: one line per permission, its system label or, without one, its name. */
    static String message(Context context, Bundle args) {
        StringBuilder text = new StringBuilder("需要以下权限：");
        ArrayList<String> permissions = args == null ? null : args.getStringArrayList(ARG_PERMISSIONS);
        if (permissions != null) {
            PackageManager pm = context.getPackageManager();
            for (String permission : permissions) {
                CharSequence label = permission;
                try {
                    label = pm.getPermissionInfo(permission, 0).loadLabel(pm);
                } catch (PackageManager.NameNotFoundException e) {
                    // an unknown permission is shown by its name
                }
                text.append('\n').append(label);
            }
        }
        return text.toString();
    }

    static Dialog createDialog(Context context, Bundle args) {
        return new AlertDialog.Builder(context).setTitle("权限申请").setMessage(message(context, args))
                .setPositiveButton("知道了", null).create();
    }

    /** The dialog for activities and framework fragments. */
    public static class PermissionnerDialogFragment extends android.app.DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return createDialog(getActivity(), getArguments());
        }
    }

    /** The dialog for support activities and fragments. */
    public static class PermissionnerSupportDialogFragment extends android.support.v4.app.DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return createDialog(getActivity(), getArguments());
        }
    }
}
