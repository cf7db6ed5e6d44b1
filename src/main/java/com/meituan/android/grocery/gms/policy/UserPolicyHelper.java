/*
 * Shows the privacy policy dialog until the user has agreed once, persisting agreement as a
 * boolean under key_user_policy_showed in the gms_user_policy store.
 */
package com.meituan.android.grocery.gms.policy;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;

import com.meituan.grocery.logistics.monitor.cipstorage.CipStorageWrapper;

public class UserPolicyHelper {
    private static final String PREFS_NAME = "gms_user_policy";
    private static final String KEY_POLICY_SHOWED = "key_user_policy_showed";

    /**
     * 根据需求，展示用户协议弹框
     */
    public static void showPolicyIfNeeded(FragmentManager fm, PolicyResultCallback resultCallback) {
        // The callback gets true only when the user agrees during this call; if the flag is
        // already set it gets false right away.
        if (!isPolicyShown()) {
            showPolicyDialog(fm, resultCallback);
        } else  if (resultCallback != null) {
            resultCallback.onResult(false);
        }
    }

    /**
     * The flag is written only when the user agrees, so a shown policy is an agreed one.
     */
    public static boolean hasAgreed() {
        return isPolicyShown();
    }

    public static boolean isPolicyShown() {
        return CipStorageWrapper.getInstance().getBoolean3(KEY_POLICY_SHOWED, false, PREFS_NAME);
    }

    private static void showPolicyDialog(FragmentManager fm, PolicyResultCallback resultCallback) {
        PrivicyPolicyDialog dialog = new PrivicyPolicyDialog();
        dialog.show(fm, "policyDialog");
        // No dismiss listener is set, so when the warning tip after a refusal is confirmed the
        // dialog finishes the host activity.
        dialog.setAgreeDismissListener(
                (dialog1) -> {
                    onPolicyAgreed(resultCallback, dialog1);
                });
    }

    private static void onPolicyAgreed(PolicyResultCallback callback, DialogInterface dialogInterface) {
        // The flag is stored before dismissing, so a later showPolicyIfNeeded skips the dialog
        // even if the callback throws.
        CipStorageWrapper.getInstance().putBoolean(KEY_POLICY_SHOWED, true, PREFS_NAME);
        dialogInterface.dismiss();
        if (callback != null) {
            callback.onResult(true);
        }
    }
}
