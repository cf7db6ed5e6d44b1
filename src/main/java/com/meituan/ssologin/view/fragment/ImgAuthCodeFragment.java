/*
 * Shows a dialog with one field for the picture captcha; newInstance stores the account in the
 * fragment's arguments. Confirming sends the account, the device id and the typed text to the SSO
 * server's checkCaptcha. A response code of 200 calls onConfirm on the callback, while any other
 * code or a failed request calls onCancel. Cancelling also calls onCancel, and every path skips
 * the callback when none was set.
 */
package com.meituan.ssologin.view.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.meituan.ssologin.EnvironmentSelector;
import com.meituan.ssologin.entity.AppInfo;
import com.meituan.ssologin.entity.response.CheckCaptchaResponse;
import com.meituan.ssologin.retrofit.KNetObserver;
import com.meituan.ssologin.retrofit.RetrofitManager;
import com.meituan.ssologin.retrofit.RxHelper;
import com.meituan.ssologin.utils.LoadingHelper;

import io.reactivex.disposables.Disposable;

/**
 * Asks for the picture captcha of a login; a captcha the server accepts calls onConfirm, cancel
 * calls onCancel.
 */
public class ImgAuthCodeFragment extends DialogFragment {
    /**
     * Optional; it may still be null when a result arrives, and every use checks for that.
     */
    private LoadingHelper.DialogCallback callback;

    public static ImgAuthCodeFragment newInstance(String account) {
        ImgAuthCodeFragment fragment = new ImgAuthCodeFragment();
        Bundle args = new Bundle();
        args.putString("account", account);
        fragment.setArguments(args);
        return fragment;
    }

    public void setDialogCallback(LoadingHelper.DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Reached on back press or outside touch. The negative button dismisses rather than cancels,
     * so it calls onCancel itself in onCreateDialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onCancel();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        input.setHint("图形验证码");
        return new AlertDialog.Builder(getActivity()).setTitle("请输入验证码").setView(input)
                .setNegativeButton("取消", (d, w) -> {
                    if (callback != null) {
                        callback.onCancel();
                    }
                })
                .setPositiveButton("确定", (d, w) -> check(input.getText().toString()))
                .create();
    }

    private void check(String captcha) {
        // The result is cast to CheckCaptchaResponse in onResult, so the service call must emit
        // that type.
        RetrofitManager.getInstance().getService(EnvironmentSelector.environment.getSsoBaseUrl())
                .checkCaptcha(getArguments().getString("account"), AppInfo.getInstance().getDeviceId(), captcha)
                .compose(RxHelper.singleModeThread()).subscribe(new KNetObserver() {
                    @Override
                    public void onStart(Disposable d) {
                    }

                    @Override
                    public void onResult(Object o) {
                        if (callback == null) {
                            return;
                        }
                        // Only code 200 counts as accepted. For example, a wrong captcha answered
                        // with any other code ends in onCancel, just like the network failure
                        // below.
                        if (((CheckCaptchaResponse) o).getCode() == 200) {
                            callback.onConfirm();
                        } else {
                            callback.onCancel();
                        }
                    }

                    @Override
                    public void onFailure(String errorString) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
    }
}
