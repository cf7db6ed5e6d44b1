/*
 * Converts between Date and epoch milliseconds, with the signatures of Gson's deserializer and
 * serializer hooks.
 */
package com.meituan.epassport.base.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Dates in EPassport answers are milliseconds since the epoch.
 */
public final class GsonUtil {
    private GsonUtil() {
    }

    public static Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        // A missing or JSON null element gives null; 0 gives the epoch instant.
        return json == null || json.isJsonNull() ? null : new Date(json.getAsLong());
    }

    public static JsonElement serialize(Date date, Type type, JsonSerializationContext context) {
        // A null date is written as JSON null rather than as a number.
        return date == null ? JsonNull.INSTANCE : new JsonPrimitive(date.getTime());
    }
}
