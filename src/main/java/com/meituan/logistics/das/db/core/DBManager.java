/*
 * Keeps one process-wide cache of storage handles, keyed by database name and entity scheme, and
 * creates missing handles on demand through DBFactory from a fixed scheme table. Callers get a
 * handle with getDB. closeDB and deleteDBFiles first take every handle of one database out of the
 * cache and then close them, so a later getDB opens a fresh handle. The clearFiles methods pass
 * file cleanup straight to RealmUtils and leave the cache as it is.
 */
package com.meituan.logistics.das.db.core;

import android.support.annotation.NonNull;

import com.meituan.logistics.das.db.entity.Log;
import com.meituan.logistics.das.db.entity.Task;
import com.meituan.logistics.das.db.entity.TaskLog;
import com.meituan.logistics.das.db.realm.RealmUtils;

import java.util.HashMap;
import java.util.Map;

public enum DBManager {
    INSTANCE;

    /**
     * Handle cache keyed "db/scheme", for example "user1/Task".
     */
    private final Map<String, DBAccess<?>> mDBMap = new HashMap<>();
    private final Map<String, Data<?>> mDataMap = registerClazzMap();
    private int dbImplType = DBFactory.IMPL_REALM;

    @NonNull
    private Map<String, Data<?>> registerClazzMap() {
        Map<String, Data<?>> map = new HashMap<>(2);
        map.put("Task", new Data<>(Task.class, "taskId"));
        map.put("TaskLog", new Data<>(TaskLog.class, "logId"));
        map.put("Log", new Data<>(Log.class, "id"));
        return map;
    }

    public int getDbImplType() {
        return dbImplType;
    }

    public void setDbImplType(int dbImplType) {
        this.dbImplType = dbImplType;
    }

    /**
     * Returns the cached handle for db and the entity that name picks; one handle per pair. A name that
     * is not registered throws IllegalArgumentException.
     */
    public <T> DBAccess<T> getDB(String db, String name) {
        DBAccess<T> database = (DBAccess<T>) mDBMap.get(db + "/" + name);
        if (database != null) {
            return database;
        }
        // The cast is unchecked, so the caller's T must match the class registered under name.
        Data<T> clazz = (Data<T>) mDataMap.get(name);
        if (clazz == null) {
            throw new IllegalArgumentException("invalid scheme! Data not exist!");
        } else {
            database = DBFactory.create(dbImplType, db, clazz);
            mDBMap.put(db + "/" + name, database);
        }
        return database;
    }


    public void deleteDBFiles(String dbName) {
        DBAccess<?> db = null;
        for (DBAccess<?> handle : removeHandles(dbName)) {
            handle.close();
            db = handle;
        }
        if (db == null) {
            // Nothing was cached, so a handle is built only to reach this database's files.
            db = DBFactory.create(dbImplType, dbName, mDataMap.get("Task"));
            db.close();
        }
        // Files are deleted only after every cached handle of dbName is closed, and through a
        // single handle even when several schemes were cached.
        db.deleteFiles();
    }

    /** Takes every handle of dbName (one per scheme) out of the cache. */
    private java.util.List<DBAccess<?>> removeHandles(String dbName) {
        java.util.List<DBAccess<?>> handles = new java.util.ArrayList<>();
        // Removing through the iterator lets entries leave the map during the scan without a
        // ConcurrentModificationException.
        for (java.util.Iterator<Map.Entry<String, DBAccess<?>>> it = mDBMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, DBAccess<?>> entry = it.next();
            // The trailing slash keeps dbName "db1" from matching the key "db10/Task".
            if (entry.getKey().startsWith(dbName + "/")) {
                handles.add(entry.getValue());
                it.remove();
            }
        }
        return handles;
    }

    public void clearFiles(String keyWord) {
        RealmUtils.clearDbFilesMatching(keyWord);
    }

    public void clearFilesExcept(String keyWord) {
        RealmUtils.clearDbFilesExcept(keyWord);
    }

    public void clearFilesExcepts(String[] keyWord) {
        RealmUtils.clearDbFilesExceptAny(keyWord);
    }

    public void closeDB(String dbName) {
        for (DBAccess<?> db : removeHandles(dbName)) {
            db.close();
        }
    }
}
