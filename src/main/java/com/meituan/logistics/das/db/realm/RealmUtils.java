/*
 * Finds the Realm database directory under the app's files dir and clears files there through
 * RealmFileUtils. Also converts Java values, given singly, as a list or as a JSON array, into
 * RealmAny values for the primary-key queries in RealmDatabase. The directory depends on
 * Realm.getApplicationContext(), which is null until Realm.init has run. In that case
 * getDbDirectory returns null and each clear method returns early. Conversion is a type switch in
 * toRealmAny, and the list and JSON helpers apply it to each element.
 */
package com.meituan.logistics.das.db.realm;

import android.text.TextUtils;
import android.util.Log;

import io.realm.RealmAny;
import io.realm.Realm;
import io.realm.RealmModel;
import io.realm.RealmObject;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import org.bson.types.Decimal128;
import org.bson.types.ObjectId;
import org.json.JSONArray;
import org.json.JSONException;

public class RealmUtils {
    private static final String DB_DIR_NAME = "das_db/";

    public static String getDbDirectory() {
        if (Realm.getApplicationContext() == null) {
            return null;
        }
        // With filesDir "/data/x/files" this yields "/data/x/files/das_db/", ending in a slash.
        return Realm.getApplicationContext().getFilesDir().getPath() + "/" + DB_DIR_NAME;
    }

    /**
     * Delete db files from database directory that match partialFileName
     */
    public static void clearDbFilesMatching(String partialFileName) {
        String dir = getDbDirectory();
        Log.d("RealmUtils", "clearDBDir dir:" + (dir == null ? "null" : dir) + ", partialFileName:" + partialFileName);
        // A null directory (Realm.getApplicationContext() unavailable) makes all three clear methods no-ops.
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        RealmFileUtils.deleteMatchingFiles(dir, partialFileName);
    }

    /**
     * Delete db files from database directory that don't match partialFileName
     */
    public static void clearDbFilesExcept(String partialFileName) {
        String dir = getDbDirectory();
        Log.d("RealmUtils", "clearFilesExcept dir:" + (dir == null ? "null" : dir) + ", partialFileName:" + partialFileName);
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        RealmFileUtils.deleteFilesExcept(dir, partialFileName);
    }

    /**
     * Delete db files from database directory that don't match any of matchFiles
     */
    public static void clearDbFilesExceptAny(String[] matchFiles) {
        String dir = getDbDirectory();
        Log.d("RealmUtils", "clearFilesExcepts dir:" + (dir == null ? "null" : dir) + ", partialFileName:" + matchFiles);
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        RealmFileUtils.deleteFilesExceptAny(dir, matchFiles);
    }

    /**
     * 基于List创建RealmAny数组
     */
    public static RealmAny[] toRealmAnys(@Nullable List<Object> values) {
        // A null list gives a null array, not an empty one; each element is converted in order and
        // keeps its index.
        if (values == null) {
            return null;
        }
        RealmAny[] array = new RealmAny[values.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = toRealmAny(values.get(i));
        }
        return array;
    }

    /**
     * 基于json创建RealmAny数组
     */
    public static RealmAny[] jsonToRealmAnys(@Nullable String value) {
        if (value == null) {
            return null;
        }
        try {
            // org.json yields Integer, Long, Double, String or Boolean elements, which toRealmAny
            // accepts. JSONObject.NULL, nested objects and nested arrays reach the final throw as
            // IllegalArgumentException, which this catch does not handle.
            JSONArray jsonArray = new JSONArray(value);
            RealmAny[] array = new RealmAny[jsonArray.length()];
            for (int i = 0; i < array.length; i++) {
                array[i] = toRealmAny(jsonArray.get(i));
            }
            return array;
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the method falls through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a plain Java value to its {@link RealmAny} representation.
     *
     * @param value object to convert to a {@link RealmAny} representation.
     * @return {@link RealmAny} representing the object.
     * @throws IllegalArgumentException if the object is of an unsupported type.
     */
    public static RealmAny toRealmAny(@Nullable Object value) {
        if (value == null) {
            // Java null becomes RealmAny's null value, so a query can match null keys instead of
            // receiving a null reference.
            return RealmAny.nullValue();
        } else if (value instanceof Boolean) {
            return RealmAny.valueOf((Boolean) value);
        } else if (value instanceof Byte) {
            return RealmAny.valueOf((Byte) value);
        } else if (value instanceof Short) {
            return RealmAny.valueOf((Short) value);
        } else if (value instanceof Integer) {
            return RealmAny.valueOf((Integer) value);
        } else if (value instanceof Long) {
            return RealmAny.valueOf((Long) value);
        } else if (value instanceof Float) {
            return RealmAny.valueOf((Float) value);
        } else if (value instanceof Double) {
            return RealmAny.valueOf((Double) value);
        } else if (value instanceof Decimal128) {
            return RealmAny.valueOf((Decimal128) value);
        } else if (value instanceof String) {
            return RealmAny.valueOf((String) value);
        } else if (value instanceof byte[]) {
            return RealmAny.valueOf((byte[]) value);
        } else if (value instanceof Date) {
            return RealmAny.valueOf((Date) value);
        } else if (value instanceof ObjectId) {
            return RealmAny.valueOf((ObjectId) value);
        } else if (value instanceof UUID) {
            return RealmAny.valueOf((UUID) value);
        } else if (value instanceof RealmAny) {
            // An existing RealmAny is returned unchanged, not wrapped again.
            return (RealmAny) value;
        } else if (RealmModel.class.isAssignableFrom(value.getClass())) {
            RealmModel realmObject = (RealmModel) value;
            // Realm objects are accepted only when they are still valid and managed; an unmanaged
            // or deleted instance throws.
            if (RealmObject.isValid(realmObject) && RealmObject.isManaged(realmObject)) {
                return RealmAny.valueOf(realmObject);
            } else {
                throw new IllegalArgumentException("RealmObject is not a valid managed object.");
            }
        }
        // Any other type throws, for example a Character 'x' gives "Type not supported on
        // RealmAny: Character".
        throw new IllegalArgumentException("Type not supported on RealmAny: " + value.getClass().getSimpleName());
    }
}
