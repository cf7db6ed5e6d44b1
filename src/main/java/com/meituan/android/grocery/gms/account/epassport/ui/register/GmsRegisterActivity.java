/*
 * Hosts the register fragment in a title-less activity and supplies the callback that decides how
 * sign-up failures are shown. A ServerException with code 1047 opens a dialog whose positive
 * button starts the account login flow and closes this activity, and any other ServerException is
 * shown as a toast. Returning true tells the fragment the failure was handled, so it skips its own
 * message. Any other throwable returns false and falls through to the fragment's default handling.
 */
package com.meituan.android.grocery.gms.account.epassport.ui.register;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.meituan.android.grocery.gms.R;
import com.meituan.epassport.base.network.errorhandling.ServerException;
import com.meituan.epassport.base.utils.ToastUtils;
import com.meituan.grocery.logistics.base.log.Logger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;

public class GmsRegisterActivity extends AppCompatActivity {
    private static final String TAG = "GmsRegisterActivity";
    /**
     * Server error code that opens the go-to-login dialog instead of showing a toast.
     */
    private static final int LOGIN_REQUIRED_CODE = 1047;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, or the framework throws.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gms_register);
        GmsRegisterFragment fragment = new GmsRegisterFragment();
        // The callback is set before the transaction commits, so the fragment's handlers never run
        // with its default callback.
        fragment.setCallback(new RegisterCallback() {
            @Override
            public boolean handleSignUpFailure(Throwable throwable) {
                if (throwable instanceof ServerException) {
                    ServerException e = (ServerException) throwable;
                    if (e.code == LOGIN_REQUIRED_CODE) {
                        new AlertDialog.Builder(GmsRegisterActivity.this)
                                .setTitle("温馨提示")
                                .setMessage(e.getErrorMsg())
                                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ServiceLoaderUtil.getAccount().login();
                                        GmsRegisterActivity.this.finish();
                                    }
                                })
                                .setNegativeButton("更换手机号", null)
                                .create()
                                .show();
                    } else {
                        ToastUtils.show(GmsRegisterActivity.this, e.getErrorMsg());
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onPrivacyClick() {
                Logger.info(TAG, "onPrivacyClick");
                return true;
            }
        });
        // replace removes any fragment already in the container before adding this one.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
