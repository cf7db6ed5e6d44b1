// Stand-in for the WMRouter library's Activity handler (small working router): starts the named Activity with the
// request's URI as data and its intent_extra Bundle as extras, for a result when a request_code field is set.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriHandler;
import com.sankuai.waimai.router.core.UriRequest;

public class ActivityClassNameHandler extends UriHandler {
    public static final String FIELD_INTENT_EXTRA = "com.sankuai.waimai.router.activity.intent_extra";
    public static final String FIELD_REQUEST_CODE = "com.sankuai.waimai.router.activity.request_code";

    private final String mClassName;

    public ActivityClassNameHandler(String className) {
        mClassName = className;
    }

    @Override
    protected boolean shouldHandle(UriRequest request) {
        return true;
    }

    @Override
    protected void handleInternal(UriRequest request, UriCallback callback) {
        Context context = request.getContext();
        Intent intent = new Intent().setClassName(context, mClassName).setData(request.getUri());
        Bundle extras = request.getField(Bundle.class, FIELD_INTENT_EXTRA);
        if (extras != null) {
            intent.putExtras(extras);
        }
        Integer requestCode = request.getField(Integer.class, FIELD_REQUEST_CODE);
        try {
            if (context instanceof Activity && requestCode != null) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
            callback.onComplete(200);
        } catch (ActivityNotFoundException e) {
            request.setErrorMessage(e.getMessage());
            callback.onComplete(404);
        }
    }
}
