/*
 * Measures the directory trees named in the clean config and reports them as one JSON event. For
 * each configured root and depth, a FileNode tree is built by walking the folder, sizes are filled
 * in as each entry is finished, and nodes past the depth limit lose their children. Roots that
 * cannot be resolved or do not exist are skipped. The trees are serialized as {"files":[...]} and
 * sent through StorageGlobals.reportEvent together with the summed root sizes. The task runs
 * whenever the global enabled flag is set, and otherwise only when a random sample passes.
 */
package com.meituan.android.cipstorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class FileStructureReporter extends TaskRunner.StorageTask {
    private static final String OWNER_NAME = "storageOwner";
    /**
     * This is a length limit on the serialized text in characters. A longer report sends
     * EMPTY_JSON instead, while still reporting the size total.
     */
    private static final long MAX_JSON_LENGTH = 330000L;
    private static final String EMPTY_JSON = "{}";

    @Override
    String getName() {
        return OWNER_NAME;
    }

    @Override
    boolean shouldRun(CleanConfig config) {
        // The sample draw happens only when the global flag is off.
        return StorageGlobals.enabled || shouldSample(config);
    }

    @Override
    protected long getDelay(CleanConfig config) {
        // With the global flag on, a fixed delay of 20 replaces the base class's config-derived
        // delay.
        return StorageGlobals.enabled ? 20L : super.getDelay(config);
    }

    @Override
    void execute(CleanConfig config) {
        Map<String, Integer> folderMap = config.getFileStructureFolders();
        java.util.List<FileNode> fileNodes = new ArrayList<>();
        long rootTotal = 0;
        for (Map.Entry<String, Integer> entry : folderMap.entrySet()) {
            String rootDir = entry.getKey();
            int maxDepth = entry.getValue();
            // The map value is the depth limit for that root. scanFiles returns null when the root
            // cannot be resolved or does not exist, so such a root adds nothing.
            FileNode rootNode = FileNode.create(rootDir).scanFiles(maxDepth);
            if (rootNode != null) {
                fileNodes.add(rootNode);
                // Only the root sizes are summed; child sizes are not added again.
                rootTotal += rootNode.size;
            }
        }
        String json = FileNode.listToJson(fileNodes);
        if (json.length() > MAX_JSON_LENGTH) {
            json = EMPTY_JSON;
        }
        StorageGlobals.reportEvent(
                "cips.filestructure", "", rootTotal, Collections.<String, Object>emptyMap(), false, "m2", json
        );
    }

    private static boolean shouldSample(CleanConfig config) {
        final double rate = config.getFileStructureSampleRate();
        // The exact checks at 0 and 1 avoid a random draw: at 0 the task never samples, and at 1
        // it always does.
        if (rate == 0D) {
            return false;
        }
        if (rate == 1D) {
            return true;
        }
        // nextDouble is in [0, 1). For example, a rate of 0.25 passes when the draw is below 0.25,
        // which happens about one run in four.
        return new Random().nextDouble() < rate;
    }

    /**
     * A tree node. A root's name is the configured path, while a child's name is the bare file
     * name. The parent link lets the walk climb back up.
     */
    static class FileNode {
        String name;
        long size;

        //Not need to report files in the innermost directory.
        List<FileNode> children;
        FileNode parent;

        private FileNode() {
        }

        static FileNode create(String path) {
            FileNode fileNode = new FileNode();
            fileNode.name = path;
            return fileNode;
        }

        /**
         * The children list is created lazily, so leaves keep null and are serialized without a
         * "files" key.
         */
        FileNode addChild(String path) {
            FileNode child = create(path);
            child.parent = this;
            if (children == null) {
                children = new ArrayList<>();
            }
            children.add(child);
            return child;
        }

        /**
         * The visitor keeps a cursor into the tree. Each preVisit steps down into a new child, and
         * each postVisit fills that node's size and steps back to its parent. This relies on the
         * walk pairing pre- and post-visits in nested order. A node whose level equals number
         * loses its children, so the reported tree stops at that depth. The method returns this
         * root, or null if the path is missing.
         */
        FileNode scanFiles(int number) {
            File root = FileUtils.resolveFile(this.name);
            if (root == null || !root.exists()) {
                return null;
            }
            // A one-element array lets the anonymous visitor reassign the cursor.
            final FileNode[] currentNode = {null};
            FileUtils.walk(root, new FileUtils.FileVisitor() {
                @Override
                void preVisit(File f) {
                    // The first preVisit finds a null cursor and maps the root file onto this node
                    // instead of adding a child.
                    currentNode[0] = currentNode[0] == null ? FileNode.this : currentNode[0].addChild(f.getName());
                }

                @Override
                void postVisit(File f, long size, int level, String path) {
                    if (level == number) {
                        //drop the children below the maximum depth
                        currentNode[0].children = null;
                    }
                    currentNode[0].size = size;
                    // After the root's postVisit the cursor becomes null, because the root has no
                    // parent.
                    currentNode[0] = currentNode[0].parent;
                }
            });
            return this;
        }

        /**
         * Any exception while building makes this return null, and listToJson then skips that
         * node.
         */
        JSONObject toJson() {
            try {
                JSONObject fileJson = new JSONObject();
                fileJson.put("name", name);
                fileJson.put("size", size);
                if (children != null) {
                    JSONArray childArray = new JSONArray();
                    for (FileNode child : children) {
                        childArray.put(child.toJson());
                    }
                    fileJson.put("files", childArray);
                }
                return fileJson;
            } catch (Throwable ignored) {
            }
            return null;
        }

        static String listToJson(List<FileNode> nodes) {
            JSONArray array = new JSONArray();
            if (nodes != null) {
                for (FileNode node : nodes) {
                    JSONObject obj = node.toJson();
                    if (obj != null) {
                        array.put(obj);
                    }
                }
            }
            JSONObject json = new JSONObject();
            try {
                json.putOpt("files", array);
            } catch (Throwable ignored) {
            }
            return json.toString();
        }
    }
}
