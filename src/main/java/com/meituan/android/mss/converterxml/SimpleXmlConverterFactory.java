/*
 * Retrofit converter factory that hands out XML request and response converters, all sharing one
 * Simple XML serializer and a strict flag fixed at creation. The static methods choose strict or
 * lenient mode and use a new Persister when no serializer is given. Only plain Class types are
 * handled; parameterized and other types get null, which tells Retrofit to ask the next factory.
 */
package com.meituan.android.mss.converterxml;

import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.Converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

@Deprecated
public final class SimpleXmlConverterFactory extends Converter.Factory {
    public static SimpleXmlConverterFactory createStrict() {
        return createStrict(new Persister());
    }

    public static SimpleXmlConverterFactory createStrict(Serializer serializer) {
        return new SimpleXmlConverterFactory(serializer, true);
    }

    public static SimpleXmlConverterFactory createLenient() {
        return createLenient(new Persister());
    }

    public static SimpleXmlConverterFactory createLenient(Serializer serializer) {
        if (serializer == null) {
            throw new NullPointerException("serializer == null");
        }
        return new SimpleXmlConverterFactory(serializer, false);
    }

    private final Serializer serializer;
    /**
     * Passed to each response converter, where it controls Serializer.read; request converters do
     * not use it.
     */
    private final boolean strict;

    private SimpleXmlConverterFactory(Serializer serializer, boolean strict) {
        this.serializer = serializer;
        this.strict = strict;
    }

    public boolean isStrict() {
        return strict;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // A generic type such as List<Foo> is not a Class, so it falls through to null here.
        if (!(type instanceof Class)) {
            return null;
        }
        Class<?> c = (Class<?>) type;
        return new ResponseBodyConverter<>(c, serializer, strict);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (!(type instanceof Class)) {
            return null;
        }
        // The type is not passed on; serialization works from the value handed to convert.
        return new RequestBodyConverter<>(serializer);
    }
}
