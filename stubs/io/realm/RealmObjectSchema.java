package io.realm;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for one table's schema in a migration (see Realm.java): adding a field gives every record its
 * default value (zero or false for primitive and required fields, null otherwise); transform visits every
 * record.
 */
public class RealmObjectSchema {
    private final Map<String, JSONObject> records;

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    RealmObjectSchema(Map<String, JSONObject> records) {
        this.records = records;
    }

    public RealmObjectSchema addField(String name, Class<?> type, FieldAttribute... attributes) {
        boolean required = type.isPrimitive() || Arrays.asList(attributes).contains(FieldAttribute.REQUIRED);
        Object value = JSONObject.NULL;
        if (required) {
            value = type == boolean.class || type == Boolean.class ? Boolean.FALSE
                    : type == String.class ? "" : RealmStore.coerce(0, type);
        }
        try {
            for (JSONObject record : records.values()) {
                if (!record.has(name)) {
                    record.put(name, value);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    public RealmObjectSchema transform(Function function) {
        for (JSONObject record : records.values()) {
            function.apply(new DynamicRealmObject(record));
        }
        return this;
    }
}
