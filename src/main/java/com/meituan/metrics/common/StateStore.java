/*
 * Holds one Editor, which maps StateKey ints to values. loadEditor(true) rebuilds it from the
 * "metrics_state_store" preferences, put changes only memory, apply and commit write every value
 * out, and clear empties both memory and preferences. Without an app context, reads find nothing
 * and writes stay in memory.
 */
package com.meituan.metrics.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.metricx.app.AppContextProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The app-state record of this process's life (StateKey values), kept in preferences so the next start
 * can read how the last process ended. Each write stamps the writing process's pid and the time.
 */
public final class StateStore {
    private static final StateStore INSTANCE = new StateStore();
    private static final String PREFS = "metrics_state_store";

    /**
     * Replaced on each reload, so an Editor obtained earlier does not see the reloaded values.
     */
    private Editor editor = new Editor();

    public static StateStore getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null until the app context is known, and every caller checks for that.
     */
    private static SharedPreferences prefs() {
        Context context = AppContextProvider.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The record as the last process left it (when reload), else the one in memory. */
    public synchronized Editor loadEditor(boolean reload) {
        if (reload) {
            editor = new Editor();
            SharedPreferences prefs = prefs();
            if (prefs != null) {
                // Only names listed in StateKey are read, and other preference entries are
                // ignored.
                for (int key = 0; key < StateKey.count(); key++) {
                    Object value = prefs.getAll().get(StateKey.name(key));
                    if (value != null) {
                        editor.values.put(key, value);
                    }
                }
            }
        }
        return editor;
    }

    public synchronized Editor getEditor() {
        return editor;
    }

    /**
     * Clears the current editor and commits the cleared preferences synchronously.
     */
    public synchronized void clear() {
        editor.values.clear();
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
    }

    public static final class Editor {
        final Map<Integer, Object> values = new HashMap<>();

        public synchronized long getLong(int key, long defaultValue) {
            Object value = values.get(key);
            // A value that is not a number gives the default. Integers count as numbers because
            // put widened them to Long.
            return value instanceof Number ? ((Number) value).longValue() : defaultValue;
        }

        public synchronized String getString(int key, String defaultValue) {
            Object value = values.get(key);
            // Any non-null value is turned into text, so a Long 42 gives "42".
            return value == null ? defaultValue : String.valueOf(value);
        }

        public synchronized Editor put(int key, Object value) {
            // Only Long is written with putLong. So put(LAST_IN_BG, true) is saved as "true", and
            // after a reload getLong on that key returns the default.
            values.put(key, value instanceof Integer ? Long.valueOf((Integer) value) : value);
            return this;
        }

        /**
         * apply writes to disk asynchronously, while commit blocks until the write is done.
         */
        public void apply() {
            write(false);
        }

        public void commit() {
            write(true);
        }

        private synchronized void write(boolean now) {
            // The pid and time are stamped in memory even when the preferences are unavailable.
            values.put(StateKey.LAST_PID, (long) android.os.Process.myPid());
            values.put(StateKey.UPDATE_TIME, System.currentTimeMillis());
            SharedPreferences prefs = prefs();
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor edit = prefs.edit();
            // The whole map is written each time, not only the changed keys.
            for (Map.Entry<Integer, Object> entry : values.entrySet()) {
                String name = StateKey.name(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Long) {
                    edit.putLong(name, (Long) value);
                } else {
                    edit.putString(name, String.valueOf(value));
                }
            }
            if (now) {
                edit.commit();
            } else {
                edit.apply();
            }
        }

        public synchronized JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<Integer, Object> entry : values.entrySet()) {
                    json.put(StateKey.name(entry.getKey()), entry.getValue());
                }
            } catch (JSONException e) {
                // JSONObject.put throws only for a non-finite number, and that error is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            return json;
        }

        public String dump() {
            return toJson().toString();
        }
    }
}
