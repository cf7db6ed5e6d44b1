/*
 * Pairs an entity class with its primary-key field name; DBManager registers one per scheme and
 * DBFactory reads both to build a handle.
 */
package com.meituan.logistics.das.db.core;

import android.support.annotation.Keep;

@Keep
class Data<T> {
    private Class<T> clazz;
    private String primaryKey;

    public Data(Class<T> clazz, String primaryKey) {
        this.clazz = clazz;
        this.primaryKey = primaryKey;
    }

    public Class<T> getClazz() {
        return clazz;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }
}
