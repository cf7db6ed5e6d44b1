package io.realm;

/** Stand-in for Realm's model marker (see Realm.java): a class whose objects are stored in a Realm. */
public interface RealmModel {
}
