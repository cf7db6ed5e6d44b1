/*
 * Declares the six host operations a permission flow needs (context, activity, dialog, runtime
 * request, rationale and self-check) so one flow can run against an activity or either kind of
 * fragment.
 */
package com.sankuai.common.utils.permissionner.requester;

import android.app.Activity;
import android.content.Context;

import com.sankuai.common.utils.permissionner.dialog.PermissionDialog;

import java.util.ArrayList;

public interface PermissionRequester {
    public Context getContext();

    public Activity getActivity();

    public PermissionDialog showPermissionDialog(ArrayList<String> permissions);

    public void requestPermissions(String[] permissions, int requestCode);

    public boolean shouldShowRationale(String permission);

    public int checkSelfPermission(String permission);
}
