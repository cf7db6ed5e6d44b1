/*
 * Parses a response body into an instance of the target class with the Simple XML serializer in
 * strict or lenient mode. The body is closed whether parsing succeeds, returns null or throws.
 */
package com.meituan.android.mss.converterxml;

import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Converter;

import java.io.IOException;

import org.simpleframework.xml.Serializer;

public final class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Class<T> type;
    private final Serializer serializer;
    private final boolean strict;

    public ResponseBodyConverter(Class<T> type, Serializer serializer, boolean strict) {
        this.type = type;
        this.serializer = serializer;
        this.strict = strict;
    }

    @Override public T convert(ResponseBody value) throws IOException {
        return deserialize(value);
    }

    public T deserialize(ResponseBody value) throws IOException {
        try {
            T t = serializer.read(type, value.source(), strict);
            // A null parse result becomes an IllegalStateException naming the target type instead
            // of being returned.
            if (t == null) {
                throw new IllegalStateException("Could not deserialize body as " + type);
            }
            return t;
        } catch (RuntimeException | IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            value.close();
        }
    }
}
