/*
 * Lazily creates one shared Gson converter factory whose Gson reads ShareShortUrlBean through
 * ShareShortUrlDeserializer, using double-checked locking so every caller after the first gets the
 * cached factory.
 */
package com.sankuai.android.share.keymodule.shortURL.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.Converter;

public class ConverterFactoryProvider {

    private static volatile Converter.Factory converterFactory;
    public static Converter.Factory getConverterFactory() {
        if (converterFactory == null) {
            synchronized (ConverterFactoryProvider.class) {
                if (converterFactory == null) {
                    converterFactory = GsonConverterFactory.create(createGson());
                }
            }
        }

        return converterFactory;
    }

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // Routes every ShareShortUrlBean in a response through the custom deserializer, which
        // reads the code and data fields instead of mapping the bean directly.
        builder.registerTypeAdapter(ShareShortUrlBean.class, new ShareShortUrlDeserializer());
        return builder.create();
    }
}
