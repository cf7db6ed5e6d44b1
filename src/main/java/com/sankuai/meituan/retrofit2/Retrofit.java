package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns an interface of annotated methods into calls: create() returns a proxy whose methods build
 * a request from their annotations and arguments, run it through the interceptors and the raw call
 * factory, and decode the answer with the converters.
 */
public final class Retrofit {
    private final String baseUrl;
    private final RawCall.Factory callFactory;
    private final List<Converter.Factory> converterFactories;
    private final List<CallAdapter.Factory> adapterFactories;
    private final List<Interceptor> interceptors;
    private final Map<Method, ServiceMethod> serviceMethods = new ConcurrentHashMap<>();

    private Retrofit(Builder b) {
        this.baseUrl = b.baseUrl;
        this.callFactory = b.callFactory;
        this.converterFactories = Collections.unmodifiableList(new ArrayList<>(b.converterFactories));
        this.adapterFactories = Collections.unmodifiableList(new ArrayList<>(b.adapterFactories));
        this.interceptors = Collections.unmodifiableList(new ArrayList<>(b.interceptors));
    }

    @SuppressWarnings("unchecked")
    public <T> T create(final Class<T> service) {
        if (!service.isInterface()) {
            throw new IllegalArgumentException("API declarations must be interfaces.");
        }
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        ServiceMethod sm = loadServiceMethod(method);
                        return sm.callAdapter.adapt(new RetrofitCall<>(Retrofit.this, sm, args));
                    }
                });
    }

    ServiceMethod loadServiceMethod(Method method) {
        ServiceMethod sm = serviceMethods.get(method);
        if (sm == null) {
            sm = new ServiceMethod(this, method);
            serviceMethods.put(method, sm);
        }
        return sm;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public RawCall.Factory callFactory() {
        return callFactory;
    }

    public List<Interceptor> interceptors() {
        return interceptors;
    }

    CallAdapter<?> callAdapter(Type returnType, Annotation[] annotations) {
        if (Utils.getRawType(returnType) == Call.class) {
            final Type responseType = Utils.getParameterUpperBound(0,
                    (java.lang.reflect.ParameterizedType) returnType);
            return new CallAdapter<Call<?>>() {
                @Override
                public Type responseType() {
                    return responseType;
                }

                @Override
                public <R> Call<?> adapt(Call<R> call) {
                    return call;
                }
            };
        }
        for (CallAdapter.Factory factory : adapterFactories) {
            CallAdapter<?> adapter = factory.get(returnType, annotations, this);
            if (adapter != null) {
                return adapter;
            }
        }
        throw new IllegalArgumentException("Could not locate call adapter for " + returnType);
    }

    @SuppressWarnings("unchecked")
    <T> Converter<ResponseBody, T> responseBodyConverter(Type type, Annotation[] annotations) {
        if (type == ResponseBody.class) {
            return value -> (T) value;
        }
        if (type == Void.class) {
            return value -> {
                value.close();
                return null;
            };
        }
        for (Converter.Factory factory : converterFactories) {
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<ResponseBody, T>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate ResponseBody converter for " + type);
    }

    @SuppressWarnings("unchecked")
    <T> Converter<T, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                       Annotation[] methodAnnotations) {
        for (Converter.Factory factory : converterFactories) {
            Converter<?, RequestBody> converter =
                    factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, this);
            if (converter != null) {
                return (Converter<T, RequestBody>) converter;
            }
        }
        throw new IllegalArgumentException("Could not locate RequestBody converter for " + type);
    }

    public static final class Builder {
        private String baseUrl;
        private RawCall.Factory callFactory;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> adapterFactories = new ArrayList<>();
        private final List<Interceptor> interceptors = new ArrayList<>();

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder callFactory(RawCall.Factory factory) {
            this.callFactory = factory;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            adapterFactories.add(factory);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder addInterceptors(List<Interceptor> list) {
            interceptors.addAll(list);
            return this;
        }

        public Retrofit build() {
            if (baseUrl == null) {
                throw new IllegalStateException("Base URL required.");
            }
            if (callFactory == null) {
                throw new IllegalStateException("Call factory required.");
            }
            return new Retrofit(this);
        }
    }
}
