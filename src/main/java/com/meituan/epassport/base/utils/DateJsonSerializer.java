/*
 * Gson adapter that turns a Date into JSON by passing the date, type and context unchanged to
 * GsonUtil.serialize. It holds no state, so the shared INSTANCE serves every registration.
 */
package com.meituan.epassport.base.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

class DateJsonSerializer implements JsonSerializer<Date> {
    public static final DateJsonSerializer INSTANCE = new DateJsonSerializer();

    @Override
    public JsonElement serialize(
            Date date,
            Type type,
            JsonSerializationContext jsonSerializationContext) {
        return GsonUtil.serialize(date, type, jsonSerializationContext);
    }
}
