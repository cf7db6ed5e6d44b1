package io.realm;

/**
 * Stand-in for Realm's model base class (see Realm.java). Every object of the stand-in is an unmanaged
 * copy: valid, not managed.
 */
public abstract class RealmObject implements RealmModel {
    public static <E extends RealmModel> boolean isValid(E object) {
        return object != null;
    }

    public static <E extends RealmModel> boolean isManaged(E object) {
        return false;
    }
}
