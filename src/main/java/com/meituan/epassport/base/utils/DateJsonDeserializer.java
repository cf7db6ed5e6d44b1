/*
 * Gson adapter that produces a Date by passing the element, target type and context unchanged to
 * GsonUtil.deserialize. The class holds no state, so the single INSTANCE can be registered
 * wherever Date parsing is needed.
 */
package com.meituan.epassport.base.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Date;

class DateJsonDeserializer implements JsonDeserializer<Date> {
    public static final DateJsonDeserializer INSTANCE = new DateJsonDeserializer();

    @Override
    public Date deserialize(
            JsonElement jsonElement,
            Type type,
            JsonDeserializationContext jsonDeserializationContext) {
        return GsonUtil.deserialize(jsonElement, type, jsonDeserializationContext);
    }
}
