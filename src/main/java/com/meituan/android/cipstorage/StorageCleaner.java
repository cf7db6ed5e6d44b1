/*
 * Trims each configured storage scope down to a size limit. execute first merges the config's
 * scope limits into the static sizeByScope map: an enabled limit creates or updates an entry, and
 * a disabled one removes it. Then, for each scope, the scope folder's top-level entries are
 * ordered by the scope's clean policy, kept while their running total fits the limit, and deleted
 * otherwise, with exempt paths spared. The removed bytes from all scopes are summed and reported
 * as a "storage" clean event when positive. resetCache is called before and after each phase.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class StorageCleaner extends TaskRunner.StorageTask {
    /**
     * This map is static, so entries survive between runs; a scope stays here until a later config
     * disables it. A null policy on an entry falls back to CleanPolicy.DEFAULT.
     */
    static final Map<StorageScope, StorageScope.ScopeState> sizeByScope = new HashMap<>();

    @Override
    boolean shouldRun(CleanConfig config) {
        return config.isStorageCleanEnabled();
    }

    @Override
    public void execute(CleanConfig config) {
        resetCache();
        Set<CleanConfig.ScopeLimit> configSet = config.getScopeLimits();
        if (configSet != null && !configSet.isEmpty()) {
            for (CleanConfig.ScopeLimit s : configSet) {
                // An enabled limit keeps any existing ScopeState, including its policy, and only
                // replaces the limit.
                if (s.enabled) {
                    StorageScope.ScopeState scopeState = sizeByScope.get(s.scope);
                    if (scopeState == null) {
                        scopeState = new StorageScope.ScopeState();
                        sizeByScope.put(s.scope, scopeState);
                    }
                    scopeState.limit = s.limit;
                } else {
                    sizeByScope.remove(s.scope);
                }
            }
        }

        resetCache();
        final List<String> exempt = config.getExemptPaths();
        long total = 0L;
        for (Map.Entry<StorageScope, StorageScope.ScopeState> entry : sizeByScope.entrySet()) {
            StorageScope.ScopeState scopeState = entry.getValue();
            CleanPolicy policy = scopeState.policy != null ? scopeState.policy : CleanPolicy.DEFAULT;
            total += cleanScope(entry.getKey(), scopeState.limit, policy, exempt);
            resetCache();
        }
        if (total > 0L) {
            StorageGlobals.reportCleanSize("storage", total, null);
        }
    }

    private long cleanScope(final StorageScope scope, long limit, CleanPolicy policy, List<String> exempt) {
        long kept = 0L, removed = 0L;
        // This is a greedy pass in policy order. A file is kept if it still fits alongside what
        // was already kept, and is deleted otherwise. For example, with a limit of 100 and sizes
        // 60, 50, 30: 60 is kept, 60+50=110 is over the limit so the 50 is deleted, and 60+30=90
        // is kept. The method returns the bytes that deleteExcept reports as removed.
        for (File file : listScopeFiles(scope, policy)) {
            long size = kept + PathUtils.sizeOf(file);
            if (size > limit) {
                // need delete the files further
                removed += FileUtils.deleteExcept(file, exempt);
            } else {
                kept = size;
            }
        }
        return removed;
    }

    private Set<File> listScopeFiles(final StorageScope scope, final CleanPolicy policy) {
        File scopeFolder = new File(PathUtils.getScopeDir(scope));
        File[] allFiles = scopeFolder.listFiles();
        // A missing or unreadable folder makes listFiles return null; that case, like an empty
        // folder, yields no files.
        if (allFiles == null || allFiles.length < 1) {
            return Collections.emptySet();
        }

        // Files are ordered by descending policy weight, so higher-weight files are kept first and
        // the lower-weight files near the end are the ones deleted. Ties are broken by reverse
        // path order. This keeps distinct files from comparing equal, which would drop them from
        // the TreeSet.
        TreeSet<File> results = new TreeSet<>(new Comparator() {
            @Override
            public int compare(Object o, Object o1) {
                return compareFiles((File) o, (File) o1);
            }

            public int compareFiles(File o1, File o2) {
                int result = (int) (policy.weight(scope, o2) - policy.weight(scope, o1));
                // if equal policy, compare by name
                if (result == 0) {
                    result = o2.compareTo(o1);
                }
                return result;
            }
        });
        results.addAll(Arrays.asList(allFiles));
        return results;
    }

    @Override
    String getName() {
        return "clean.storage";
    }
}
