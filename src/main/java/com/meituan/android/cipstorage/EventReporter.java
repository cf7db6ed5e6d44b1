/*
 * Three report overloads each take an event name, a name or namespace, a size or value and extra
 * fields; two add a migration flag, the last also a query and result.
 */
package com.meituan.android.cipstorage;

import java.util.Map;

/** Receives the storage library's events ("cips.clean", "cips.filestructure", "cipsm.*"). */
public interface EventReporter {
    void report(String name, String objName, long size, Map<String, Object> params);

    void report(String name, String nameSpace, long size, Map<String, Object> params, boolean needMigration);

    void report(String name, String nameSpace, double value, Map<String, Object> tags, boolean needMigration,
                String query, String result);
}
