/*
 * Exposes two UI-thread methods to React Native pages. One reports whether the view with a given
 * tag is visible, and the other stops the loading state of the hosting container.
 */
package com.meituan.android.mrn.msi.api.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.facebook.a.a.b_2;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.android.mrn.container.MRNContainer;
import com.meituan.android.mrn.msi.api.BaseMrnMsiApi;
import com.meituan.android.mrn.msi.api.BaseMsiRequest;
import com.meituan.android.mrn.msi.api.view.bean.GetViewStateRequest;
import com.meituan.android.mrn.msi.api.view.bean.GetViewStateResponse;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.bean.MsiCallback;

/**
 * 获取View当前状态
 */
public class MRNViewApi extends BaseMrnMsiApi {
    //定义  TAG
    private static final String TAG = "MRNViewApi";

    /**
     * 需要运行在 UiThread 上
     */
    @MsiApiMethod(name = "getViewState", onUiThread = true, request = GetViewStateRequest.class, response = GetViewStateResponse.class, scope = "mrn")
    public void getViewState(GetViewStateRequest request, MsiCallback msiCallback) {
        b_2.b(TAG, "getViewState invoke viewTag:" + request.viewTag + ", thread:" + Thread.currentThread());
        GetViewStateResponse response = new GetViewStateResponse();
        //根据viewTag  获取到特定的view
        final UIManagerModule rnMRNViewModule = getReactContext(msiCallback).getNativeModule(UIManagerModule.class);
        // A missing UIManagerModule or an unknown tag is not treated as an error: the callback
        // still succeeds, with isVisible false.
        if (rnMRNViewModule == null) {
            response.isVisible = false;
            msiCallback.onSuccess(response);
            return;
        }
        View mrnView = rnMRNViewModule.resolveView(request.viewTag);
        if (mrnView == null) {
            response.isVisible = false;
            msiCallback.onSuccess(response);
            return;
        }
        Rect rect = new Rect();
        // The boolean returned by getLocalVisibleRect is not used; only the rect offsets and
        // isShown decide visibility.
        mrnView.getLocalVisibleRect(rect);
        //View 已显示且可见区域的左上角不为负时视为可见
        boolean isVisible = mrnView.isShown() && rect.top >= 0 && rect.left >= 0;
        response.isVisible = isVisible;
        b_2.c("MRNViewApi@getViewState", "isShown is : " + mrnView.isShown() + "; rect" + rect.top + "," + rect.left);
        msiCallback.onSuccess(response);
    }

    @MsiApiMethod(name = "stopContainerLoading", onUiThread = true, request = BaseMsiRequest.class, scope = "mrn")
    public void stopContainerLoading(BaseMsiRequest request, MsiCallback msiCallback) {
        b_2.b(TAG, "stopContainerLoading invoke, thread:" + Thread.currentThread());
        Activity activity = msiCallback.getActivity();
        // Only an activity that is an MRNContainer can stop loading; any other activity, or none,
        // is left as is, and success with a null body is still reported.
        if (activity instanceof MRNContainer) {
            ((MRNContainer) activity).stopLoading();
        }
        msiCallback.onSuccess(null);
    }
}
