package com.meituan.logistics.das.db.core;

import java.util.List;

/**
 * Storage operations for one entity type T. The insert methods take Object, while update takes T.
 */
public interface DBAccess<T> {

    void insert(Object object);

    void insertAll(List<Object> obj);

    void update(T obj);

    void updateAll(List<T> obj);

    List<T> findAll();

    void deleteById(String id);

    void clearAll();

    void clearByKey(String key);

    void deleteWhere(String key);

    void deleteFiles();

    String getTableName();

    void close();
}
