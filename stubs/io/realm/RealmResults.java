package io.realm;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for Realm's query results (see Realm.java): the records a query found, as unmanaged objects;
 * they can be deleted from the database or written out as JSON.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<String> ids;
    private final List<JSONObject> records;

    RealmResults(RealmStore store, Class<E> clazz, List<String> ids, List<JSONObject> records) {
        this.store = store;
        this.clazz = clazz;
        this.ids = ids;
        this.records = records;
    }

    @Override
    public E get(int index) {
        return RealmStore.toObject(clazz, records.get(index));
    }

    @Override
    public int size() {
        return ids.size();
    }

    public String asJSON() {
        return new JSONArray(records).toString();
    }

    /**
     * No write transaction is needed here, unlike Realm, which throws IllegalStateException when
     * results are deleted outside one.
     */
    public boolean deleteFirstFromRealm() {
        if (ids.isEmpty()) {
            return false;
        }
        store.table(clazz.getSimpleName()).remove(ids.remove(0));
        records.remove(0);
        return true;
    }

    public boolean deleteAllFromRealm() {
        for (String id : ids) {
            store.table(clazz.getSimpleName()).remove(id);
        }
        boolean any = !ids.isEmpty();
        ids.clear();
        records.clear();
        return any;
    }
}
