/*
 * Wraps one open Realm for a single model class behind DBAccess. The constructor opens
 * "<dbName>.realm" at schema version 7 with DasDbMigration, and allows reads and writes on the UI
 * thread. When an application context exists, the file goes in the das_db directory from
 * RealmUtils. Each write runs inside realm.executeTransaction through a small helper. Deletes
 * first query on the primary-key field, with key values converted to RealmAny by RealmUtils. The
 * same Realm instance serves every call until close or deleteFiles. Realm instances are confined
 * to the thread that opened them, so calls belong on the constructing thread.
 */
package com.meituan.logistics.das.db.realm;

import android.util.Log;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmModel;
import io.realm.RealmResults;

import com.meituan.logistics.das.db.core.DBAccess;

import java.io.File;
import java.util.List;

public class RealmDatabase<T extends RealmModel> implements DBAccess {
    public static String TAG = "RealmDBImpl";
    /**
     * Field name used by the equalTo and in queries in the delete methods; it must name a field of
     * modelClass.
     */
    private final String primaryKeyField;
    private final Class<T> modelClass;
    private final Realm realm;

    public RealmDatabase(String dbName, Class<T> modelClass, String primaryKeyField) {
        this.modelClass = modelClass;
        this.primaryKeyField = primaryKeyField;
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        // getDbDirectory returns null when Realm.getApplicationContext() is null, and new File(null) throws
        // NullPointerException. The directory is therefore only set when Realm.getApplicationContext() is non-null.
        if (Realm.getApplicationContext() != null) {
            builder.directory(new File(RealmUtils.getDbDirectory()));
        }
        // Realm calls DasDbMigration.migrate when the stored version is below 7; the migration's
        // version-6 step is the one that reaches 7.
        realm = Realm.getInstance(builder
                .name(dbName + ".realm")
                .schemaVersion(7L)
                .migration(new DasDbMigration())
                .allowWritesOnUiThread(true)
                .allowQueriesOnUiThread(true)
                .build());
        Log.d(TAG, "RealmDBImpl constructor thread:" + Thread.currentThread().getName());
    }

    @Override
    public void insertOrUpdateAll(String value) {
        Log.d(TAG, "RealmDBImpl createOrUpdateDatas thread:" + Thread.currentThread().getName());
        // The string must be a JSON array; elements whose primary key already exists are updated,
        // and the others are created.
        realm.executeTransaction(transactionRealm -> upsertJsonListInTransaction(value, transactionRealm));
    }

    private void upsertJsonListInTransaction(String value, Realm transactionRealm) {
        transactionRealm.createOrUpdateAllFromJson(modelClass, value);
    }

    @Override
    public void insertOrUpdate(String value) {
        Log.d(TAG, "RealmDBImpl insertOrUpdateData thread:" + Thread.currentThread().getName());
        realm.executeTransaction(transactionRealm -> insertJsonInTransaction(value, transactionRealm));
    }

    private void insertJsonInTransaction(String value, Realm transactionRealm) {
        // Expects a single JSON object, upserted by primary key.
        transactionRealm.createOrUpdateObjectFromJson(modelClass, value);
    }

    @Override
    public String queryAllStr() {
        Log.d(TAG, "RealmDBImpl queryAllDataStr thread:" + Thread.currentThread().getName());
        // Serializes every stored object of modelClass into one JSON string.
        return realm.where(modelClass).findAll().asJSON();
    }

    @Override
    public void delete(Object value) {
        Log.d(TAG, "RealmDBImpl delete thread:" + Thread.currentThread().getName());
        // toRealmAny throws IllegalArgumentException for unsupported key types, before any
        // transaction starts.
        RealmResults<T> results = realm.where(modelClass).equalTo(primaryKeyField, RealmUtils.toRealmAny(value)).findAll();
        if (results != null) {
            realm.executeTransaction(transactionRealm -> deleteFirstInTransaction(results, transactionRealm));
        }
    }

    private static void deleteFirstInTransaction(RealmResults<?> results, Realm transactionRealm) {
        // Removes only the first object in the results, even when several match.
        results.deleteFirstFromRealm();
    }

    @Override
    public void deleteByPrimaryValues(List primaryKeyValues) {
        Log.d(TAG, "RealmDBImpl deleteDatas thread:" + Thread.currentThread().getName() + " primaryKeyValues size:" + primaryKeyValues.size());
        // Each list element is converted by toRealmAny, and every object whose key equals any of
        // them is matched.
        RealmResults<T> results = realm.where(modelClass)
                .in(primaryKeyField, RealmUtils.toRealmAnys(primaryKeyValues)).findAll();
        if (results != null) {
            realm.executeTransaction(transactionRealm -> deleteMatchingListInTransaction(results, transactionRealm));
        }
    }

    private static void deleteMatchingListInTransaction(RealmResults<?> results, Realm transactionRealm) {
        results.deleteAllFromRealm();
    }

    @Override
    public void deleteByPrimaryValue(String primaryKeyValue) {
        Log.d(TAG, "RealmDBImpl deleteDatas thread:" + Thread.currentThread().getName() + " primaryKeyValues size:" + primaryKeyValue);
        // primaryKeyValue is parsed as a JSON array, for example "[\"a\",\"b\"]" gives two String
        // keys; malformed JSON makes jsonToRealmAnys return null.
        RealmResults<T> results = realm.where(modelClass).in(primaryKeyField, RealmUtils.jsonToRealmAnys(primaryKeyValue)).findAll();
        if (results != null) {
            realm.executeTransaction(transactionRealm -> deleteMatchingInTransaction(results, transactionRealm));
        }
    }

    private static void deleteMatchingInTransaction(RealmResults<?> results, Realm transactionRealm) {
        results.deleteAllFromRealm();
    }

    @Override
    public void clearAll() {
        Log.d(TAG, "RealmDBImpl deleteAll thread:" + Thread.currentThread().getName());
        realm.executeTransaction(transactionRealm -> deleteAllInTransaction(transactionRealm));
    }

    private void deleteAllInTransaction(Realm transactionRealm) {
        // Deletes every object of this model class only; other classes stored in the same file
        // stay.
        transactionRealm.delete(modelClass);
    }

    @Override
    public void deleteFiles() {
        // The configuration is read before closing because deleteRealm needs it, and Realm refuses
        // to delete a file that still has open instances.
        RealmConfiguration configuration = realm.getConfiguration();
        close();
        Realm.deleteRealm(configuration);
    }

    @Override
    public void updateAll(List values) {
        Log.d(TAG, "RealmDBImpl insertOrUpdateDatas thread:" + Thread.currentThread().getName());
        realm.executeTransaction(transactionRealm -> insertOrUpdateObjectsInTransaction(values, transactionRealm));
    }

    private static void insertOrUpdateObjectsInTransaction(List values, Realm transactionRealm) {
        // Elements must be Realm model objects; each is upserted by its primary key.
        transactionRealm.insertOrUpdate(values);
    }

    @Override
    public void insertOrUpdate(Object value) {
        // Only the cast to RealmModel is checked at runtime, and a non-RealmModel value throws
        // ClassCastException. The cast to T is erased, so a RealmModel of another model class passes here.
        insertOrUpdateRealmObject((T) (RealmModel) value);
    }

    public void insertOrUpdateRealmObject(T value) {
        Log.d(TAG, "RealmDBImpl insertOrUpdateData thread:" + Thread.currentThread().getName());
        realm.executeTransaction(transactionRealm -> insertOrUpdateRealmObjectInTransaction(value, transactionRealm));
    }

    private static void insertOrUpdateRealmObjectInTransaction(RealmModel value, Realm transactionRealm) {
        transactionRealm.insertOrUpdate(value);
    }

    @Override
    public List<T> findAll() {
        Log.d(TAG, "RealmDBImpl queryAll thread:" + Thread.currentThread().getName());
        // Returns live RealmResults bound to this Realm, usable only while it is open and on its
        // thread.
        return realm.where(modelClass).findAll();
    }

    @Override
    public void close() {
        Log.d(TAG, "RealmDBImpl close thread:" + Thread.currentThread().getName());
        // The isClosed check lets close run again, for example from deleteFiles after an explicit
        // close, without closing the Realm twice.
        if (!realm.isClosed()) {
            realm.close();
        }
    }
}
