package com.sankuai.meituan.retrofit2;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Adapts a {@link Call} to the return type of a service method (e.g. rx.Observable).
 */
public interface CallAdapter<T> {

    /** The type the response body is converted to. */
    Type responseType();

    <R> T adapt(Call<R> call);

    abstract class Factory {
        /** An adapter for {@code returnType}, or null when this factory can't handle it. */
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, Retrofit retrofit);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            return Utils.getParameterUpperBound(index, type);
        }

        protected static Class<?> getRawType(Type type) {
            return Utils.getRawType(type);
        }
    }
}
