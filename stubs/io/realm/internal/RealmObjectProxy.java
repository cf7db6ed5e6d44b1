package io.realm.internal;

/** Stand-in for Realm's managed-object proxy (see io.realm.Realm); the stand-in makes no proxies. */
public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
