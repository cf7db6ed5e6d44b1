package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Stand-in for Realm Java (outside code; its native core cannot run on this JVM): a database file opened
 * through a RealmConfiguration, with the members the app calls. Records are stored for real (RealmStore:
 * JSON records per table, written to the file after each transaction); objects handed out are unmanaged
 * copies.
 */
public class Realm {
    private static Context applicationContext;

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = RealmStore.open(configuration);
    }

    public static synchronized void init(Context context) {
        if (applicationContext == null) {
            Context app = context.getApplicationContext();
            applicationContext = app != null ? app : context;
        }
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Each call opens a new instance, unlike Realm, which hands out one reference-counted instance
     * per thread and configuration.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        return new Realm(configuration);
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    public RealmConfiguration getConfiguration() {
        return configuration;
    }

    /** Runs the transaction; an exception undoes its changes and is thrown on. */
    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            String before = store.serialize();
            try {
                transaction.execute(this);
            } catch (RuntimeException e) {
                store.load(before);
                throw e;
            }
            store.save();
        }
    }

    /**
     * No write transaction is checked here or in the other writes below, while Realm throws
     * IllegalStateException when data changes outside one.
     */
    public <E extends RealmModel> void createOrUpdateAllFromJson(Class<E> clazz, String json) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                store.createOrUpdate(clazz, array.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not create JSON array from string", e);
        }
    }

    /**
     * The returned object is an unmanaged copy, whereas Realm returns the managed object.
     */
    public <E extends RealmModel> E createOrUpdateObjectFromJson(Class<E> clazz, String json) {
        try {
            JSONObject object = new JSONObject(json);
            store.createOrUpdate(clazz, object);
            return RealmStore.toObject(clazz, object);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Could not create Json object from string", e);
        }
    }

    public void insertOrUpdate(RealmModel object) {
        store.insertOrUpdate(object);
    }

    public void insertOrUpdate(Collection<? extends RealmModel> objects) {
        for (RealmModel object : objects) {
            store.insertOrUpdate(object);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        store.table(clazz.getSimpleName()).clear();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    public boolean isClosed() {
        return closed;
    }

    public void close() {
        if (!closed) {
            closed = true;
            RealmStore.close(store);
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed.");
        }
    }
}
