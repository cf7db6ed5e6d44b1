// Stand-in for the KNB/Titans web container (a host that is not rebuilt): the offline-package manager. There is no package server: a business's packages are the files under
// files/titans_offline/<business>/<host>/<path> of the app, and a page's request for such a URL is answered from
// the file (checkUpdate has nothing to fetch and only records that it ran).
package com.dianping.titans.offline;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.dianping.titans.offline.util.OfflineLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OfflineManager {
    private static volatile OfflineManager instance;

    private final Context context;
    private final OfflineHost host;

    private OfflineManager(Context context, OfflineHost host) {
        this.context = context.getApplicationContext();
        this.host = host;
    }

    public static synchronized void init(Context context, OfflineHost host) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new OfflineManager(context, host);
        }
    }

    public static OfflineManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("OfflineManager.init has not run");
        }
        return instance;
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public String getBusiness() {
        return host == null ? "" : host.getBusiness();
    }

    /** The packages kept for a business (every business for null): one per host folder, with its newest file time. */
    public static List<OfflinePackage> listPackages(Context context, String business) {
        List<OfflinePackage> packages = new ArrayList<>();
        File root = new File(context.getFilesDir(), "titans_offline");
        File[] businesses = business == null ? root.listFiles() : new File[]{new File(root, business)};
        for (File dir : businesses == null ? new File[0] : businesses) {
            File[] hosts = dir.listFiles();
            for (File hostDir : hosts == null ? new File[0] : hosts) {
                if (hostDir.isDirectory()) {
                    packages.add(new OfflinePackage(dir.getName(), hostDir.getName(), newest(hostDir)));
                }
            }
        }
        return packages;
    }

    private static long newest(File file) {
        long time = file.lastModified();
        File[] children = file.listFiles();
        for (File child : children == null ? new File[0] : children) {
            time = Math.max(time, newest(child));
        }
        return time;
    }

    public static class OfflinePackage {
        public final String business;
        public final String host;
        public final long updateTime;

        OfflinePackage(String business, String host, long updateTime) {
            this.business = business;
            this.host = host;
            this.updateTime = updateTime;
        }
    }

    public void checkUpdate() {
        OfflineLogger.getInstance().log("check_update: ", host == null ? "" : host.getBusiness());
    }

    /** The packaged file of the request's URL, or null when no package holds it. */
    public WebResourceResponse interceptRequest(WebResourceRequest request, String pageInfo) throws IOException {
        Uri url = request.getUrl();
        if (url == null || url.getHost() == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        String path = url.getPath() == null || url.getPath().isEmpty() || url.getPath().equals("/")
                ? "/index.html" : url.getPath();
        File root = new File(new File(context.getFilesDir(), "titans_offline"), host == null ? "" : host.getBusiness());
        File file = new File(new File(root, url.getHost()), path);
        if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
            return null;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        OfflineLogger.getInstance().log("hit: ", url + " for " + pageInfo);
        return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, "UTF-8", new FileInputStream(file));
    }
}
