package io.realm;

/** Stand-in for Realm's untyped view of a file (see Realm.java), handed to a migration. */
public class DynamicRealm {
    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }
}
