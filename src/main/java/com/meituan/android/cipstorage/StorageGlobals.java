/*
 * Process-wide static state for the storage module: app context, clean config, executor, reporters
 * and flags. init runs once. It stores the application context, applies the options (defaults when
 * null), initializes PathUtils, takes initialized from MMKV.a() and queues TaskRunner.runTasks on
 * the executor. Any throwable leaves initialized false, so a later init tries again. applyOptions
 * can run again to swap the reporters and the enabled flag, but the executor is never replaced
 * once set. The report helpers do nothing when their reporter is null, and size and removal
 * reports also need statEnabled.
 */
package com.meituan.android.cipstorage;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

class StorageGlobals {
    /**
     * LOCK guards only owner; the other fields are written under the class monitor.
     */
    private final static Object LOCK = new Object();

    static volatile Context appContext;
    static volatile CleanConfig config;
    static volatile TaskExecutor executor;
    static volatile EventReporter eventReporter;
    static volatile SizeReporter sizeReporter;
    static volatile RemovalHandler removalHandler;
    static volatile boolean initialized = false;
    static boolean enabled;
    private static boolean statEnabled = false;
    private static String owner;

    static void setOwner(String owner) {
        synchronized (LOCK) {
            // Setting the same owner is a no-op (TextUtils.equals treats two nulls as equal).
            // Caches are reset only on a real change, and before the new owner is stored.
            if (TextUtils.equals(owner, StorageGlobals.owner)) {
                return;
            }
            CacheResetter.reset();
            StorageGlobals.owner = owner;
        }
    }

    static String getOwner() {
        synchronized (LOCK) {
            // A null or empty owner reads as "user".
            return TextUtils.isEmpty(owner) ? "user" : owner;
        }
    }

    static void applyOptions(StorageOptions options, boolean refresh) {
        // Null options with refresh false leave everything as it is. With refresh true, builder
        // defaults are applied, which also replaces the reporters and the enabled flag.
        if (options == null) {
            if (refresh) {
                options = new StorageOptions.OptionsBuilder().build();
            } else {
                return;
            }
        }

        synchronized (StorageGlobals.class) {
            enabled = options.enabled;
            eventReporter = options.eventReporter;
            sizeReporter = options.sizeReporter;
            removalHandler = options.removalHandler;
            // The executor is set only once; later options cannot replace it.
            if (executor == null) {
                executor = options.executor != null ? options.executor : new DefaultExecutor();
            }
            // The config is replaced only by a non-null one, and the default is created only when
            // none exists yet.
            if (options.config != null) {
                config = options.config;
            } else if (config == null) {
                config = new CleanConfig.DefaultConfig();
            }
        }
    }

    static void init(Context context, StorageOptions options) {
        // The unlocked check is a fast path; it is repeated inside the lock, so two racing callers
        // initialize only once.
        if (initialized) {
            return;
        }
        // This throws only when no context was ever stored. Once appContext is set, a null context
        // is accepted.
        if (context == null && appContext == null) {
            throw new CIPRuntimeException((short) 1);
        }
        synchronized (StorageGlobals.class) {
            if (initialized) {
                return;
            }
            try {
                if (appContext == null) {
                    appContext = context.getApplicationContext();
                    // The context's own application context can be null, in which case the given
                    // context is used.
                    if (appContext == null) {
                        appContext = context;
                    }
                }
                applyOptions(options, true);
                PathUtils.init(appContext);
                // If MMKV.a() returns false, a later init call runs all of these steps again,
                // including queueing the tasks.
                initialized = MMKV.a();

                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Throwables are printed here so they do not escape onto the executor's
                        // thread.
                        try {
                            TaskRunner.runTasks();
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                });
            } catch (Throwable ignored) {
                initialized = false;
            }
        }
    }

    static void reportEvent(String name, Map<String, Object> params) {
        reportEvent(name, "", 0L, params);
    }

    static void reportEvent(String name, String objName, long size, Map<String, Object> params) {
        if (eventReporter != null) {
            eventReporter.report(name, objName, size, params);
        }
    }

    static void reportEvent(String name, String nameSpace, long size, Map<String, Object> params, boolean needMigration) {
        if (eventReporter != null) {
            eventReporter.report(name, nameSpace, size, params, needMigration);
        }
    }

    /**
     * The duration overload passes null for the query and result.
     */
    static void reportEvent(String name, String nameSpace, double duration, Map<String, Object> params, boolean needMigration) {
        if (eventReporter != null) {
            eventReporter.report(name, nameSpace, duration, params, needMigration, null, null);
        }
    }

    static void reportEvent(String name, String nameSpace, long size, Map<String, Object> tags,
                            boolean needMigration, String query, String result) {
        if (eventReporter != null) {
            eventReporter.report(name, nameSpace, size, tags, needMigration, query, result);
        }
    }

    /**
     * Nothing is sent for a size of zero or less. For example, category "zombie", size 300 and
     * paths {a:100, b:200} give path "a#100,b#200". substring(1) drops the leading comma, and the
     * pair order follows the map's iteration.
     */
    static void reportCleanSize(String category, long size, Map<String, Long> paths) {
        if (size <= 0L) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("category", category);
        params.put("size", size);
        if (paths != null && !paths.isEmpty()) {
            StringBuilder part = new StringBuilder();
            for (Map.Entry<String, Long> entry : paths.entrySet()) {
                part.append(",").append(entry.getKey()).append("#").append(entry.getValue());
            }
            params.put("path", part.substring(1));
        }
        reportEvent("cips.clean", params);
    }

    static void reportSize(String root, String ns, String key, long size) {
        if (statEnabled && sizeReporter != null) {
            sizeReporter.report(root, ns, key, size);
        }
    }

    static void reportSizeByPath(String root, String path, String key, long size) {
        if (TextUtils.isEmpty(path)) {
            reportSize(root, path, key, size);
            return;
        }
        // the second to last path segment is reported as the namespace
        String[] split = path.split("/");
        // Examples: "data/ns/file" reports "ns". A path without a slash has one segment and
        // reports nothing. Because split drops trailing empty strings, "ns/" also reports nothing.
        if (split.length < 2) {
            return;
        }
        reportSize(root, split[split.length - 2], key, size);
    }

    static void reportRemoved(String root) {
        if (statEnabled && removalHandler != null) {
            removalHandler.onRemoved(root);
        }
    }

    /**
     * This flag gates only reportSize and reportRemoved.
     */
    static void setStatEnabled(boolean enabled) {
        statEnabled = enabled;
    }
}
