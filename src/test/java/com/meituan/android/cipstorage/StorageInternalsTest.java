/*
 * Plain JUnit tests, without Robolectric, of two storage internals. AtomicFile keeps the last
 * finished write when a later write is closed without finishWrite. PathTree.scanTotalSize adds up
 * every file under a root but reports callbacks only for paths registered in the tree. fill
 * creates parent directories and writes the given number of zero bytes.
 */
package com.meituan.android.cipstorage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The storage library's crash-safe file and its per-path size attribution during a scan. */
public class StorageInternalsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void fill(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void anUnfinishedWriteRollsBackAndTheScanAttributesSizes() throws Exception {
        AtomicFile atomic = new AtomicFile(new File(folder.getRoot(), "state/record"));
        FileOutputStream first = atomic.startWrite();
        first.write("one".getBytes());
        atomic.finishWrite(first);
        FileOutputStream second = atomic.startWrite();
        second.write("two".getBytes());
        // Because finishWrite was not called, readFully still returns the first write's "one".
        second.close(); // the process dies before finishWrite
        assertArrayEquals("one".getBytes(), atomic.readFully());

        File root = new File(folder.getRoot(), "data");
        fill(new File(root, "logs/a.txt"), 10);
        fill(new File(root, "other.txt"), 5);
        // Tree rooted at data, with only the logs directory registered, under index 1.
        PathTree tree = new PathTree(root.getPath());
        tree.addFile(new File(root, "logs").getPath(), 1);
        final List<String> seen = new ArrayList<>();
        long total = PathTree.scanTotalSize(root, tree, new PathTree.ScanCallback2() {
            @Override
            public void onFile(File file, String fullPath, long size, String file1, int index) {
                seen.add("file " + fullPath + " " + size + " " + index);
            }

            @Override
            public void onDirectory(String fullPath, long size) {
                seen.add("dir " + fullPath + " " + size);
            }

            @Override
            public void onDeletedFile(String fullPath, long size, String file1, int index) {
                seen.add("deleted " + fullPath + " " + size);
            }
        });
        // The total 15 = 10 + 5 includes other.txt, which gets no callback because it is
        // unregistered; reported paths are relative to the root, the file carries logs' index 1,
        // and the directory is reported with size 10 after its file.
        assertEquals(15L, total);
        List<String> expected = new ArrayList<>();
        expected.add("file logs" + File.separator + "a.txt 10 1");
        expected.add("dir logs 10");
        assertEquals(expected, seen);
    }
}
