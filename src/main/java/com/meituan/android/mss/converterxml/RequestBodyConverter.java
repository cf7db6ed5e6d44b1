/*
 * Turns a value into an XML request body: the Simple XML serializer writes the value as UTF-8
 * characters into an in-memory okio buffer, and the buffered bytes become a request body typed as
 * UTF-8 XML. convert only delegates to serialize.
 */
package com.meituan.android.mss.converterxml;

import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Converter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import okio.Buffer;

import org.simpleframework.xml.Serializer;

public class RequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final String MEDIA_TYPE = "application/xml; charset=UTF-8";

    private static final String CHARSET = "UTF-8";

    private final Serializer serializer;

    RequestBodyConverter(Serializer serializer) {
        this.serializer = serializer;
    }

    @Override public RequestBody convert(T value) throws IOException {
        return serialize(value);
    }

    public RequestBody serialize(T value) throws IOException {
        Buffer buffer = new Buffer();
        try {
            Writer writer = new OutputStreamWriter(buffer.outputStream(), CHARSET);
            serializer.write(value, writer);
            // OutputStreamWriter buffers characters internally, so without this flush the tail of
            // the XML could be missing from the buffer.
            writer.flush();
        } catch (RuntimeException | IOException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return RequestBodyBuilder.build(buffer.readByteString().toByteArray(), MEDIA_TYPE);
    }
}
