/*
 * Parses a JSON element into T through the parent parser and then records the trace id found at
 * serverInfo.traceId in that same element. The stored id is read back through getTraceId(), so it
 * reflects the most recent successful parse.
 */
package com.sankuai.android.spawn.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sankuai.model.JsonElementParser;

import java.io.IOException;

/**
 * 提供traceId读取的抽象类，解析结果的同时记录响应中的traceId
 */
public abstract class TraceIdTypeAdapter<T> extends JsonElementParser<T> implements TraceIdSource {
    private String traceId;

    @Override
    public T parse(JsonElement jsonElement) throws IOException {
        T t = super.parse(jsonElement);
        // Runs only after parsing succeeds, so a parse that throws leaves the previous trace id in
        // place.
        saveTraceId(jsonElement);
        return t;
    }

    public void saveTraceId(JsonElement jsonElement) {
        this.traceId = extractTraceId(jsonElement);
    }

    /**
     * Returns null whenever a step is missing or has the wrong shape; for example
     * {"serverInfo":{"traceId":"a1"}} gives "a1", while a non-object root makes getAsJsonObject
     * throw, which the catch turns into null.
     */
    public static String extractTraceId(JsonElement jsonElement) {
        try {
            JsonObject rootJsonObject = jsonElement.getAsJsonObject();
            if (null != rootJsonObject && rootJsonObject.has("serverInfo")) {
                JsonElement serverInfoJsonElement = rootJsonObject.get("serverInfo");
                if (serverInfoJsonElement.isJsonObject()) {
                    JsonObject serverInfoJsonObject = serverInfoJsonElement.getAsJsonObject();
                    if (null != serverInfoJsonObject && serverInfoJsonObject.has("traceId")) {
                        JsonElement traceIdJsonElement = serverInfoJsonObject.get("traceId");
                        if (null != traceIdJsonElement && traceIdJsonElement.isJsonPrimitive()) {
                            // A numeric primitive comes back in string form, so 42 gives "42".
                            return traceIdJsonElement.getAsString();
                        }
                    }
                }
            }
        } catch (Throwable e) {
            //解析失败，traceId字段不存在 do nothing ！
        }
        return null;
    }

    @Override
    public String getTraceId() {
        return this.traceId;
    }
}
