/*
 * OkHttp interceptor that, while the image_download report switch is on, records each response's
 * content length and content subtype into ImageCache under the request URL and returns the
 * response unchanged. With the switch off it simply forwards the request.
 */
package com.sankuai.meituan.skyeye.library.image.interceptor;

import com.sankuai.meituan.skyeye.library.core.ReportSwitch;
import com.sankuai.meituan.skyeye.library.core.SkyeyeEnv;
import com.sankuai.meituan.skyeye.library.image.ImageCache;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ImageStatsInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        //屏蔽请求
        if (!ReportSwitch.getInstance().isReportEnabled("image_download", null, false)) {
            if (SkyeyeEnv.debug) {
                System.out.println(String.format("Bussiness-Monitor:Report-Block:[module:%s],[type:%s]", "image_download", "null"));
            }
            // Blocked requests still go through the chain; only the stats recording is skipped.
            return chain.proceed(chain.request());
        }
        Request request = chain.request();
        Response response = null;
        try {
            response = chain.proceed(request);
            if (request != null && response != null && response.body() != null) {
                ResponseBody body = response.body();
                Map case_statsMap = new HashMap();
                // contentLength comes from the response metadata without reading the body, so the
                // stream stays intact for the caller; it is -1 when the length is unknown, and
                // getSize then returns that -1.
                case_statsMap.put("size", body.contentLength());
                if (body.contentType() != null) {
                    // Only the subtype is kept, so a response of type image/webp is stored as
                    // "webp".
                    case_statsMap.put("type", response.body().contentType().subtype());
                } else {
                    case_statsMap.put("type", "");
                }
                ImageCache.putStats(request.url().toString(), case_statsMap);
            }
        } catch (Exception e) {
            throw e;
        }
        return response;
    }
}
