package com.meituan.logistics.das.db.realm;

import android.util.Log;

import io.realm.bw;
import io.realm.cf;
import io.realm.cl;
import io.realm.cu;

import com.meituan.logistics.das.db.core.DBAccess;

import java.io.File;
import java.util.List;

public class RealmDatabase<T extends cl> implements DBAccess {
    public static String TAG = "RealmDBImpl";
    private final String primaryKeyField;
    private final Class<T> modelClass;
    private final bw realm;

    public RealmDatabase(String dbName, Class<T> modelClass, String primaryKeyField) {
        this.modelClass = modelClass;
        this.primaryKeyField = primaryKeyField;
        cf.a_2 builder = new cf.a_2();
        // getDbDirectory returns null when bw.I() is null, and new File(null) throws
        // NullPointerException. The directory is therefore only set when bw.I() is non-null.
        if (bw.I() != null) {
            builder.a(new File(RealmUtils.getDbDirectory()));
        }
        realm = bw.c(builder
                .a(dbName + ".realm")
                .a(6L)
                .a(new DasDbMigration())
                .b(true)
                .a(true)
                .e());
        Log.d(TAG, "RealmDBImpl constructor thread:" + Thread.currentThread().getName());
    }

    @Override
    public void deleteById(String value) {
        Log.d(TAG, "RealmDBImpl createOrUpdateDatas thread:" + Thread.currentThread().getName());
        realm.a(transactionRealm -> upsertJsonListInTransaction(value, transactionRealm));
    }

    private void upsertJsonListInTransaction(String value, bw transactionRealm) {
        transactionRealm.b(modelClass, value);
    }

    @Override
    public void deleteWhere(String value) {
        Log.d(TAG, "RealmDBImpl insertOrUpdateData thread:" + Thread.currentThread().getName());
        realm.a(transactionRealm -> insertJsonInTransaction(value, transactionRealm));
    }

    private void insertJsonInTransaction(String value, bw transactionRealm) {
        transactionRealm.d(modelClass, value);
    }

    @Override
    public String getTableName() {
        Log.d(TAG, "RealmDBImpl queryAllDataStr thread:" + Thread.currentThread().getName());
        return realm.b(modelClass).h().r();
    }

    @Override
    public void update(Object value) {
        Log.d(TAG, "RealmDBImpl delete thread:" + Thread.currentThread().getName());
        // The query runs outside the transaction. The lambda ignores transactionRealm and acts on
        // the captured results.
        cu results = realm.b(modelClass).a(primaryKeyField, RealmUtils.toRealmAny(value)).h();
        if (results != null) {
            realm.a(transactionRealm -> deleteFirstInTransaction(results, transactionRealm));
        }
    }

    private static void deleteFirstInTransaction(cu results, bw transactionRealm) {
        results.c();
    }

    @Override
    public void insertAll(List primaryKeyValues) {
        // primaryKeyValues must be non-null, because size() is called before the query.
        Log.d(TAG, "RealmDBImpl deleteDatas thread:" + Thread.currentThread().getName() + " primaryKeyValues size:" + primaryKeyValues.size());
        cu results = realm.b(modelClass)
                .a(primaryKeyField, RealmUtils.toRealmAnys(primaryKeyValues)).h();
        if (results != null) {
            realm.a(transactionRealm -> deleteMatchingListInTransaction(results, transactionRealm));
        }
    }

    private static void deleteMatchingListInTransaction(cu results, bw transactionRealm) {
        results.i();
    }

    @Override
    public void clearByKey(String primaryKeyValue) {
        Log.d(TAG, "RealmDBImpl deleteDatas thread:" + Thread.currentThread().getName() + " primaryKeyValues size:" + primaryKeyValue);
        // jsonToRealmAnys returns null for null or malformed JSON, and that null is passed to the
        // query as-is.
        cu results = realm.b(modelClass).a(primaryKeyField, RealmUtils.jsonToRealmAnys(primaryKeyValue)).h();
        if (results != null) {
            realm.a(transactionRealm -> deleteMatchingInTransaction(results, transactionRealm));
        }
    }

    private static void deleteMatchingInTransaction(cu results, bw transactionRealm) {
        results.i();
    }

    @Override
    public void clearAll() {
        Log.d(TAG, "RealmDBImpl deleteAll thread:" + Thread.currentThread().getName());
        realm.a(transactionRealm -> deleteAllInTransaction(transactionRealm));
    }

    private void deleteAllInTransaction(bw transactionRealm) {
        transactionRealm.c(modelClass);
    }

    @Override
    public void deleteFiles() {
        bw.f(realm.u());
    }

    @Override
    public void updateAll(List values) {
        Log.d(TAG, "RealmDBImpl insertOrUpdateDatas thread:" + Thread.currentThread().getName());
        realm.a(transactionRealm -> insertOrUpdateObjectsInTransaction(values, transactionRealm));
    }

    private static void insertOrUpdateObjectsInTransaction(List values, bw transactionRealm) {
        transactionRealm.b(values);
    }

    @Override
    public void insertOrUpdate(Object value) {
        // Only the cast to cl is checked at runtime, and a non-cl value throws ClassCastException.
        // The cast to T is erased, so a cl of another model class passes here.
        insertOrUpdateRealmObject((T) (cl) value);
    }

    public void insertOrUpdateRealmObject(T value) {
        Log.d(TAG, "RealmDBImpl insertOrUpdateData thread:" + Thread.currentThread().getName());
        realm.a(transactionRealm -> insertOrUpdateRealmObjectInTransaction(value, transactionRealm));
    }

    private static void insertOrUpdateRealmObjectInTransaction(cl value, bw transactionRealm) {
        transactionRealm.b(value);
    }

    @Override
    public List<T> findAll() {
        Log.d(TAG, "RealmDBImpl queryAll thread:" + Thread.currentThread().getName());
        return realm.b(modelClass).h();
    }

    @Override
    public void close() {
        Log.d(TAG, "RealmDBImpl close thread:" + Thread.currentThread().getName());
        if (!realm.x()) {
            realm.close();
        }
    }
}
