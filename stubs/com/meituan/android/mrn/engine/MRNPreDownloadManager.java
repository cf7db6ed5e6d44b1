// Stand-in for the MRN container's bundle pre-download manager (host, not rebuilt; no bundle server is
// reached): each request is kept, in order, as the bundle names or tags that the host would fetch.
package com.meituan.android.mrn.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MRNPreDownloadManager {
    private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<String>());

    public static void preDownload(Context context, List<String> bundleNames) {
        for (String name : bundleNames) {
            REQUESTS.add("bundle:" + name);
        }
    }

    public static void preDownload(Context context, String bundleName, String version, Object callback, boolean force) {
        REQUESTS.add("bundle:" + bundleName);
    }

    public static void preDownloadByBundleNames(Context context, boolean force, String... bundleNames) {
        preDownload(context, Arrays.asList(bundleNames));
    }

    public static void preDownloadByTags(Context context, boolean force, String... tags) {
        for (String tag : tags) {
            REQUESTS.add("tag:" + tag);
        }
    }

    /** What was asked for so far ("bundle:<name>" or "tag:<tag>"). */
    public static List<String> getRequests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }
}
