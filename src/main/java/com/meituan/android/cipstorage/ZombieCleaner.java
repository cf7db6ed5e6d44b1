/*
 * When zombie cleaning is enabled, deletes each path in the config's zombie list and reports what
 * was freed. Empty entries are skipped. Each path whose deletion returns a positive size is
 * recorded with that size. The sum and the per-path map go to reportCleanSize under "zombie",
 * which sends nothing when the sum is zero.
 */
package com.meituan.android.cipstorage;

import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ZombieCleaner extends TaskRunner.StorageTask {
    @Override
    boolean shouldRun(CleanConfig config) {
        return config.isZombieCleanEnabled();
    }

    @Override
    void execute(CleanConfig config) {
        List<String> paths = config.getZombiePaths();
        if (paths == null || paths.isEmpty()) {
            return;
        }

        Map<String, Long> map;
        // android.util.ArrayMap exists only from KitKat on, so older releases use a HashMap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            map = new ArrayMap<>();
        } else {
            map = new HashMap<>();
        }
        long total = 0L;
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            long size = FileUtils.deleteFile(new File(path));
            // Paths that freed nothing are left out of both the total and the map.
            if (size > 0) {
                total += size;
                map.put(path, size);
            }
        }
        StorageGlobals.reportCleanSize("zombie", total, map);
    }

    @Override
    String getName() {
        return "clean.zombie";
    }
}
