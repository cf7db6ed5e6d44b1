/*
 * Builds a tree of path segments below a root directory, marks registered paths with integer depth
 * indices, then follows a depth-first disk walk against that tree to report entries lying at
 * registered depths. Paths are added with addFile; scanTotalSize then calls reset, which pushes
 * each registered node's depths down to the registered nodes beneath it, and drives enterDirectory
 * and exitDirectory from the walk's visit hooks. During the walk, currentNode, currentFileNode and
 * depth give the position relative to the innermost registered node, and the two stacks save the
 * enclosing one's state.
 */
package com.meituan.android.cipstorage;

import android.text.TextUtils;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

class PathTree {
    private final List<String> rootParts;
    private final TreeNode root;
    private final String rootName;
    // 磁盘扫描相关
    private TreeNode currentNode;
    Stack<FileNode> fileNodeStack;
    private FileNode currentFileNode;
    /**
     * Levels entered below the innermost registered node; saved on depthStack and reset to 0 on
     * entering a registered node.
     */
    private int depth;
    Stack<Integer> depthStack;
    /**
     * Open levels inside a subtree with no matching node; while positive, enter and exit only
     * count levels.
     */
    private int skipDepth;

    PathTree(String rootPath) {
        rootParts = splitPath(rootPath);
        root = new TreeNode(null, "");
        rootName = rootParts.get(rootParts.size() - 1);
        // Hanging the root directory under an empty-named sentinel gives it a parent, so
        // convertToFile can replace it like any other node.
        root.addChild(rootName, new TreeNode(root, rootName));
    }

    private TreeNode rootNode() {
        return root.getChild(rootName);
    }

    /**
     * Ignores paths that are empty or do not start with every root segment. Example: with root
     * "/data/app", adding "/data/app/x/y" with index 2 creates plain node x and registered node y
     * with depths {2}; adding "/data/app/x" later converts x into a registered node that keeps y
     * as its child.
     */
    void addFile(String fullPath, int index) {
        if (TextUtils.isEmpty(fullPath)) {
            return;
        }
        List<String> parts = splitPath(fullPath);
        if (parts.size() < rootParts.size()) {
            // 路径比根路径还要短
            return;
        }
        for (int i = 0; i < rootParts.size(); i++) {
            if (!TextUtils.equals(parts.get(i), rootParts.get(i))) {
                return;
            }
        }
        TreeNode parent = null;
        TreeNode target;
        if (parts.size() == rootParts.size()) {
            // 路径即根目录
            target = rootNode();
        } else {
            parent = ensurePath(parts, rootParts.size(), parts.size() - 2);
            target = parent.getChild(parts.get(parts.size() - 1));
        }
        if (target == null) {
            String name = parts.get(parts.size() - 1);
            FileNode fn = new FileNode(parent, name, fullPath, index);
            if (parent != null) {
                parent.addChild(name, fn);
            }
        } else {
            // A path added again gains the extra index; a plain intermediate node becomes
            // registered without losing its children.
            if (target.isFile()) {
                ((FileNode) target).addDepth(index);
            } else {
                FileNode.convertToFile(target, fullPath, index);
            }
        }
    }

    /**
     * Propagation runs here, so all addFile calls must come first; since depths is a set, repeated
     * resets add no duplicates.
     */
    void reset() {
        clearTree();
        currentNode = null;
        currentFileNode = null;
        depth = 0;
        fileNodeStack = new Stack<>();
        depthStack = new Stack<>();
        skipDepth = 0;
    }

    /**
     * Finds or creates nodes for parts[start..end] inclusive below the root node and returns the
     * last; with end < start it returns the root node.
     */
    private TreeNode ensurePath(List<String> parts, int start, int end) {
        TreeNode next, prev;
        prev = rootNode();
        for (int i = start; i <= end; i++) {
            String part = parts.get(i);
            next = prev.getChild(part);
            if (next == null) {
                next = new TreeNode(prev, part);
                prev.addChild(part, next);
            }
            prev = next;
        }
        return prev;
    }

    /**
     * The first call maps the walk's starting entry to the root node whatever its name. A name
     * with no child node starts a skipped subtree; deeper entries only raise skipDepth and
     * currentNode stays on the last matched node.
     */
    void enterDirectory(String name) {
        depth += 1;
        if (skipDepth > 0) {
            skipDepth += 1;
            return;
        }
        // 根据名称搜索文件或目录
        TreeNode target;
        if (currentNode == null) {
            target = rootNode();
        } else {
            target = currentNode.getChild(name);
        }
        // 目录下面的文件在当前目录下面无法查找到
        // 不属于当前根目录下的文件或目录
        if (target == null) {
            skipDepth++;
        } else {
            currentNode = target;
        }
        if (skipDepth > 0) {
            return;
        }
        // Example: at depth 1 under registered node A, entering registered child B pushes A and 1,
        // then measures depth from B starting at 0.
        if (currentNode.isFile()) {
            fileNodeStack.push(currentFileNode);
            currentFileNode = (FileNode) currentNode;
            depthStack.push(depth - 1);
            depth = 0;
        }
    }

    /**
     * Must pair with enterDirectory: skipped levels only unwind skipDepth, and leaving a
     * registered node restores the enclosing one and its depth from the stacks.
     */
    void exitDirectory() {
        depth -= 1;
        if (skipDepth > 0) {
            skipDepth -= 1;
            return;
        }
        if (currentNode.isFile()) {
            currentFileNode = fileNodeStack.pop();
            depth = depthStack.pop();
        }
        currentNode = currentNode.parent;
    }

    FileNode currentFileNode() {
        return currentFileNode;
    }

    void clearTree() {
        propagate(rootNode());
    }

    /**
     * Post-order, so when several ancestors give a node the same offset, the farthest ancestor
     * writes its entry last and wins.
     */
    private static void propagate(TreeNode node) {
        if (node.children != null) {
            for (TreeNode child : node.children.values()) {
                propagate(child);
            }
        }
        if (node.isFile()) {
            propagate((FileNode) node, node, 0);
        }
    }

    /**
     * Gives each registered descendant at distance depth every index i of file as i - depth,
     * recording file's path and i for that offset; descent stops past maxDepth where every offset
     * is negative. Example: A with index 3 gives its registered grandchild depth 1 mapped to A's
     * path and 3.
     */
    private static void propagate(FileNode file, TreeNode node, int depth) {
        if (depth > file.maxDepth) {
            return;
        }
        if (depth != 0 && node.isFile()) {
            for (int i : file.depths) {
                int offset = i - depth;
                if (offset >= 0) {
                    ((FileNode) node).addDepth(offset);
                    ((FileNode) node).addDepthEntry(offset, file.fileName, i);
                }
            }
        }
        if (node.children != null) {
            for (TreeNode child : node.children.values()) {
                propagate(file, child, depth + 1);
            }
        }
    }

    interface ScanCallback2 {
        void onFile(File file, String fullPath, long size, String file1, int index);

        void onDirectory(String fullPath, long size);

        void onDeletedFile(String fullPath, long size, String file1, int index);
    }

    /**
     * Each visited entry is bracketed by enterDirectory in preVisit and exitDirectory in
     * postVisit, so tree.depth in postVisit is that entry's depth below the innermost registered
     * node. Returns the size of the entry whose fullPath is empty, or 0.
     */
    static long scanTotalSize(File root, final PathTree tree, final ScanCallback2 callback) {
        tree.reset();
        final long[] totalSize = {0};
        FileUtils.walk(root, new FileUtils.FileVisitor() {
            @Override
            void preVisit(File file) {
                tree.enterDirectory(file.getName());
            }

            @Override
            void postVisit(File file, long size, int refCount, String fullPath) {
                FileNode fileNode = tree.currentFileNode();
                if (fileNode != null && tree.depth <= fileNode.maxDepth) {
                    if (fileNode.hasDepth(tree.depth)) {
                        Pair<String, Integer> rw = fileNode.pairForDepth(tree.depth);
                        callback.onFile(file, fullPath, size, rw.first, rw.second);
                    } else if (!file.isDirectory() && tree.depth != fileNode.maxDepth) {
                        Pair<String, Integer> rw = fileNode.pairForDepth(fileNode.maxDepth);
                        callback.onDeletedFile(fullPath, size, rw.first, rw.second);
                    }
                    if (file.isDirectory() && tree.depth != fileNode.maxDepth) {
                        callback.onDirectory(fullPath, size);
                    }
                }
                if (fullPath.isEmpty()) {
                    totalSize[0] = size;
                }
                tree.exitDirectory();
            }
        });
        return totalSize[0];
    }

    /**
     * Drops empty segments, so "/a//b/" gives [a, b].
     */
    private static List<String> splitPath(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return Collections.emptyList();
        }

        String[] items = fullPath.split(File.separator);
        List<String> parts = new ArrayList<>();
        for (String item : items) {
            if (!item.isEmpty()) {
                parts.add(item);
            }
        }
        return parts;
    }

    static class TreeNode {
        Map<String, TreeNode> children;
        TreeNode parent;
        String name;

        boolean isFile() {
            return false;
        }

        TreeNode(TreeNode parent, String name) {
            this.parent = parent;
            this.name = name;
        }

        TreeNode getChild(String name) {
            return children == null ? null : children.get(name);
        }

        /**
         * A child of the same name is replaced, which convertToFile relies on.
         */
        void addChild(String name, TreeNode child) {
            if (children == null) {
                children = new HashMap<>();
            }
            children.put(name, child);
        }
    }

    private static class FileNode extends TreeNode {
        /**
         * fileName holds the full path given to addFile, not just the segment.
         */
        String fileName;
        /**
         * Every index for this node, own and inherited; maxDepth is their largest.
         */
        Set<Integer> depths;
        int maxDepth;
        // 以下两个map的key为depth
        Map<Integer, Integer> depthSizes;
        /**
         * depthSizes holds the originating ancestor's index and depthNames its path; both stay
         * null until a depth is inherited.
         */
        Map<Integer, String> depthNames;

        FileNode(TreeNode parent, String name, String fullPath, int index) {
            super(parent, name);
            fileName = fullPath;
            depths = new HashSet<>();
            depths.add(index);
            maxDepth = index;
        }

        void addDepth(int index) {
            if (depths.contains(index)) {
                return;
            }
            depths.add(index);
            maxDepth = Math.max(maxDepth, index);
        }

        void addDepthEntry(int depth, String fileName, int pos) {
            addDepth(depth);
            if (depthSizes == null) {
                depthSizes = new HashMap<>();
            }
            if (depthNames == null) {
                depthNames = new HashMap<>();
            }
            depthSizes.put(depth, pos);
            depthNames.put(depth, fileName);
        }

        /**
         * Inherited depths resolve to the ancestor's path and index; own depths to this node's
         * path and the depth itself.
         */
        Pair<String, Integer> pairForDepth(int depth) {
            if (depthNames == null) {
                return new Pair<>(fileName, depth);
            }
            String name = depthNames.get(depth);
            if (name == null) {
                return new Pair<>(fileName, depth);
            }
            return new Pair<>(name, depthSizes.get(depth));
        }

        @Override
        boolean isFile() {
            return true;
        }

        boolean hasDepth(int index) {
            return depths.contains(index);
        }

        /**
         * Swaps the plain node for a registered one in the parent's map and repoints the moved
         * children at it; the old object is left detached.
         */
        static void convertToFile(TreeNode node, String fullPath, int maxDepth) {
            if (node.isFile()) {
                return;
            }
            FileNode file = new FileNode(node.parent, node.name, fullPath, maxDepth);
            file.children = node.children;
            if (node.parent != null) {
                node.parent.addChild(node.name, file);
            }
            if (node.children != null) {
                for (Map.Entry<String, TreeNode> entry : node.children.entrySet()) {
                    entry.getValue().parent = file;
                }
            }
        }
    }
}
