/*
 * Runs one ssoid renewal through SsoManager and passes its outcome to every callback queued in
 * AccountSession. The progress dialog is created first, so it is already showing while the request
 * runs. onResponse and onError both end in done, which empties the queue, clears the busy flag,
 * dismisses the dialog if one exists and finishes the activity.
 */
package com.meituan.ssologin.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.meituan.ssologin.AccountSession;
import com.meituan.ssologin.RenewalCallback;
import com.meituan.ssologin.SsoManager;
import com.meituan.ssologin.entity.response.TgcLoginResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Renews the ssoid for extra "key_client_id" (with a progress dialog when "key_show_ui"), hands the
 * result to every callback waiting in AccountSession, and closes.
 */
public class RenewalSsoActivity extends Activity {
    /**
     * Stays null unless key_show_ui was true, which is why done checks it before dismissing.
     */
    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("key_show_ui", false)) {
            progress = ProgressDialog.show(this, null, "请稍候");
        }
        SsoManager.getInstance().renewSsoid(this, getIntent().getStringExtra("key_client_id"), new RenewalCallback() {
            @Override
            public void onSuccess(String ssoid, long expireTime, String firstLoginType) {
                // onSuccess never calls done, so the queue, the busy flag and the open activity
                // all remain until onResponse or onError arrives.
                for (RenewalCallback c : take()) {
                    c.onSuccess(ssoid, expireTime, firstLoginType);
                }
            }

            @Override
            public void onResponse(TgcLoginResponse response) {
                for (RenewalCallback c : AccountSession.instance.getListeners()) {
                    c.onResponse(response);
                }
                done();
            }

            @Override
            public void onError(int code, String msg) {
                for (RenewalCallback c : take()) {
                    c.onError(code, msg);
                }
                done();
            }
        });
    }

    /**
     * A snapshot of the queue, so a callback that changes the listener list cannot disturb the
     * loop running over it.
     */
    private List<RenewalCallback> take() {
        return new ArrayList<>(AccountSession.instance.getListeners());
    }

    private void done() {
        // Every waiting callback has been answered by this point, so the queue is emptied before
        // the busy flag lets a new renewal begin.
        AccountSession.instance.getListeners().clear();
        AccountSession.instance.setBusy(false);
        if (progress != null) {
            progress.dismiss();
        }
        finish();
    }
}
