package com.meituan.android.cipstorage;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the storage tasks do: scope limits, exempt and zombie paths, the folder-structure report,
 * the low-frequency user rules, the remote cleaning strategies and the metric switches.
 */
public abstract class CleanConfig {
    public abstract boolean isStorageCleanEnabled();

    public abstract Set<ScopeLimit> getScopeLimits();

    /** Paths (absolute) the cleaner never deletes. */
    public abstract List<String> getExemptPaths();

    public abstract boolean isZombieCleanEnabled();

    /** Paths (absolute) deleted by the zombie cleaner. */
    public abstract List<String> getZombiePaths();

    /** Root folder (absolute, or relative to the app's data folder) to the depth reported. */
    public abstract Map<String, Integer> getFileStructureFolders();

    public abstract double getFileStructureSampleRate();

    public abstract int getLowFreqActiveDaysThreshold();

    public abstract double getLowStorageRatio();

    /** Remote cleaning strategies by strategy id. */
    public abstract Map<String, RemoteStrategyConfig> getStrategyConfigs();

    public abstract boolean isLruCleanReportEnabled();

    public abstract boolean isFileDownloadReportEnabled();

    public abstract boolean isRepeatDownloadReportEnabled();

    /** Milliseconds from init until a task runs, unless the task gives its own. */
    public long getTaskDelay() {
        return 10000L;
    }

    public static class ScopeLimit {
        final StorageScope scope;
        final long limit;
        final boolean enabled;

        ScopeLimit(StorageScope scope, long limit, boolean enabled) {
            this.scope = scope;
            this.limit = limit;
            this.enabled = enabled;
        }
    }

    public static class RemoteStrategyConfig {
        public boolean enabled;
        public CIPSStrategy.StrategyConfig defaultStrategy;
        public CIPSStrategy.StrategyConfig lowFreqStrategy;
    }

    /** Nothing is cleaned or sampled; the metric reports are on. */
    static class DefaultConfig extends CleanConfig {
        @Override
        public boolean isStorageCleanEnabled() {
            return false;
        }

        @Override
        public Set<ScopeLimit> getScopeLimits() {
            return Collections.emptySet();
        }

        @Override
        public List<String> getExemptPaths() {
            return Collections.emptyList();
        }

        @Override
        public boolean isZombieCleanEnabled() {
            return false;
        }

        @Override
        public List<String> getZombiePaths() {
            return Collections.emptyList();
        }

        @Override
        public Map<String, Integer> getFileStructureFolders() {
            return Collections.emptyMap();
        }

        @Override
        public double getFileStructureSampleRate() {
            return 0D;
        }

        @Override
        public int getLowFreqActiveDaysThreshold() {
            return 7;
        }

        @Override
        public double getLowStorageRatio() {
            return 0.1D;
        }

        @Override
        public Map<String, RemoteStrategyConfig> getStrategyConfigs() {
            return Collections.emptyMap();
        }

        @Override
        public boolean isLruCleanReportEnabled() {
            return true;
        }

        @Override
        public boolean isFileDownloadReportEnabled() {
            return true;
        }

        @Override
        public boolean isRepeatDownloadReportEnabled() {
            return true;
        }
    }
}
