package com.sankuai.android.share.keymodule.shortURL.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sankuai.meituan.retrofit2.converter.gson.b_2;
import com.sankuai.meituan.retrofit2.j;

public class ConverterFactoryProvider {

    private static j.a_2 converterFactory;
    /**
     * Built once and shared, so every converter made from it uses the Gson from createGson.
     */
    public static j.a_2 getConverterFactory() {
        if (converterFactory == null) {
            synchronized (ConverterFactoryProvider.class) {
                if (converterFactory == null) {
                    converterFactory = b_2.a(createGson());
                }
            }
        }

        return converterFactory;
    }

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // Every ShareShortUrlBean goes through ShareShortUrlDeserializer, so shortUrl is set only
        // when code is 0.
        builder.registerTypeAdapter(ShareShortUrlBean.class, new ShareShortUrlDeserializer());
        return builder.create();
    }
}
