package com.sankuai.common.utils;

import java.io.File;

/**
 * File helpers.
 */
public class q {
    /** true when the path names an existing file */
    public static boolean a(String path) {
        return path != null && new File(path).isFile();
    }
}
