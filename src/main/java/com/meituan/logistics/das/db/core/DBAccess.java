package com.meituan.logistics.das.db.core;

import java.util.List;

/**
 * Storage operations for one entity type T. Each method does what its name says; the JSON forms take
 * what the RN module receives from JS.
 */
public interface DBAccess<T> {

    void insertOrUpdate(Object object);

    void deleteByPrimaryValues(List<Object> primaryKeyValues);

    void delete(Object primaryValue);

    void updateAll(List<T> values);

    List<T> findAll();

    void insertOrUpdateAll(String json);

    void clearAll();

    void deleteByPrimaryValue(String jsonArray);

    void insertOrUpdate(String json);

    void deleteFiles();

    String queryAllStr();

    void close();
}
