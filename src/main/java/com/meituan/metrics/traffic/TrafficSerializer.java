/*
 * Converts stored traffic data to and from JSON with Gson for the CIP storage layer, decoding into
 * the Type given at construction.
 */
package com.meituan.metrics.traffic;

import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.meituan.android.cipstorage.StorageSerializer;
import com.meituan.android.common.metricx.utils.Logger;

import java.lang.reflect.Type;

public class TrafficSerializer implements StorageSerializer {

    private static final String TAG = "TrafficSerializer";

    private Gson gson = new Gson();
    private final Type type;

    public TrafficSerializer(Type type) {
        this.type = type;
    }

    @Override
    @Nullable
    public Object deserialize(String s) {
        try {
            return gson.fromJson(s, type);
        } catch (Throwable e) {
            Logger.getLogger().error(TAG, e);
        }
        return null;
    }

    @Override
    @Nullable
    public String serialize(Object o) {
        return gson.toJson(o);
    }
}
