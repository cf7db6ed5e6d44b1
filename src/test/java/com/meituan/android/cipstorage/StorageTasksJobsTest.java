/*
 * Runs the storage library's startup once, through StorageGlobals.init, and checks the files left
 * on disk and the events sent. The config turns on scope trimming, zombie-folder deletion and the
 * file-structure report. Direct runs every task on the calling thread and the task delay is 0, so
 * the test reads the results right after init returns; with a queued executor the assertions would
 * race the work. Events keeps every report in arrival order and named() filters it, so indexes
 * such as cleans.get(0) depend on the order in which the library runs its tasks.
 */
package com.meituan.android.cipstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The storage library's startup tasks on the started app. */
@RunWith(RobolectricTestRunner.class)
public class StorageTasksJobsTest {

    /** Every event the library sends: name, value, tags and result. */
    static final class Events implements EventReporter {
        /**
         * Each entry is {name, value as double, params or tags, result}. Only the seven-argument
         * report fills the result; the others leave it null.
         */
        final List<Object[]> sent = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void report(String name, String objName, long size, Map<String, Object> params) {
            // The long size is widened to double so that index 1 has one type, whichever overload
            // was called.
            sent.add(new Object[]{name, (double) size, params, null});
        }

        @Override
        public void report(String name, String nameSpace, long size, Map<String, Object> params, boolean needMigration) {
            sent.add(new Object[]{name, (double) size, params, null});
        }

        @Override
        public void report(String name, String nameSpace, double value, Map<String, Object> tags, boolean needMigration,
                           String query, String result) {
            // The file-structure event has to arrive through this overload, because the test
            // parses its result string (index 3) as the tree JSON.
            sent.add(new Object[]{name, value, tags, result});
        }

        /**
         * Keeps the order of sent, and calling name.equals tolerates a null event name.
         */
        List<Object[]> named(String name) {
            List<Object[]> found = new ArrayList<>();
            for (Object[] event : sent) {
                if (name.equals(event[0])) {
                    found.add(event);
                }
            }
            return found;
        }
    }

    /** Runs each task at once, on the caller's thread. */
    static final class Direct implements TaskExecutor {
        @Override
        public void execute(Runnable task) {
            // Running the task inline is what lets init finish all startup work before it returns.
            task.run();
        }

        @Override
        public void postRecordTask(Runnable task) {
            task.run();
        }

        @Override
        public void postReportTask(Runnable task) {
            task.run();
        }
    }

    /**
     * Writes a zero-filled file of the given length and stamps its modified time. The assert
     * matters because setLastModified returns false on failure, and the trimming order depends on
     * these times.
     */
    private static File write(File file, int bytes, long modified) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        assertTrue(file.setLastModified(modified));
        return file;
    }

    @Test
    public void startupTrimsTheScopeDeletesZombiesAndReportsTheTree() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cips = new File(app.getFilesDir(), "cips");
        // Times of 3,000,000, 2,000,000 and 1,000,000 ms give newest, middle and oldest a clear
        // order by age.
        File newest = write(new File(cips, "newest"), 60, 3_000_000L);
        File middle = write(new File(cips, "middle"), 50, 2_000_000L);
        File oldest = write(new File(cips, "oldest"), 30, 1_000_000L);
        // The zombie folder sits beside cips, not inside it, so only the zombie clean can remove
        // it.
        File zombie = new File(app.getFilesDir(), "zombie");
        write(new File(zombie, "left"), 20, 1_000_000L);

        final String zombiePath = zombie.getPath();
        CleanConfig config = new CleanConfig.DefaultConfig() {
            @Override
            public boolean isStorageCleanEnabled() {
                return true;
            }

            @Override
            public Set<ScopeLimit> getScopeLimits() {
                // Only the STORAGE scope is expected to trim. The CACHE scope must produce no
                // event, since exactly two cips.clean events are counted.
                return new HashSet<>(Arrays.asList(new ScopeLimit(StorageScope.STORAGE, 100, true),
                        new ScopeLimit(StorageScope.CACHE, 0, false)));
            }

            @Override
            public boolean isZombieCleanEnabled() {
                return true;
            }

            @Override
            public List<String> getZombiePaths() {
                return Arrays.asList("", zombiePath);
            }

            @Override
            public Map<String, Integer> getFileStructureFolders() {
                // Reports the files folder to depth 1: the folder itself and its children, with no
                // grandchildren.
                return Collections.singletonMap("files", 1);
            }

            @Override
            public double getFileStructureSampleRate() {
                return 1D;
            }

            @Override
            public long getTaskDelay() {
                return 0L;
            }
        };
        Events events = new Events();
        StorageGlobals.init(app, new StorageOptions.OptionsBuilder()
                .config(config).eventReporter(events).executor(new Direct()).build());

        // Newest first within 100 bytes: 60 kept, 50 would pass the limit, 30 kept.
        assertTrue(newest.exists());
        assertFalse(middle.exists());
        assertTrue(oldest.exists());
        assertFalse(zombie.exists());
        List<Object[]> cleans = events.named("cips.clean");
        assertEquals(2, cleans.size());
        Map<?, ?> storage = (Map<?, ?>) cleans.get(0)[2];
        assertEquals("storage", storage.get("category"));
        // 50 is the number of bytes freed, which is the length of middle, the one file deleted;
        // the storage event carries no path tag.
        assertEquals(50L, storage.get("size"));
        assertNull(storage.get("path"));
        Map<?, ?> zombies = (Map<?, ?>) cleans.get(1)[2];
        assertEquals("zombie", zombies.get("category"));
        // The zombie path tag is the folder path, then "#", then the bytes removed (20).
        assertEquals(zombiePath + "#20", zombies.get("path"));

        // The tree of files/ to depth 1, after the cleaning.
        List<Object[]> trees = events.named("cips.filestructure");
        assertEquals(1, trees.size());
        // The result is an object whose "files" array holds the root node. Every node has a name,
        // a size and, when its children are listed, its own "files" array.
        JSONObject root = new JSONObject((String) trees.get(0)[3]).getJSONArray("files").getJSONObject(0);
        assertEquals("files", root.getString("name"));
        // The event value equals the root node's size exactly.
        assertEquals(root.getLong("size"), (double) trees.get(0)[1], 0);
        JSONArray children = root.getJSONArray("files");
        JSONObject cipsNode = null;
        for (int i = 0; i < children.length(); i++) {
            if ("cips".equals(children.getJSONObject(i).getString("name"))) {
                cipsNode = children.getJSONObject(i);
            }
        }
        // 90 = 60 + 30, so the tree was taken after middle's 50 bytes were deleted. If cips were
        // missing from the children, cipsNode would stay null and this line would throw.
        assertEquals(90L, cipsNode.getLong("size"));
        // cips is at depth 1, so its files, at depth 2, are not listed.
        assertFalse(cipsNode.has("files"));
    }
}
