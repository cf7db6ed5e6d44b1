package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.DELETE;
import com.sankuai.meituan.retrofit2.http.Field;
import com.sankuai.meituan.retrofit2.http.FieldMap;
import com.sankuai.meituan.retrofit2.http.FormUrlEncoded;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.HEAD;
import com.sankuai.meituan.retrofit2.http.HTTP;
import com.sankuai.meituan.retrofit2.http.HeaderMap;
import com.sankuai.meituan.retrofit2.http.Headers;
import com.sankuai.meituan.retrofit2.http.Multipart;
import com.sankuai.meituan.retrofit2.http.OPTIONS;
import com.sankuai.meituan.retrofit2.http.PATCH;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.PUT;
import com.sankuai.meituan.retrofit2.http.Part;
import com.sankuai.meituan.retrofit2.http.Path;
import com.sankuai.meituan.retrofit2.http.Query;
import com.sankuai.meituan.retrofit2.http.QueryMap;
import com.sankuai.meituan.retrofit2.http.Url;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One parsed service method: HTTP method, relative URL, fixed headers, body kind, the call adapter
 * and response converter, and the annotations of each parameter.
 */
final class ServiceMethod {
    final CallAdapter<?> callAdapter;
    final Converter<ResponseBody, ?> responseConverter;
    private final Retrofit retrofit;
    private final Method method;
    private String httpMethod;
    private String relativeUrl;
    private boolean hasBody;
    private boolean formEncoded;
    private boolean multipart;
    private final List<String[]> fixedHeaders = new ArrayList<>();
    private final Annotation[][] parameterAnnotations;
    private final Type[] parameterTypes;

    ServiceMethod(Retrofit retrofit, Method method) {
        this.retrofit = retrofit;
        this.method = method;
        for (Annotation a : method.getAnnotations()) {
            parseMethodAnnotation(a);
        }
        if (httpMethod == null) {
            throw new IllegalArgumentException("HTTP method annotation is required on " + method);
        }
        this.parameterAnnotations = method.getParameterAnnotations();
        this.parameterTypes = method.getGenericParameterTypes();
        this.callAdapter = retrofit.callAdapter(method.getGenericReturnType(), method.getAnnotations());
        Type responseType = callAdapter.responseType();
        if (Utils.getRawType(responseType) == Response.class
                && responseType instanceof java.lang.reflect.ParameterizedType) {
            responseType = Utils.getParameterUpperBound(0, (java.lang.reflect.ParameterizedType) responseType);
        }
        this.responseConverter = retrofit.responseBodyConverter(responseType, method.getAnnotations());
    }

    private void parseMethodAnnotation(Annotation a) {
        if (a instanceof GET) {
            setMethod("GET", ((GET) a).value(), false);
        } else if (a instanceof POST) {
            setMethod("POST", ((POST) a).value(), true);
        } else if (a instanceof PUT) {
            setMethod("PUT", ((PUT) a).value(), true);
        } else if (a instanceof DELETE) {
            setMethod("DELETE", ((DELETE) a).value(), false);
        } else if (a instanceof HEAD) {
            setMethod("HEAD", ((HEAD) a).value(), false);
        } else if (a instanceof PATCH) {
            setMethod("PATCH", ((PATCH) a).value(), true);
        } else if (a instanceof OPTIONS) {
            setMethod("OPTIONS", ((OPTIONS) a).value(), false);
        } else if (a instanceof HTTP) {
            HTTP http = (HTTP) a;
            setMethod(http.method(), http.path(), http.hasBody());
        } else if (a instanceof Headers) {
            for (String line : ((Headers) a).value()) {
                int colon = line.indexOf(':');
                if (colon <= 0) {
                    throw new IllegalArgumentException("@Headers value must be \"Name: Value\": " + line);
                }
                fixedHeaders.add(new String[]{line.substring(0, colon).trim(), line.substring(colon + 1).trim()});
            }
        } else if (a instanceof FormUrlEncoded) {
            formEncoded = true;
        } else if (a instanceof Multipart) {
            multipart = true;
        }
    }

    private void setMethod(String m, String url, boolean body) {
        if (httpMethod != null) {
            throw new IllegalArgumentException("Only one HTTP method is allowed on " + method);
        }
        httpMethod = m;
        relativeUrl = url;
        hasBody = body;
    }

    /** Builds the request for one invocation. */
    @SuppressWarnings("unchecked")
    Request toRequest(Object[] args) throws IOException {
        String url = relativeUrl;
        List<String[]> query = new ArrayList<>();
        List<String[]> fields = new ArrayList<>();
        List<MultipartBody.Part> parts = new ArrayList<>();
        RequestBody body = null;
        Request.Builder builder = new Request.Builder();
        for (String[] h : fixedHeaders) {
            builder.addHeader(h[0], h[1]);
        }
        int count = args == null ? 0 : args.length;
        for (int i = 0; i < count; i++) {
            Object value = args[i];
            for (Annotation a : parameterAnnotations[i]) {
                if (a instanceof Url) {
                    url = value == null ? "" : value.toString();
                } else if (a instanceof Path) {
                    if (value == null) {
                        throw new IllegalArgumentException("Path parameter \"" + ((Path) a).value() + "\" value must not be null.");
                    }
                    String v = ((Path) a).encoded() ? value.toString() : HttpUrl.encode(value.toString());
                    url = url.replace("{" + ((Path) a).value() + "}", v);
                } else if (a instanceof Query) {
                    addAll(query, ((Query) a).value(), value, ((Query) a).encoded());
                } else if (a instanceof QueryMap) {
                    addMap(query, (Map<String, ?>) value, ((QueryMap) a).encoded());
                } else if (a instanceof com.sankuai.meituan.retrofit2.http.Header) {
                    if (value != null) {
                        builder.addHeader(((com.sankuai.meituan.retrofit2.http.Header) a).value(), value.toString());
                    }
                } else if (a instanceof HeaderMap) {
                    if (value != null) {
                        for (Map.Entry<String, ?> e : ((Map<String, ?>) value).entrySet()) {
                            if (e.getValue() != null) {
                                builder.addHeader(e.getKey(), e.getValue().toString());
                            }
                        }
                    }
                } else if (a instanceof Field) {
                    addAll(fields, ((Field) a).value(), value, ((Field) a).encoded());
                } else if (a instanceof FieldMap) {
                    addMap(fields, (Map<String, ?>) value, ((FieldMap) a).encoded());
                } else if (a instanceof Part) {
                    if (value instanceof MultipartBody.Part) {
                        parts.add((MultipartBody.Part) value);
                    } else if (value != null) {
                        RequestBody partBody = value instanceof RequestBody ? (RequestBody) value
                                : ((Converter<Object, RequestBody>) retrofit.requestBodyConverter(
                                parameterTypes[i], parameterAnnotations[i], method.getAnnotations())).convert(value);
                        parts.add(MultipartBody.Part.createFormData(((Part) a).value(), null, partBody));
                    }
                } else if (a instanceof Body) {
                    if (value == null) {
                        throw new IllegalArgumentException("Body parameter value must not be null.");
                    }
                    body = value instanceof RequestBody ? (RequestBody) value
                            : ((Converter<Object, RequestBody>) retrofit.requestBodyConverter(
                            parameterTypes[i], parameterAnnotations[i], method.getAnnotations())).convert(value);
                }
            }
        }
        if (formEncoded) {
            StringBuilder form = new StringBuilder();
            for (String[] f : fields) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(f.length > 2 ? f[0] : HttpUrl.encode(f[0])).append('=').append(f.length > 2 ? f[1] : HttpUrl.encode(f[1]));
            }
            body = RequestBodyBuilder.build(form.toString().getBytes(StandardCharsets.UTF_8),
                    "application/x-www-form-urlencoded");
        } else if (multipart) {
            body = new MultipartBody(parts);
        }
        if (body == null && hasBody) {
            body = RequestBodyBuilder.build(new byte[0], null);
        }
        HttpUrl httpUrl = HttpUrl.parse(resolve(retrofit.baseUrl(), url));
        if (httpUrl == null) {
            throw new IllegalArgumentException("Malformed URL. Base: " + retrofit.baseUrl() + ", Relative: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (String[] q : query) {
            if (q.length > 2) {
                urlBuilder.addEncodedQueryParameter(q[0], q[1]);
            } else {
                urlBuilder.addQueryParameter(q[0], q[1]);
            }
        }
        return builder.url(urlBuilder.build().toString()).method(httpMethod, body).build();
    }

    private static String resolve(String base, String relative) {
        if (relative == null || relative.isEmpty()) {
            return base;
        }
        String lower = relative.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return relative;
        }
        URI baseUri = URI.create(base);
        if (baseUri.getRawPath() == null || baseUri.getRawPath().isEmpty()) {
            baseUri = URI.create(base + "/");
        }
        return baseUri.resolve(relative).toString();
    }

    /** Pairs given as already encoded get a third element. */
    private static String[] pair(String name, String value, boolean encoded) {
        return encoded ? new String[]{name, value, "encoded"} : new String[]{name, value};
    }

    private static void addAll(List<String[]> out, String name, Object value, boolean encoded) {
        if (value == null) {
            return;
        }
        if (value instanceof Iterable) {
            for (Object v : (Iterable<?>) value) {
                if (v != null) {
                    out.add(pair(name, v.toString(), encoded));
                }
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                Object v = java.lang.reflect.Array.get(value, i);
                if (v != null) {
                    out.add(pair(name, v.toString(), encoded));
                }
            }
        } else {
            out.add(pair(name, value.toString(), encoded));
        }
    }

    private static void addMap(List<String[]> out, Map<String, ?> map, boolean encoded) {
        if (map == null) {
            throw new IllegalArgumentException("Map parameter was null.");
        }
        for (Map.Entry<String, ?> e : map.entrySet()) {
            if (e.getValue() != null) {
                out.add(pair(e.getKey(), e.getValue().toString(), encoded));
            }
        }
    }
}
