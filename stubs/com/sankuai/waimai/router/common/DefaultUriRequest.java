// Stand-in for the WMRouter library's default request (small working router): request code and extras for
// Activity routes; startFromProxyActivity routes the URI an Activity was opened with.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sankuai.waimai.router.core.OnCompleteListener;
import com.sankuai.waimai.router.core.UriRequest;

public class DefaultUriRequest extends UriRequest {
    public static final String FIELD_RESULT_CODE = "com.sankuai.waimai.router.activity.result_code";

    public DefaultUriRequest(Context context, Uri uri) {
        super(context, uri);
    }

    public DefaultUriRequest(Context context, String uri) {
        super(context, uri);
    }

    public DefaultUriRequest activityRequestCode(int requestCode) {
        putField(ActivityClassNameHandler.FIELD_REQUEST_CODE, requestCode);
        return this;
    }

    public DefaultUriRequest resultCode(int resultCode) {
        putField(FIELD_RESULT_CODE, resultCode);
        return this;
    }

    public DefaultUriRequest putExtras(Bundle extras) {
        if (extras != null) {
            Bundle bundle = getField(Bundle.class, ActivityClassNameHandler.FIELD_INTENT_EXTRA);
            if (bundle == null) {
                bundle = new Bundle();
                putField(ActivityClassNameHandler.FIELD_INTENT_EXTRA, bundle);
            }
            bundle.putAll(extras);
        }
        return this;
    }

    public static void startFromProxyActivity(Activity activity, OnCompleteListener listener) {
        DefaultUriRequest request = new DefaultUriRequest(activity, activity.getIntent().getData());
        request.putExtras(activity.getIntent().getExtras());
        request.onComplete(listener);
        request.start();
    }
}
