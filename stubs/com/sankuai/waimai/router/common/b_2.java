// Stand-in for the router library's request for Activity routes (small working router): b sets the request code
// (an Activity context then starts the target for a result), d adds Intent flags, and the static a routes the
// URI and extras that an Activity was opened with.
package com.sankuai.waimai.router.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.e_2;

public class b_2 extends UriRequest {
    static final String EXTRAS_KEY = "com.sankuai.waimai.router.activity.intent_extra";
    static final String REQUEST_CODE_KEY = "com.sankuai.waimai.router.activity.request_code";
    static final String FLAGS_KEY = "intent_flags";

    public b_2(Context context, Uri uri) {
        super(context, uri);
    }

    public b_2 b(int requestCode) {
        a(REQUEST_CODE_KEY, requestCode);
        return this;
    }

    public b_2 d(int intentFlags) {
        a(FLAGS_KEY, intentFlags);
        return this;
    }

    /** Extras that the started Activity gets. */
    public b_2 putExtras(Bundle extras) {
        a(EXTRAS_KEY, extras);
        return this;
    }

    public static void a(Activity activity, e_2 listener) {
        b_2 request = new b_2(activity, activity.getIntent().getData());
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            request.a(EXTRAS_KEY, new Bundle(extras));
        }
        request.endListener = listener;
        request.i();
    }
}
