package io.realm;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Realm's query (see Realm.java): field conditions over one table, all of which a record
 * must meet.
 */
public class RealmQuery<E extends RealmModel> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Object[]> conditions = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String field, RealmAny value) {
        conditions.add(new Object[]{field, new RealmAny[]{value}});
        return this;
    }

    public RealmQuery<E> in(String field, RealmAny[] values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("Non-empty 'values' must be provided.");
        }
        conditions.add(new Object[]{field, values});
        return this;
    }

    public RealmResults<E> findAll() {
        List<String> ids = new ArrayList<>();
        List<JSONObject> records = new ArrayList<>();
        for (Map.Entry<String, JSONObject> row : store.table(clazz.getSimpleName()).entrySet()) {
            if (matches(row.getValue())) {
                ids.add(row.getKey());
                records.add(row.getValue());
            }
        }
        return new RealmResults<>(store, clazz, ids, records);
    }

    private boolean matches(JSONObject record) {
        for (Object[] condition : conditions) {
            // A field that is not in the record reads as null here, while Realm throws
            // IllegalArgumentException for a field its schema lacks.
            Object value = record.opt((String) condition[0]);
            boolean any = false;
            for (RealmAny candidate : (RealmAny[]) condition[1]) {
                any |= candidate.matches(value == JSONObject.NULL ? null : value);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }
}
