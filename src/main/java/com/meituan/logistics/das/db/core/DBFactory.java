/*
 * Builds the storage handle for one database and entity: the entity class must be a RealmModel,
 * and is then wrapped with its primary-key field name in a RealmDatabase.
 */
package com.meituan.logistics.das.db.core;

import com.meituan.logistics.das.db.realm.RealmDatabase;

import io.realm.RealmModel;

class DBFactory {
    public static final int IMPL_REALM = 1;

    // Only the Realm implementation exists, so the type is not consulted.
    public static <T> DBAccess<T> create(int type, String dataName, Data<T> data) {
        if (!RealmModel.class.isAssignableFrom(data.getClazz())) {
            throw new IllegalArgumentException("clazz is not implementation RealmModel!");
        }
        return new RealmDatabase(dataName, (Class) data.getClazz(), data.getPrimaryKey());
    }
}
