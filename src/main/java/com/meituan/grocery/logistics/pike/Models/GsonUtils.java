/*
 * Wraps one shared Gson instance that writes every byte array as a single Base64 string instead of
 * a JSON array of numbers, and reads such strings back.
 */
package com.meituan.grocery.logistics.pike.Models;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class GsonUtils {

    /**
     * Registered as a type-hierarchy adapter, so byte[] values anywhere in a serialized object
     * graph go through the adapter.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(byte[].class, new ByteArrayToBase64TypeAdapter()).create();

    public static String toJson(final Object object) {
        return GSON.toJson(object);
    }

    /**
     * Throws JsonSyntaxException when json is malformed for the given type.
     */
    public static <T> T fromJson(final String json, final Class<T> type) throws JsonSyntaxException {

        return GSON.fromJson(json, type);
    }


    private static class ByteArrayToBase64TypeAdapter implements JsonDeserializer<byte[]>, JsonSerializer<byte[]> {

        @Override
        public byte[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            return decodeBase64(json, typeOfT, context);
        }

        @Override
        public JsonElement serialize(byte[] src, Type typeOfSrc, JsonSerializationContext context) {

            return encodeBase64(src, typeOfSrc, context);
        }

        public byte[] decodeBase64(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // json must be a string primitive; getAsString on an object or array throws.
            return Base64.decode(json.getAsString(), Base64.NO_WRAP | Base64.NO_PADDING);
        }

        public JsonElement encodeBase64(byte[] src, Type typeOfSrc, JsonSerializationContext context) {
            // With no line wrapping and no trailing '=', the two bytes 0x01 0x02 become "AQI"
            // rather than "AQI=".
            return new JsonPrimitive(Base64.encodeToString(src, Base64.NO_WRAP | Base64.NO_PADDING));
        }
    }
}
