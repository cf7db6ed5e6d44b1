package io.realm;

/** Stand-in for Realm's migration (see Realm.java): brings a file from oldVersion up to newVersion. */
public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
