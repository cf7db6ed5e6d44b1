package com.sankuai.meituan.kernel.net.nvnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.base.AppInfo2;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;

import rx.Observable;

public class HeaderInterceptor implements RxInterceptor {
    /**
     * 请求头信息，操作系统
     */
    private String pragmaOs = "";
    private final Context context;

    public HeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Response> intercept(Chain chain) {
        Request request = chain.getRequest();
        if (TextUtils.isEmpty(pragmaOs)) {
            try {
                pragmaOs = DpMonitorUtil.getPragmaOs(AppInfo2.getPlatform());
            } catch (Exception e) {
            }
        }
        if (request != null) {
            Request.Builder builder = request.newBuilder();
            // A missing header or a null header map counts as absent; a null request is passed on
            // untouched.
            if (request.headers() == null || TextUtils.isEmpty(request.headers().get("pragma-os"))) {
                builder.addHeaders("pragma-os", pragmaOs);
            }
            if (request.headers() == null || TextUtils.isEmpty(request.headers().get("pragma-mtid"))) {
                builder.addHeaders("pragma-mtid", DpMonitorUtil.getMtid(context));
            }
            request = builder.build();
        }
        return chain.proceed(request);
    }
}
