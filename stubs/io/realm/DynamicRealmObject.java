package io.realm;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for an untyped record in a migration (see Realm.java). */
public class DynamicRealmObject {
    private final JSONObject record;

    DynamicRealmObject(JSONObject record) {
        this.record = record;
    }

    public void set(String fieldName, Object value) {
        try {
            record.put(fieldName, value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
