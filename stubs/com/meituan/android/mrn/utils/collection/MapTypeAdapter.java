// Stand-in for the MRN container's Gson adapter of free-form maps (JS arguments): a JSON object becomes a
// LinkedHashMap whose numbers stay whole numbers (Integer/Long) where they are whole, nested objects and arrays
// become maps and lists; a map is written back as a JSON object.
package com.meituan.android.mrn.utils.collection;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapTypeAdapter extends TypeAdapter<Map<String, Object>> {
    private static final Gson GSON = new Gson();

    @Override
    public void write(JsonWriter out, Map<String, Object> value) throws IOException {
        GSON.toJson(GSON.toJsonTree(value), out);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<String, Object> read(JsonReader in) throws IOException {
        Object value = readValue(in);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    private static Object readValue(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_OBJECT:
                Map<String, Object> map = new LinkedHashMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), readValue(in));
                }
                in.endObject();
                return map;
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(readValue(in));
                }
                in.endArray();
                return list;
            case NUMBER:
                double number = in.nextDouble();
                if (number == Math.rint(number) && !Double.isInfinite(number)) {
                    long whole = (long) number;
                    return whole == (int) whole ? (Object) (int) whole : (Object) whole;
                }
                return number;
            case STRING:
                return in.nextString();
            case BOOLEAN:
                return in.nextBoolean();
            default:
                in.skipValue();
                return null;
        }
    }
}
