/*
 * Prepares each request for monitoring and post-processes its response. A per-request ZstdDecoder
 * is primed with the request URL and headers, then reused on the response to decompress the body
 * and fill CAT data. Request headers decide whether the body is parsed for a business code and
 * whether the Crawler-Filter check applies. processResponse turns these into one final status
 * code, reports it, and returns a response carrying it.
 */
package com.sankuai.meituan.kernel.net.nvnetwork;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.sankuai.meituan.kernel.net.utils.DpMonitorUtil;
import com.sankuai.meituan.kernel.net.zstd.ZstdDecoder;
import com.sankuai.meituan.kernel.net.zstd.DictLog;
import com.sankuai.meituan.retrofit2.MediaType;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Func1;

public class CompressionInterceptor implements RxInterceptor {

    @Override
    public Observable<Response> intercept(Chain chain) {
        return interceptRequest(chain);
    }

    private Observable<Response> interceptRequest(Chain chain) {
        Request request = chain.getRequest();
        // this is for compression
        if (request == null) {
            return chain.proceed(null);
        }

        // Created per call and captured by the mapper below, so prepare() on the request side and
        // decode() on the response side act on the same instance.
        final ZstdDecoder decoder = new ZstdDecoder();

        if (request.headers() != null) {
            decoder.prepare(request.url(), new ZstdDecoder.ResponseHeaders(request.headers()));
        }

        String catCommand = request.catCommand();
        // Without a catCommand the key is host plus path, e.g. host h and path /a/b give h/a/b; a
        // malformed URL leaves it unset.
        if (TextUtils.isEmpty(catCommand)) {
            String url = request.url();
            if (!TextUtils.isEmpty(url)) {
                URL urlClass = null;
                try {
                    urlClass = new URL(url);
                } catch (MalformedURLException e) {
                }
                if (urlClass != null) {
                    String host = urlClass.getHost();
                    String path = urlClass.getPath();
                    String key = host + path;
                    request = request.newBuilder().catCommand(key).build();
                }
            }
        } else {
            request = request.newBuilder().catCommand(catCommand).build();
        }

        // responseType is 1 by default, 2 for exactly application/x-thrift and 3 for any
        // Content-Type containing html, both ignoring case.
        int responseType = 1;
        boolean isParse = true;
        boolean isCrawlerFilter = false;

        // parse=false 时不解析业务状态码
        HashMap<String, String> headers = request.headers();
        if (headers != null) {
            String reqContentType = headers.get("Content-Type");
            if (!TextUtils.isEmpty(reqContentType)) {
                if (reqContentType.equalsIgnoreCase("application/x-thrift")) {
                    responseType = 2;
                } else if (reqContentType.toUpperCase().contains("html".toUpperCase())) {
                    responseType = 3;
                }
            }
            String isParseStr = headers.get("parse");
            if (!TextUtils.isEmpty(isParseStr)) {
                isParse = !isParseStr.equalsIgnoreCase("false");
            }
            // Crawler-Filter is removed from the map the request is rebuilt from; only true, in
            // any case, enables it.
            String isCrawlerFilterStr = headers.remove("Crawler-Filter");
            isCrawlerFilter = "true".equalsIgnoreCase(isCrawlerFilterStr);
            request = request.newBuilder().headers(headers).build();
        }

        // A thrift or html request is never parsed, even with parse=true.
        final boolean parse = isParse && responseType == 1;
        final boolean crawlerFilter = isCrawlerFilter;
        final Request requestCopy = request;
        return chain.proceed(request).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {
                return processResponse(requestCopy, response, parse, crawlerFilter, decoder);
            }
        });
    }

    private Response processResponse(Request request, Response response, boolean parse, boolean crawlerFilter, ZstdDecoder decoder) {
        // Non-null headers are needed for the nt_business_code write below.
        if (response.headers() == null) {
            response = response.newBuilder().a(new HashMap<String, String>()).a();
        }

        // fillCatExtendMap and reportMonitor both need a non-null map.
        if (response.getCatExtendMap() == null) {
            response.setCatExtendMap(new HashMap<String, String>());
        }

        byte[] result = response.result();
        // zstd 解压，返回 null 时沿用原始数据
        byte[] zstdDecodeBytes = decoder.decode(response.statusCode(), response.result(),
                new ZstdDecoder.ResponseHeaders(response.headers()));
        if (zstdDecodeBytes != null) {
            result = zstdDecodeBytes;
            // result now holds the decompressed bytes used by the checks below.
            response = response.newBuilder().a(result).a();
        }

        int statusCode = response.statusCode();
        // 2xx is tested by integer division, e.g. 204/100 == 2; an empty 2xx body switches to the
        // empty-result code, which skips parsing unless that code is 2xx.
        if ((result == null || result.length == 0) && 2 == statusCode / 100) {
            statusCode = DpMonitorUtil.getEmptyResultCode();
        }

        if (2 == statusCode / 100
                && parse) {
            // The charset comes from the response Content-Type if it names one, else UTF-8; the
            // parsed business code replaces statusCode.
            String mediaTypeStr = new ZstdDecoder.ResponseHeaders(response.headers()).get("Content-Type");
            MediaType mediaType = null;
            if (!TextUtils.isEmpty(mediaTypeStr)) {
                mediaType = MediaType.parse(mediaTypeStr);
            }
            Charset charset = Charset.forName("UTF-8");
            statusCode = DpMonitorUtil.parseBusinessCode(result,
                    mediaType != null && mediaType.charset() != null ? mediaType.charset() : charset,
                    new ZstdDecoder.ResponseHeaders(response.headers()).get("Content-Encoding"));
            response.headers().put("nt_business_code", String.valueOf(statusCode));
        } else if (crawlerFilter && isForbiddenResponse(response)) {
            statusCode = 8900;
        }

        // The CAT map gets the monitor fields before the decoder's entries.
        reportMonitor(request, response, statusCode);

        decoder.fillCatExtendMap(response.getCatExtendMap());
        decoder.setStatusCode(statusCode);
        if (decoder.shouldLog()) {
            DictLog.log(request.url(), " ", response.getCatExtendMap());
        }
        // The returned response gets the derived statusCode, not the raw HTTP status.
        return response.newBuilder().a(statusCode).a();
    }

    /**
     * Needs a 403 with headers whose X-Forbid-Reason equals the literal marker, ignoring case.
     */
    private static boolean isForbiddenResponse(Response response) {
        return response != null && response.statusCode() == 403
                && response.headers() != null
                && ".".equalsIgnoreCase(new ZstdDecoder.ResponseHeaders(response.headers()).get("X-Forbid-Reason"));
    }

    /**
     * M-TraceId comes from the request headers first, then the response headers; the CAT map is
     * merged into, or becomes, the response's extend map.
     */
    private void reportMonitor(Request request, Response response, int statusCode) {
        if (request == null || response == null) {
            return;
        }

        Map<String, String> cat = DpMonitorUtil.buildCatMap("shark"
                , response.statusCode()
                , String.valueOf(statusCode)
                , request.url());
        String mtid = null;
        if (request.headers() != null) {
            mtid = request.headers().get("M-TraceId");
        }
        if (TextUtils.isEmpty(mtid) && response.headers() != null) {
            mtid = response.headers().get("M-TraceId");
        }
        if (!TextUtils.isEmpty(mtid)) {
            cat.put("M-TraceId", mtid);
        }
        Map<String, String> catExtendMap = response.getCatExtendMap();
        if (catExtendMap == null) {
            response.setCatExtendMap(cat);
        } else {
            catExtendMap.putAll(cat);
        }
    }
}
