/*
 * Shows the soft keyboard for the caller's activity on the UI thread. It reports platform error
 * 58999 when the callback has no activity, and API error 57998 when showing the input throws.
 */
package com.meituan.msi.api.keyboard;

import android.app.Activity;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.api.component.input.InputMethodUtils;
import com.meituan.msi.bean.MsiCallback;

public class KeyboardApi implements IMsiApi {
  @MsiApiMethod(name = "showKeyboard", onUiThread = true)
  public void showKeyboard(MsiCallback callback) {
    Activity activity = callback.getActivity();
    if (activity == null) {
      callback.onError("activity is null", ApiErrorInfo.ofPlatform(58999));
      return;
    }
    // Any exception from the input utility is turned into an error carrying its message instead of
    // being thrown.
    try {
      InputMethodUtils.showSoftInput(activity);
      callback.onSuccess(null);
    } catch (Exception e) {
      callback.onError("showKeyboard exception: " + e.getMessage(), ApiErrorInfo.ofApi(57998));
    }
  }
}
