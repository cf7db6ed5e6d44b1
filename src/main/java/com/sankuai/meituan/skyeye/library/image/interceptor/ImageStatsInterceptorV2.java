/*
 * Does the same recording as the okhttp3 interceptor, written against the com.squareup.okhttp
 * Interceptor API. With image_download reporting on, it stores content length and content subtype
 * in ImageCache keyed by request.urlString(); otherwise it just proceeds.
 */
package com.sankuai.meituan.skyeye.library.image.interceptor;

import com.sankuai.meituan.skyeye.library.core.ReportSwitch;
import com.sankuai.meituan.skyeye.library.core.SkyeyeEnv;
import com.sankuai.meituan.skyeye.library.image.ImageCache;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImageStatsInterceptorV2 implements Interceptor  {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        //屏蔽请求
        if (!ReportSwitch.getInstance().isReportEnabled("image_download", null, false)) {
            if (SkyeyeEnv.debug) {
                System.out.println(String.format("Bussiness-Monitor:Report-Block:[module:%s],[type:%s]", "image_download", "null"));
            }
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        Response response = null;
        try {
            response = chain.proceed(request);
            // No entry is written when the body is null, so hasStats stays false for that URL
            // unless an earlier response stored one.
            if (request != null && response != null && response.body() != null) {
                ResponseBody body = response.body();
                Map case_statsMap = new HashMap();
                case_statsMap.put("size", body.contentLength());
                if (body.contentType() != null) {
                    case_statsMap.put("type", response.body().contentType().subtype());
                } else {
                    case_statsMap.put("type", "");
                }
                // The key has to be the same string later passed to the ImageCache getters for
                // this image, or lookups miss.
                ImageCache.putStats(request.urlString(), case_statsMap);
            }
        } catch (Exception e) {
            // Exceptions from the chain are rethrown unchanged, so callers see the same failure
            // they would without this interceptor.
            throw e;
        }
        return response;
    }
}
