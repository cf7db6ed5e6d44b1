/*
 * Replaces the code of 2xx network responses based on their JSON body before callers see them.
 * intercept first gives a request a JSON Content-Type when it has none, then maps each response
 * through decodeResponse. decodeResponse unzips gzip bodies, decodes them with the charset named
 * in Content-Type and reads the body's "code" field. A zero code with a JSON object under "data"
 * becomes 0, and a non-zero code is offset by 2000. Empty bodies, I/O failures, unparsable JSON
 * and other shapes get their own codes from 8999 to 9999.
 */
package com.meituan.grocery.logistics.network.tunnel;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class ResponseDecodingInterceptor implements RxInterceptor {

    /**
     * This is added to a non-zero server code; for example, server code 3 becomes 2003.
     */
    private static final int SERVER_ERROR_OFFSET = 2000;
    private static final int IO_ERROR_CODE = 8999;
    private static final int EMPTY_BODY_CODE = 9000;
    private static final int JSON_ERROR_CODE = 9001;
    /**
     * This code stays when the body parses with code 0 but "data" is missing or is not a JSON
     * object, for example an array.
     */
    private static final int UNKNOWN_ERROR_CODE = 9999;

    private static final String CONTENT_ENCODING_HEADER = "Content-Encoding";
    private static final String GZIP_ENCODING = "gzip";
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String CHARSET_PREFIX = "charset=";
    private static final String JSON_UTF8_CONTENT_TYPE = "application/json; charset=UTF-8";


    @Override
    public Observable<Response> intercept(RxInterceptor.Chain chain) {
        Request req = chain.getRequest();
        // The check ignores case, so a caller's "content-type" header is kept and not duplicated.
        if (!containsHeader(req.headers(), CONTENT_TYPE_HEADER)) {
            req.addHeaders(CONTENT_TYPE_HEADER, JSON_UTF8_CONTENT_TYPE);
        }

        // The request is changed in place before it proceeds, and each emitted response is
        // remapped.
        return chain.proceed(req).map(this::mapResponse);
    }


    private Response mapResponse(Response response) {
        return decodeResponse(response);
    }

    /** The value of a header whose name matches ignoring case (servers send e.g. "Content-type"), or null. */
    private String headerValue(Map<String, String> headers, String headerName) {
        if (headers == null) {
            return null;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (headerName.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    private boolean containsHeader(Map<String, String> headers, String headerName) {
        if (headers == null) {
            return false;
        }

        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(headerName)) {
                return true;
            }
        }
        return false;
    }


    private Response decodeResponse(Response response) {
        // Unsuccessful or non-2xx responses pass through untouched; only 2xx bodies are inspected.
        if (!response.isSuccess()
                || response.statusCode() < 200
                || response.statusCode() >= 300) {
            return response;
        }

        int code = UNKNOWN_ERROR_CODE;

        try {
            byte[] bytes = response.result();
            if (bytes == null || bytes.length == 0) {
                code = EMPTY_BODY_CODE;
            } else {
                // When the headers name gzip, the body is decompressed first; otherwise the raw
                // bytes are decoded directly.
                byte[] newBytes = isGzipEncoded(response) ? gunzip(response.result()) : bytes;

                // 根据返回头的Content-Type的charset进行解码，默认为"UTF-8"
                String charset = getCharset(response);
                // An unknown charset name throws UnsupportedEncodingException, which is an
                // IOException, so it yields 8999.
                String resultString = new String(newBytes, charset);

                JSONObject dataJo = new JSONObject(resultString);
                // A body without an integer "code" throws JSONException and yields 9001, as does
                // text that is not a JSON object.
                int serverCode = dataJo.getInt("code");
                if (serverCode != 0) {
                    //0 is good, other codes as server error.
                    code = serverCode + SERVER_ERROR_OFFSET;
                } else if (dataJo.has("data")
                        && dataJo.get("data") instanceof JSONObject) {
                    code = serverCode;
                }
            }
        } catch (IOException e) {
            code = IO_ERROR_CODE;
        } catch (JSONException e) {
            code = JSON_ERROR_CODE;
        }

        // The computed code is passed to a builder made from the original response, and the result
        // is what map emits downstream.
        return response.newBuilder().a(code).a();
    }

    private byte[] gunzip(byte[] bytes) throws IOException {
        // Empty or null input is returned as it is, because a GZIP stream cannot read a header
        // from it.
        if (bytes == null || bytes.length == 0) {
            return bytes;
        }

        try (GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(bytes));
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {

            byte[] buf = new byte[1024];
            int len;
            // Copies 1024 bytes at a time until read reports no more data; corrupt input throws
            // IOException, which becomes 8999.
            while ((len = gis.read(buf)) > 0) {
                bos.write(buf, 0, len);
            }
            return bos.toByteArray();
        }
    }


    private boolean isGzipEncoded(Response response) {
        String encoding = headerValue(response.headers(), CONTENT_ENCODING_HEADER);
        if (TextUtils.isEmpty(encoding)) {
            return false;
        }

        // This is a lower-cased substring match, so "GZIP" or "x-gzip" also count.
        if (encoding.toLowerCase().contains(GZIP_ENCODING)) {
            return true;
        }

        return false;
    }

    private String getCharset(Response response) {
        // Falls back to UTF-8 when there is no Content-Type header or no charset parameter after
        // its start.
        String charset = "UTF-8";
        String contentType = headerValue(response.headers(), CONTENT_TYPE_HEADER);
        if (TextUtils.isEmpty(contentType)) {
            return charset;
        }

        // e.g. Content-Type = "application/json; charset=UTF-8"
        contentType = contentType.toLowerCase();
        int idx = contentType.indexOf(CHARSET_PREFIX);
        // For example, "application/json; charset=UTF-8" lower-cases to "application/json;
        // charset=utf-8". The prefix sits at index 18, and the text after it is "utf-8".
        if (idx > 0) {
            int len = CHARSET_PREFIX.length();
            charset = contentType.substring(idx + len);
        }

        // charset maybe = "UTF-8; stuff=more-stuff;"
        idx = charset.indexOf(";");
        // Cuts off any trailing parameters; for example, "gbk; foo=bar" becomes "gbk".
        if (idx > 0) {
            charset = charset.substring(0, idx);
        }
        return charset;
    }

}
