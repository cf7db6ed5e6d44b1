/*
 * Bridges the SSO account service to JavaScript. loadAllAccounts lists the accounts with the login
 * type, and switchAccount binds an account by id and login name. Both look up ISSOMisOperator
 * under the sso-mis-operator key on each call and resolve with code -1 when it is absent.
 * Otherwise they resolve from the service's callback, so the result arrives whenever the service
 * calls back. Service errors pass through with their own code and message, and this code never
 * rejects the promise.
 */
package com.meituan.grocery.logistics.mrn.bridge;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.sso.ISSOMisOperator;
import com.meituan.grocery.logistics.jservice.sso.SSOAccountInfo;
import com.meituan.grocery.logistics.mrnservice.ResultBuilder;

import java.util.List;

import javax.annotation.Nonnull;

public class XMSSSOModule extends ReactContextBaseJavaModule {
    private static final String TAG = "XMSSSOModule";
    private static final String KEY_MIS = "loginName";
    private static final String KEY_ACCOUNT_ID = "id";

    public XMSSSOModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return TAG;
    }

    /**
     * 获取账号列表
     * @param promise 返回账号列表(accounts)和登录类型(loginType)
     */
    @ReactMethod
    public void loadAllAccounts(ReadableMap args, Promise promise) {

        ISSOMisOperator service = ServiceLoaderUtil.getService(ISSOMisOperator.class, "sso-mis-operator");
        if(service == null) {
            promise.resolve(new ResultBuilder().setCode(-1).setMsg("sso-mis-operator not found").build());
            return;
        }
        // The promise is resolved only inside these callbacks, so the timing of the result depends
        // on the service.
        service.fetchAccountList(new ISSOMisOperator.AccountListCallback() {
            @Override
            public void onSuccess(List<SSOAccountInfo> accountInfoList, String loginType) {
                // A null or empty list resolves with no accounts.
                if(accountInfoList == null) {
                    accountInfoList = new java.util.ArrayList<>();
                }
                AppLogger.info(TAG, "loadAllAccounts, accountInfoList: " + accountInfoList.size());
                WritableMap writableMap = Arguments.createMap();
                WritableArray array = Arguments.createArray();
                for (SSOAccountInfo accountInfo : accountInfoList) {
                    WritableMap childMap = Arguments.createMap();

                    // Each account becomes one map whose keys match the SSOAccountInfo field
                    // names.
                    childMap.putString("account", accountInfo.account);
                    childMap.putString("loginName", accountInfo.loginName);
                    childMap.putString("entName", accountInfo.entName);
                    childMap.putString("bizName", accountInfo.bizName);
                    childMap.putString("interCode", accountInfo.interCode);
                    childMap.putString("mobile", accountInfo.mobile);
                    // Long ids are passed as JavaScript numbers (doubles) so that values outside
                    // the int range keep their value.
                    childMap.putDouble("id", (double)accountInfo.id);
                    childMap.putDouble("bizId", (double)accountInfo.bizId);
                    childMap.putDouble("entId", (double)accountInfo.entId);
                    childMap.putInt("currentAccount", accountInfo.currentAccount);
                    array.pushMap(childMap);
                }
                // Result shape: data.accounts holds the per-account maps and data.loginType the
                // string passed to onSuccess.
                writableMap.putArray("accounts", array);
                writableMap.putString("loginType", loginType);
                promise.resolve(new ResultBuilder().setCode(0).setMsg("成功").setData(writableMap).build());
            }

            @Override
            public void onError(int code, String errorMsg) {
                // The cast selects the WritableMap overload of setData for the null argument, so
                // errors carry no data.
                promise.resolve(new ResultBuilder().setCode(code).setMsg(errorMsg).setData((WritableMap)null).build());
            }
        });
    }

    /**
     * 绑定账号
     */
    @ReactMethod
    public void switchAccount(ReadableMap args, Promise promise) {
        ResultBuilder resultBuilder = new ResultBuilder();
        if (args == null) {
            resultBuilder.setCode(400);
            resultBuilder.setMsg("argument is null.");
            promise.resolve(resultBuilder.build());
            return;
        }
        // Absent keys keep these defaults, an id of -1 and an empty login name, and both are still
        // passed to bindAccount; the (long) cast below drops any fraction, so 12.9 becomes 12.
        long accountId = -1;
        String mis = "";

        if (args.hasKey(KEY_ACCOUNT_ID)) {
            // getDouble reads the id, so JavaScript ids beyond the int range are passed
            // through.
            accountId = (long) args.getDouble(KEY_ACCOUNT_ID);
        }

        if (args.hasKey(KEY_MIS)) {
            mis = args.getString(KEY_MIS);
        }

        ISSOMisOperator service = ServiceLoaderUtil.getService(ISSOMisOperator.class, "sso-mis-operator");
        if(service == null) {
            promise.resolve(resultBuilder.setCode(-1).setMsg("sso-mis-operator not found").build());
            return;
        }
        // The same resultBuilder is filled in by whichever callback runs, overwriting the code and
        // message it started without.
        service.bindAccount(accountId, mis, new ISSOMisOperator.BindResultCallback() {
            @Override
            public void onSuccess(String msg) {
                // Success carries code 0 and the service's message, with no data.
                WritableMap result = resultBuilder.setCode(0).setMsg(msg).build();
                promise.resolve(result);
            }

            @Override
            public void onError(int code, String errorMsg) {
                WritableMap result = resultBuilder.setCode(code).setMsg(errorMsg).build();
                promise.resolve(result);
            }
        });
    }
}
