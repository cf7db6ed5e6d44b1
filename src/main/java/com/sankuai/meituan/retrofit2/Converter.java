package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Turns a value into a request body, or a response body into a value.
 */
public interface Converter<F, T> {

    T convert(F value) throws IOException;

    abstract class Factory {
        /** A converter from a response body to {@code type}, or null when this factory can't. */
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            return null;
        }

        /** A converter from {@code type} to a request body, or null when this factory can't. */
        public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                              Annotation[] methodAnnotations, Retrofit retrofit) {
            return null;
        }
    }
}
