/*
 * Answers two account calls from the stored session token. The session check reports logged in
 * exactly when the token is non-empty. Logout succeeds at once when there is no token; otherwise
 * it hands off to the SDK logout and maps that listener's two methods to success, or to an error
 * with code 20001.
 */
package com.meituan.msi.api.impl.bizaccount;

import android.text.TextUtils;

import com.meituan.epassport.base.EpassportSdk;
import com.meituan.epassport.base.network.g;
import com.meituan.msi.bean.MsiCallback;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.bizaccount.IBizCheckSessionApi;
import com.meituan.msi.api.bizaccount.IBizLogoutApi;
import com.meituan.msi.api.bizaccount.model.BizCheckSessionResp;
import com.meituan.msi.api.ApiErrorInfo;

public class BizAccountApi implements IBizCheckSessionApi, IBizLogoutApi {
  /**
   * API error code used only when the SDK reports a logout failure.
   */
  private final static int loginErrorCode = 20001;

  /**
   * 当前登录态检查
   */
  @MsiApiDefaultImpl
  @Override
  public void bizCheckSession(final MsiCallback callback) {
    BizCheckSessionResp resp = new BizCheckSessionResp();
    resp.isLogin = isLoggedIn();
    callback.onSuccess(resp);
  }

  /**
   * 退出登录
   */
  @MsiApiDefaultImpl
  @Override
  public void bizLogout(final MsiCallback callback) {
    if (!isLoggedIn()) {
      callback.onSuccess(null);
      return;
    }
    EpassportSdk.logout(MsiEnvironment.getContext(), new g() {
      @Override
      public void a() {
        callback.onSuccess(null);
      }

      @Override
      public void a(String cause) {
        // The failure overload receives the cause text, which is appended to the error message.
        callback.onError("bizLogout failed, cause: " + cause, ApiErrorInfo.ofApi(loginErrorCode));
      }
    });
  }

  /**
   * A null or empty token counts as logged out.
   */
  private boolean isLoggedIn() {
    return !TextUtils.isEmpty(EpassportSdk.getToken());
  }
}
