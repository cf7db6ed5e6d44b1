// Stand-in for the IM SDK's base utilities (outside code): file names of media URLs.
package com.sankuai.xm.base.util;

import java.io.File;

public class ResultCallback {
    /** The last path segment of url, without its query. */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String joinPath(String folder, String name) {
        return new File(folder, name).getPath();
    }
}
