/*
 * Builds converters from one Gson instance, which must be non-null and is shared by every
 * converter the factory creates. For each type the Gson TypeAdapter is looked up once when the
 * converter is made. The response converter streams the body through a reader in the body's
 * declared charset, and the request converter serializes values to UTF-8 JSON bytes.
 */
package com.sankuai.meituan.retrofit2.converter.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.sankuai.meituan.retrofit2.Converter;
import com.sankuai.meituan.retrofit2.MediaType;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * JSON converters backed by Gson: response bodies are read in the charset of their Content-Type
 * (UTF-8 when none), request bodies are written as UTF-8 JSON.
 */
public final class GsonConverterFactory extends Converter.Factory {
    /**
     * Content type given to every request body this factory builds, matching the UTF-8 encoding
     * used below.
     */
    private static final String JSON = "application/json; charset=UTF-8";
    private final Gson gson;

    private GsonConverterFactory(Gson gson) {
        if (gson == null) {
            throw new NullPointerException("gson == null");
        }
        this.gson = gson;
    }

    public static GsonConverterFactory create() {
        return create(new Gson());
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return value -> {
            MediaType mediaType = MediaType.parse(value.contentType());
            // Falls back to UTF-8 when parsing yields null or the type names no charset; for
            // example, text/json; charset=GBK is read as GBK, while plain application/json is read
            // as UTF-8.
            Charset charset = mediaType != null && mediaType.charset() != null ? mediaType.charset() : StandardCharsets.UTF_8;
            try (Reader reader = new InputStreamReader(value.source(), charset)) {
                return adapter.read(gson.newJsonReader(reader));
            } finally {
                // The body is closed even when reading fails, after the reader itself has been
                // closed.
                value.close();
            }
        };
    }

    @Override
    @SuppressWarnings("unchecked")
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        final TypeAdapter<Object> adapter = (TypeAdapter<Object>) gson.getAdapter(TypeToken.get(type));
        // toJson builds the whole JSON text as a String first, then encodes it to UTF-8 bytes.
        return value -> RequestBodyBuilder.build(adapter.toJson(value).getBytes(StandardCharsets.UTF_8), JSON);
    }
}
