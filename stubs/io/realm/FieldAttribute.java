package io.realm;

/** Stand-in for Realm's field attributes (see Realm.java). */
public enum FieldAttribute {
    INDEXED, PRIMARY_KEY, REQUIRED
}
