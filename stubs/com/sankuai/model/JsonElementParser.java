// Stand-in for the in-house model library (outside code): turns a JSON tree into the type its subclass names.
package com.sankuai.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class JsonElementParser<T> {
    private static final Gson GSON = new Gson();

    public T parse(JsonElement jsonElement) throws IOException {
        try {
            return GSON.fromJson(jsonElement, type());
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }

    /** The type argument that the first generic subclass gives T. */
    private Type type() {
        Class<?> c = getClass();
        while (!(c.getGenericSuperclass() instanceof ParameterizedType)) {
            c = c.getSuperclass();
        }
        return ((ParameterizedType) c.getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
