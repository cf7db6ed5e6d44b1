/*
 * Shows an update prompt for one bundle and entry component as an untitled Activity, then reports
 * the user's choice through ActivityStackManager. start passes the bundle name and component as
 * extras. onCreate looks up the bundle's BundleInfo in UpdateManager to decide whether the update
 * is forced, whether the component is in the bundle's component list, and which tip to show. Those
 * two flags decide whether Cancel is shown, which confirm path runs, and whether the back key is
 * handled.
 */
package com.meituan.grocery.logistics.mrn.container.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.meituan.grocery.logistics.mrn.R;
import com.meituan.grocery.logistics.mrn.container.upgrade.model.BundleInfo;

public class UpdateReminderDialog extends Activity implements View.OnClickListener {

    private String bundleName;
    private String component;

    private boolean forceUpdate = false;
    private boolean componentInList;

    private static final String KEY_BUNDLE_NAME = "bundleName";
    private static final String KEY_COMPONENT = "component";
    private static final String TAG = "MRNBundleUpdateManager";

    public static void start(Context context, String bundleName, String entry) {
        com.meituan.grocery.logistics.base.log.Logger.log(TAG, "正在启动弹窗");
        Intent intent = new Intent(context, UpdateReminderDialog.class);
        // A new-task flag is needed because the given context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_BUNDLE_NAME, bundleName);
        intent.putExtra(KEY_COMPONENT, entry);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gms_update_reminder_dialog);
        com.meituan.grocery.logistics.base.log.Logger.log(TAG, "onCreate正在启动弹窗");
        Intent intent = getIntent();
        bundleName = intent.getStringExtra(KEY_BUNDLE_NAME);
        component = intent.getStringExtra(KEY_COMPONENT);
        BundleInfo info = UpdateManager.getInstance().getBundleInfo(bundleName);
        // If BundleInfo is missing or the chosen tip is empty, the text view keeps whatever text
        // the layout gives it.
        String content = "";
        if (info != null) {
            if (info.forceUpdate == 1) {
                forceUpdate = true;
            } else {
                forceUpdate = false;
            }
            if (info.componentList != null) {
                // With no component list, componentInList stays false and the general updateTip is
                // used.
                componentInList = info.componentList.contains(component);
            }
            content = componentInList ? info.componentUpdateTip : info.updateTip;
        }
        TextView textView = (TextView) findViewById(R.id.dialog_urd_gms_content);
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }

        TextView okBtn = (TextView) findViewById(R.id.dialog_urd_gms_confirm);
        TextView cancelBtn = (TextView) findViewById(R.id.dialog_urd_gms_cancel);
        // Cancel stays visible only when the update is not forced and the component is not in the
        // list.
        if (forceUpdate || componentInList) {
            cancelBtn.setVisibility(View.GONE);
        }
        cancelBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        // Touching outside does not close the dialog, so it ends only through a button or, where
        // allowed, the back key.
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_urd_gms_confirm) {
            finish();
            // Both buttons finish first. A component in the list confirms through confirmUpdate,
            // and every other case goes through the registered update callback.
            if (componentInList) {
                ActivityStackManager.getInstance().confirmUpdate();
            } else {
                ActivityStackManager.getInstance().getUpdateCallback().onConfirm();
            }
        } else if (v.getId() == R.id.dialog_urd_gms_cancel) {
            finish();
            ActivityStackManager.getInstance().getUpdateCallback().onCancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && componentInList) {
            // Returning false without calling super skips the Activity's default back handling
            // while the component is in the list.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
