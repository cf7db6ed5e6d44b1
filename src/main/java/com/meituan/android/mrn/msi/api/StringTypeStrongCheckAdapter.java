package com.meituan.android.mrn.msi.api;

import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a request field only from a JSON string (or null); a number, boolean, object or array is
 * refused instead of being turned into text.
 */
public class StringTypeStrongCheckAdapter extends TypeAdapter<String> {
    @Override
    public void write(JsonWriter out, String value) throws IOException {
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token != JsonToken.STRING) {
            throw new JsonSyntaxException("expected a string but was " + token + " at " + in.getPath());
        }
        return in.nextString();
    }
}
