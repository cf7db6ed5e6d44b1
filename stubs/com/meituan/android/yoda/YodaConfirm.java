// Stand-in for the Yoda risk-verification SDK (sign-in/risk service, not rebuilt): startConfirm fetches the request's
// data (offered types and page content) from the verification server (the local server stand-in when it runs), keeps
// it in RequestStore with the caller's listener and opens the page host YodaConfirmActivity for the request code; the
// pages hand their pass (onYodaResponse) or refusal (onError) to that listener. A request the server refuses goes to
// onError with the server's error. Nothing passes here: only the server's check of what the user entered.
package com.meituan.android.yoda;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.activity.YodaConfirmActivity;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.data.RequestStore;
import com.meituan.android.yoda.data.VerifyData;
import com.meituan.android.yoda.interfaces.ResultCallback2;
import com.meituan.android.yoda.network.YodaApi;
import com.meituan.android.yoda.retrofit.Error;

import java.util.List;
import java.util.Map;

public class YodaConfirm {
    private final FragmentActivity mActivity;
    private final YodaResponseListener mListener;
    private YodaUIConfigBuilder mUIConfig;

    private YodaConfirm(FragmentActivity activity, YodaResponseListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public static YodaConfirm getInstance(FragmentActivity activity, YodaResponseListener listener) {
        return new YodaConfirm(activity, listener);
    }

    public YodaConfirm registerBusinessUIConfig(YodaUIConfigBuilder uiConfig) {
        mUIConfig = uiConfig;
        return this;
    }

    public YodaUIConfigBuilder getBusinessUIConfig() {
        return mUIConfig;
    }

    public void startConfirm(String requestCode) {
        YodaApi.post("request", requestCode, null, new ResultCallback2<YodaResult>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(String code, YodaResult result) {
                VerifyData data = new VerifyData();
                data.listener = mListener;
                for (Object type : (List<Object>) result.data.get("types")) {
                    data.typeList.types.add(((Number) type).intValue());
                }
                if (result.data.get("content") instanceof Map) {
                    data.content.data.putAll((Map<String, Object>) result.data.get("content"));
                }
                RequestStore.put(code, data);
                mActivity.startActivity(new Intent(mActivity, YodaConfirmActivity.class)
                        .putExtra(YodaConfirmActivity.EXTRA_REQUEST_CODE, code));
            }

            @Override
            public void onError(String code, Error error) {
                if (mListener != null) {
                    mListener.onError(code, error);
                }
            }
        });
    }
}
