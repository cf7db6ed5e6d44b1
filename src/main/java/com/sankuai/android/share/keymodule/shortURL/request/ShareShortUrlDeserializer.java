/*
 * Turns a short-URL JSON response into a ShareShortUrlBean, copying data into shortUrl only when
 * code is present and equals 0.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ShareShortUrlDeserializer implements JsonDeserializer<ShareShortUrlBean> {
    @Override
    public ShareShortUrlBean deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {

        return parseBean(json, typeOfT, context);
    }

    public ShareShortUrlBean parseBean(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {

        ShareShortUrlBean bean = new ShareShortUrlBean();
        // getAsJsonObject throws if the response is not a JSON object, for example an array or a
        // bare string.
        JsonObject jsonObject = json.getAsJsonObject();
        // 提取状态码字段，假设返回成功（code=0），提取data字段的值
        if (jsonObject.has("code") && jsonObject.get("code").getAsInt() == 0) {
            // 提取data字段的值
            if (jsonObject.has("data")) {
                bean.shortUrl = jsonObject.get("data").getAsString();
            }
        }

        // With a missing or non-zero code, or no data field, the bean comes back with shortUrl
        // unset, e.g. {"code":1} yields an empty bean.
        return bean;
    }
}
