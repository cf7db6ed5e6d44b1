/*
 * Rewrites each request URL to append uuid, app name, OS, version name and poi id query
 * parameters. It also provides the version-name lookup that AuthHeaderInterceptor sends as a
 * header.
 */
package com.meituan.android.grocery.gms.network.interceptors;

import com.meituan.android.grocery.gms.poi.PoiIdHelper;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.upgrade.utils.UuidUtils;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Interceptor;

import android.content.pm.PackageManager;

import java.io.IOException;

public class QueryParamInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // The request URL must be parseable by HttpUrl, because the parse result is used without a
        // check.
        String url = HttpUrl.parse(request.url())
                .newBuilder()
                .addQueryParameter("uuid", UuidUtils.getUuid(AppContext.getApplication()))
                .addQueryParameter("app_name", AppConfig.getString("app", "eva_name"))
                .addQueryParameter("os", "android")
                // 追加版本号参数
                .addQueryParameter("version_name", getVersionName())
                .addQueryParameter("poi_id", PoiIdHelper.getPoiId())
                .build()
                .toString();

        // Only the URL changes; the method, headers and body are carried over by newBuilder.
        return chain.proceed(
                request.newBuilder()
                        .url(url)
                        .build()
        );
    }

    /**
     * Package-private so AuthHeaderInterceptor can send the same value. The package lookup runs on
     * every call and gives an empty string when the package is not found.
     */
    static String getVersionName() {
        try {
            return AppContext.getApplication().getPackageManager()
                    .getPackageInfo(AppContext.getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

}
