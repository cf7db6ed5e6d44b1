/*
 * A process-wide singleton that stores everything passed to init and serves it through getters to
 * the rest of keep-alive. It runs tasks given to execute on one thread, queues event reports until
 * flushReports hands them to the logger, and keeps an insertion-ordered set of entities. init
 * should come first: until it runs the getters return null or zero, and config names the type-0
 * preference file.
 */
package com.sankuai.meituan.keepalive;

import android.app.Application;
import android.content.Context;

import com.sankuai.meituan.keepalive.util.ActivityTracker;
import com.sankuai.meituan.keepalive.wrapper.AppConfig;
import com.sankuai.meituan.keepalive.wrapper.KeepAliveSettings;
import com.sankuai.meituan.keepalive.wrapper.Logger2;
import com.sankuai.meituan.keepalive.wrapper.McManager;
import com.sankuai.meituan.keepalive.wrapper.PushConfig;
import com.sankuai.xm.coredata.bean.Entity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds what KeepAliveFacade.init hands in and runs keep-alive work on one background thread.
 */
public class KeepAliveExecutor {

    private static final KeepAliveExecutor INSTANCE = new KeepAliveExecutor();

    /**
     * A single thread, so tasks passed to execute never overlap and run in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Title and content pairs waiting for flushReports, guarded by this object's lock.
     */
    private final List<String[]> pendingReports = new ArrayList<>();
    /**
     * A LinkedHashSet keeps insertion order and drops entities that Entity's equals finds equal.
     */
    private final Set<Entity> entities = new LinkedHashSet<>();
    private Context context;
    private int type;
    private McManager coordinator;
    private Logger2 logger;
    private KeepAliveSettings settings;
    private AppConfig appConfig;
    private PushConfig pushConfig;
    /**
     * Until init runs, this names keepalive_0.
     */
    private Config config = new Config(0);

    /** Names the preference file the keep-alive marks are kept in, one per keep-alive type. */
    public static class Config {
        private final String spName;

        /**
         * For example, type 3 gives the file name keepalive_3.
         */
        Config(int type) {
            this.spName = "keepalive_" + type;
        }

        public String getSpName() {
            return spName;
        }
    }

    public static KeepAliveExecutor getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, int type, McManager coordinator, Logger2 logger,
                                  KeepAliveSettings settings, AppConfig appConfig, PushConfig pushConfig) {
        // Keeps the application context when there is one, so this singleton does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.type = type;
        this.coordinator = coordinator;
        this.logger = logger;
        this.settings = settings;
        this.appConfig = appConfig;
        this.pushConfig = pushConfig;
        // Rebuilt from the new type, so applySetting writes to the file of the most recent init.
        this.config = new Config(type);
        // Only an application context can register activity tracking here; any other context
        // leaves it off.
        if (this.context instanceof Application) {
            trackActivities((Application) this.context);
        }
    }

    private Application trackedApplication;

    /** Registers ActivityTracker once per application; a second registration would deliver every event twice. */
    public synchronized void trackActivities(Application application) {
        // Compared by identity, so calling init again with the same application registers nothing.
        if (trackedApplication != application) {
            trackedApplication = application;
            ActivityTracker.registerLifecycleCallbacks(application);
        }
    }

    public Context getContext() {
        return context;
    }

    public int getType() {
        return type;
    }

    public Config getConfig() {
        return config;
    }

    public KeepAliveSettings getSettings() {
        return settings;
    }

    public McManager getCoordinator() {
        return coordinator;
    }

    public Logger2 getLogger() {
        return logger;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public PushConfig getPushConfig() {
        return pushConfig;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Stores the background permission and stops all polling when it is withdrawn. */
    public void applySetting(Context context, boolean allow) {
        // Uses the config current at call time and writes asynchronously through apply.
        context.getSharedPreferences(config.getSpName(), Context.MODE_PRIVATE).edit()
                .putBoolean("background_allowed", allow).apply();
        // Allowing again only stores the flag; nothing here restarts polling.
        if (!allow) {
            com.sankuai.meituan.keepalive.polling.JobAlarmScheduler.stopAllJobs(context);
        }
    }

    /**
     * Shares the lock with flushReports, which empties the list under the same lock.
     */
    public synchronized void reportEvent(String title, String content) {
        pendingReports.add(new String[]{title, content});
    }

    /** Hands the queued reports to the logger, then flushes it. */
    public void flushReports() {
        List<String[]> reports;
        // The queue is copied and cleared under the lock, then logged outside it, so reportEvent
        // never waits on the logger.
        synchronized (this) {
            reports = new ArrayList<>(pendingReports);
            pendingReports.clear();
        }
        // Without a logger, the copied reports are dropped, because the queue has already been
        // cleared.
        if (logger == null) {
            return;
        }
        for (String[] report : reports) {
            logger.log(report[0], report[1]);
        }
        logger.flush();
    }

    public synchronized void addEntity(Entity entity) {
        entities.add(entity);
    }

    public synchronized void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /**
     * Returns a copy, so callers can iterate while other threads add or remove entities.
     */
    public synchronized List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }
}
