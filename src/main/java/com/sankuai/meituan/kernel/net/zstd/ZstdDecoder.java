package com.sankuai.meituan.kernel.net.zstd;

import android.content.Context;

import com.github.luben.zstd.Zstd;
import com.github.luben.zstd.ZstdDictDecompress;
import com.github.luben.zstd.ZstdInputStream;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Decodes one request's zstd-encoded response body (Content-Encoding: zstd; a frame made with a
 * dictionary by the manager's dictionary of the frame's id) and keeps what it did for the request's
 * monitoring map.
 */
public class ZstdDecoder {
    /** Horn type of the dictionary list: {"recoverDays":n,"dicts":[{"dictId":..,"resourceName":..,"enabled":..}]}. */
    public static final String DICT_CONFIG = "zstd_dict_config";
    private static volatile ZstdDictManager dictManager;
    private static HornCallback dictConfigCallback;

    private String url;
    private boolean tried;
    private boolean decoded;
    private String error;
    private int statusCode;

    /** Header lookup ignoring the case of the name. */
    public static class ResponseHeaders {
        private final Map<String, String> headers;

        public ResponseHeaders(Map<String, String> headers) {
            this.headers = headers;
        }

        public String get(String name) {
            if (headers == null) {
                return null;
            }
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (name.equalsIgnoreCase(e.getKey())) {
                    return e.getValue();
                }
            }
            return null;
        }
    }

    /**
     * Starts a dictionary manager with the listed dictionaries whenever the list arrives: it loads
     * those on disk and downloads the others.
     */
    public static synchronized void init(final Context context) {
        Horn.unregister(DICT_CONFIG, dictConfigCallback);
        dictConfigCallback = (enable, config) -> {
            try {
                DictResponse.DictData data = enable ? new Gson().fromJson(config, DictResponse.DictData.class) : null;
                if (data == null) {
                    return;
                }
                ZstdDictCache cache = new ZstdDictCache();
                cache.init(context, data.recoverDays);
                ZstdDictManager manager = new ZstdDictManager();
                manager.init(context, data.dicts, new DictCodec(), cache);
                manager.downloadAll();
                manager.loadAll();
                dictManager = manager;
            } catch (JsonParseException e) {
                DictLog.log("dict config ", e);
            }
        };
        Horn.register(DICT_CONFIG, dictConfigCallback);
    }

    public void prepare(String url, ResponseHeaders requestHeaders) {
        this.url = url;
    }

    /** The decoded body, or null when the body is not zstd-encoded or can't be decoded. */
    public byte[] decode(int statusCode, byte[] body, ResponseHeaders headers) {
        String encoding = headers == null ? null : headers.get("Content-Encoding");
        if (body == null || body.length == 0 || encoding == null || !"zstd".equalsIgnoreCase(encoding.trim())) {
            return null;
        }
        tried = true;
        try (ZstdInputStream in = new ZstdInputStream(new ByteArrayInputStream(body))) {
            ZstdDictManager manager = dictManager;
            Object dict = manager == null ? null : manager.getDict(Zstd.getDictIdFromFrame(body));
            if (dict != null) {
                in.setDict((ZstdDictDecompress) dict);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream(body.length * 4);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            decoded = true;
            return out.toByteArray();
        } catch (IOException | RuntimeException e) {
            error = e.toString();
            return null;
        }
    }

    public void fillCatExtendMap(Map<String, String> catExtendMap) {
        if (tried && catExtendMap != null) {
            catExtendMap.put("zstd", decoded ? "1" : "0");
            if (error != null) {
                catExtendMap.put("zstd_error", error);
            }
        }
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /** Only responses that came zstd-encoded are logged. */
    public boolean shouldLog() {
        return tried;
    }
}
