/*
 * Keeps one RealmStore per file path in the static OPEN map, with openCount counting the opens;
 * the first open reads the JSON file if it exists, rejects a configured schema version lower than
 * the stored one, runs the configured migration through a DynamicRealm when the configured version
 * is higher, then stamps the new version and rewrites the file, and close drops the store from the
 * map once the count reaches zero. Tables are keyed by the entity's simple class name and rows by
 * the primary key's string form. Objects become records and back by reflection over non-static,
 * non-transient fields, with coerce narrowing JSON numbers to the field's type. createOrUpdate
 * merges only the fields the JSON names into an existing record, while insertOrUpdate replaces the
 * whole record.
 */
package io.realm;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Realm stand-in (Realm's native core cannot run on this JVM): the records of one database
 * file, as tables of JSON records keyed by primary key, kept in memory while the file is open and written
 * to the file (JSON) after each transaction. One store per file path, shared by every open Realm on it.
 */
final class RealmStore {
    private static final Map<String, RealmStore> OPEN = new HashMap<>();

    final String path;
    long version;
    int openCount;
    final Map<String, LinkedHashMap<String, JSONObject>> tables = new LinkedHashMap<>();

    private RealmStore(String path) {
        this.path = path;
    }

    static synchronized RealmStore open(RealmConfiguration config) {
        RealmStore store = OPEN.get(config.getPath());
        if (store == null) {
            store = new RealmStore(config.getPath());
            File file = new File(store.path);
            if (file.exists()) {
                store.load(read(file));
                if (store.version > config.getSchemaVersion()) {
                    throw new IllegalArgumentException("Provided schema version " + config.getSchemaVersion()
                            + " is less than last set version " + store.version + ".");
                }
                if (store.version < config.getSchemaVersion()) {
                    if (config.getMigration() == null) {
                        // Realm throws RealmMigrationNeededException when a migration is needed
                        // and none is set; this stub throws IllegalStateException instead.
                        throw new IllegalStateException("Migration is required for " + store.path);
                    }
                    config.getMigration().migrate(new DynamicRealm(store), store.version, config.getSchemaVersion());
                }
            }
            store.version = config.getSchemaVersion();
            store.save();
            OPEN.put(store.path, store);
        }
        store.openCount++;
        return store;
    }

    static synchronized void close(RealmStore store) {
        if (--store.openCount <= 0) {
            OPEN.remove(store.path);
        }
    }

    static synchronized boolean delete(RealmConfiguration config) {
        if (OPEN.containsKey(config.getPath())) {
            throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm.");
        }
        File file = new File(config.getPath());
        return !file.exists() || file.delete();
    }

    LinkedHashMap<String, JSONObject> table(String name) {
        LinkedHashMap<String, JSONObject> table = tables.get(name);
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(name, table);
        }
        return table;
    }

    // ---- entity classes <-> records

    static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz)) {
            if (field.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key defined");
    }

    static JSONObject toRecord(Object object) {
        JSONObject record = new JSONObject();
        try {
            for (Field field : fields(object.getClass())) {
                Object value = field.get(object);
                record.put(field.getName(), value == null ? JSONObject.NULL : value);
            }
        } catch (IllegalAccessException | JSONException e) {
            throw new IllegalStateException(e);
        }
        return record;
    }

    static <E> E toObject(Class<E> clazz, JSONObject record) {
        try {
            E object = clazz.newInstance();
            for (Field field : fields(clazz)) {
                Object value = record.opt(field.getName());
                if (value != null && value != JSONObject.NULL) {
                    field.set(object, coerce(value, field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object coerce(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
            if (type == String.class) return String.valueOf(value);
        }
        if (type == String.class && !(value instanceof String)) {
            return String.valueOf(value);
        }
        return value;
    }

    /** Creates or updates the record of clazz for json: the fields json names replace the stored ones. */
    void createOrUpdate(Class<?> clazz, JSONObject json) {
        Field pk = primaryKey(clazz);
        Object key = json.opt(pk.getName());
        if (key == null || key == JSONObject.NULL) {
            throw new IllegalArgumentException("Primary key field '" + pk.getName() + "' cannot be null");
        }
        LinkedHashMap<String, JSONObject> table = table(clazz.getSimpleName());
        String id = String.valueOf(coerce(key, pk.getType()));
        JSONObject record = table.get(id);
        if (record == null) {
            try {
                record = toRecord(clazz.newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            for (Field field : fields(clazz)) {
                if (json.has(field.getName())) {
                    Object value = json.get(field.getName());
                    record.put(field.getName(), value == JSONObject.NULL ? value : coerce(value, field.getType()));
                }
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        table.put(id, record);
    }

    void insertOrUpdate(Object object) {
        Field pk = primaryKey(object.getClass());
        try {
            table(object.getClass().getSimpleName()).put(String.valueOf(pk.get(object)), toRecord(object));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- the file

    String serialize() {
        try {
            JSONObject tablesJson = new JSONObject();
            for (Map.Entry<String, LinkedHashMap<String, JSONObject>> table : tables.entrySet()) {
                JSONObject rows = new JSONObject();
                for (Map.Entry<String, JSONObject> row : table.getValue().entrySet()) {
                    rows.put(row.getKey(), row.getValue());
                }
                tablesJson.put(table.getKey(), rows);
            }
            return new JSONObject().put("version", version).put("tables", tablesJson).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    void load(String content) {
        tables.clear();
        try {
            JSONObject json = new JSONObject(content);
            version = json.getLong("version");
            JSONObject tablesJson = json.getJSONObject("tables");
            for (Iterator<String> names = tablesJson.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject rows = tablesJson.getJSONObject(name);
                LinkedHashMap<String, JSONObject> table = table(name);
                for (Iterator<String> ids = rows.keys(); ids.hasNext(); ) {
                    String id = ids.next();
                    table.put(id, rows.getJSONObject(id));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException("Not a Realm file: " + path, e);
        }
    }

    void save() {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(serialize().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + path, e);
        }
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }
}
