package io.realm;

/** Stand-in for Realm's schema (see Realm.java): the tables of a file, by class name. */
public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    public RealmObjectSchema get(String className) {
        return new RealmObjectSchema(store.table(className));
    }
}
