/*
 * Serves JavaScript bridge calls by reading an "action" string from jsBean().d and routing it to
 * one handler per action. Each handler answers through jsCallback or jsCallbackErrorMsg. The file
 * actions cover path lookup, directory emptying, download, uncompress, delete, stat, listing and
 * reading. The remaining actions report network interfaces, memory usage and the keep-screen-on
 * window flag. Slow work runs on a static cached thread pool, keepScreenOn runs on the activity's
 * UI thread, and isFile, unlink, getPath and the download set-up answer on the calling thread.
 * Download is the one action that sends several callbacks: an immediate acknowledgement, then
 * start, progress, complete or error events.
 */
package com.meituan.android.grocery.das.server;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.android.downloadmanager.callback.DownloadCallback;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.common.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DasSupportJsHandler extends BaseJsHandler {

    private static final String TAG = "DasSupportJsHandler";
    public static final String ACTION_GET_PATH = "getPath";
    public static final String ACTION_EMPTY_DIR = "emptyDir";
    public static final String ACTION_DOWNLOAD = "download";
    public static final String ACTION_UNCOMPRESS = "uncompress";
    public static final String ACTION_UNLINK = "unlink";
    public static final String ACTION_IS_FILE = "isFile";
    public static final String ACTION_READ_DIR = "readDir";
    public static final String ACTION_READ_FILE = "readFile";
    public static final String ACTION_NETWORK_INTERFACES = "networkInterfaces";
    public static final String ACTION_MEMORY_USAGE = "memoryUsage";
    public static final String ACTION_KEEP_SCREEN_ON = "keepScreenOn";
    /**
     * Static, so every handler instance shares one pool; the pool's worker threads answer the
     * asynchronous actions.
     */
    private static final ExecutorService sExecutorService = Jarvis.newCachedThreadPool(TAG);

    @Override
    public void exec() {
        // A missing or empty action is rejected before dispatch, and any unlisted action gets "not
        // support".
        String action = jsBean().d.optString("action", "");
        if (TextUtils.isEmpty(action)) {
            jsCallbackErrorMsg("缺少action字段");
            return;
        }
        switch (action) {
            case ACTION_GET_PATH:
                actionGetPath();
                break;
            case ACTION_EMPTY_DIR:
                actionEmptyDir();
                break;
            case ACTION_DOWNLOAD:
                actionDownload();
                break;
            case ACTION_UNCOMPRESS:
                actionUncompress();
                break;
            case ACTION_UNLINK:
                actionUnlink();
                break;
            case ACTION_IS_FILE:
                actionIsFile();
                break;
            case ACTION_READ_DIR:
                actionReadDir();
                break;
            case ACTION_READ_FILE:
                actionReadFile();
                break;
            case ACTION_NETWORK_INTERFACES:
                actionNetworkInterfaces();
                break;
            case ACTION_MEMORY_USAGE:
                actionMemoryUsage();
                break;
            case ACTION_KEEP_SCREEN_ON:
                actionKeepScreenOn();
                break;
            default:
                jsCallbackErrorMsg("not support");
                break;
        }
    }

    private void actionKeepScreenOn() {
        Log.d(TAG, "actionKeepScreenOn: ");
        Activity activity = jsHost().i();
        // Without an activity the call returns without any callback.
        if (activity == null) {
            return;
        }
        // Window flags are changed on the UI thread. A missing or non-boolean "value" makes
        // getBoolean throw, which is reported through the error callback.
        activity.runOnUiThread(() -> {
            try {
                boolean value = jsBean().d.getBoolean("value");
                Log.d(TAG, "actionKeepScreenOn: value = " + value);
                Window window = activity.getWindow();
                if (window == null) {
                    return;
                }
                if (value) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                jsCallback();
            } catch (Throwable e) {
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    private void actionMemoryUsage() {
        sExecutorService.execute(() -> {
            // Always answers "not support", but from the pool thread like the other asynchronous
            // actions.
            jsCallbackErrorMsg("not support");
        });
    }

    private void actionNetworkInterfaces() {
        sExecutorService.execute(() -> {
            try {
                JSONObject res = new JSONObject();
                JSONObject data = new JSONObject();
                // Builds data as a map from interface name to an array of {family, address}
                // objects, where IPv6 entries also carry scopeid. Addresses of any other family
                // get only "address".
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    JSONArray arr = new JSONArray();
                    while (inetAddresses.hasMoreElements()) {
                        InetAddress address = inetAddresses.nextElement();
                        JSONObject inetAddressJson = new JSONObject();
                        if (address instanceof Inet4Address) {
                            inetAddressJson.put("family", "IPv4");
                        } else if (address instanceof Inet6Address) {
                            inetAddressJson.put("family", "IPv6");
                            Inet6Address inet6Address = (Inet6Address) address;
                            inetAddressJson.put("scopeid", inet6Address.getScopeId());
                        }
                        inetAddressJson.put("address", address.getHostAddress());
                        arr.put(inetAddressJson);
                    }
                    data.put(networkInterface.getName(), arr);
                }
                res.put("data", data);
                jsCallback(res);
            } catch (Throwable e) {
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    private void actionReadFile() {
        // The path is read before the hand-off to the pool. An empty path names no existing file,
        // so it fails with "no such file or directory".
        String path = jsBean().d.optString("path", "");
        sExecutorService.execute(() -> {
            try {
                File file = new File(path);
                if (!file.exists()) {
                    jsCallbackErrorMsg("no such file or directory");
                    return;
                }
                if (file.isDirectory()) {
                    jsCallbackErrorMsg("not a file");
                    return;
                }
                JSONObject res = new JSONObject();
                try (
                    FileInputStream is = new FileInputStream(file);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream()
                ) {
                    // The whole file is buffered in memory and returned Base64 encoded under
                    // "data", so the memory cost grows with file size.
                    IoUtils.copy(is, bos);
                    String data = Base64Util.encode(bos.toByteArray());
                    res.put("data", data);
                }
                jsCallback(res);
            } catch (Throwable e) {
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    private void actionReadDir() {
        String path = jsBean().d.optString("path", "");
        sExecutorService.execute(() -> {
            try {
                File file = new File(path);
                if (!file.exists()) {
                    jsCallbackErrorMsg("no such file or directory");
                    return;
                }
                if (!file.isDirectory()) {
                    jsCallbackErrorMsg("not a directory");
                    return;
                }
                JSONObject res = new JSONObject();
                JSONArray array = new JSONArray();
                // listFiles gives null when the directory cannot be listed, and that case yields
                // an empty array. Entries are bare names without the parent path, in no guaranteed
                // order.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        array.put(f.getName());
                    }
                }
                res.put("data", array);
                jsCallback(res);
            } catch (Throwable e) {
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    private void actionIsFile() {
        String path = jsBean().d.optString("path", "");
        JSONObject res = new JSONObject();
        try {
            File file = new File(path);
            if (!file.exists()) {
                jsCallbackErrorMsg("no such file or directory");
                return;
            }
            // Runs synchronously; "data" is false for a directory or any other non-regular entry.
            res.put("data", file.isFile());
            jsCallback(res);
        } catch (Throwable e) {
            jsCallbackErrorMsg(e.getMessage());
        }
    }

    private void actionUnlink() {
        String path = jsBean().d.optString("path", "");
        try {
            File file = new File(path);
            if (!file.exists()) {
                jsCallbackErrorMsg("no such file or directory");
                return;
            }
            // Only regular files are deleted; a directory gets "operation not permitted" rather
            // than being removed.
            if (file.isFile()) {
                if (file.delete()) {
                    jsCallback();
                } else {
                    jsCallbackErrorMsg("delete file failed");
                }
            } else {
                jsCallbackErrorMsg("operation not permitted");
            }
        } catch (Throwable e) {
            jsCallbackErrorMsg(e.getMessage());
        }
    }

    private void actionUncompress() {
        String type = jsBean().d.optString("type", "");
        String source = jsBean().d.optString("source", "");
        String dest = jsBean().d.optString("dest", "");
        // optJSONObject yields null when "opts" is absent or not an object, and that null is
        // passed on to FileUtils.uncompress. Any exception from uncompress becomes the error
        // message.
        JSONObject opts = jsBean().d.optJSONObject("opts");
        sExecutorService.execute(() -> {
            try {
                FileUtils.uncompress(type, source, dest, opts);
                jsCallback();
            } catch (Throwable e) {
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    private void actionDownload() {
        String url = jsBean().d.optString("source", "");
        String target = jsBean().d.optString("target", "");
        Log.d(TAG, "actionDownload: url = " + url + ", target = " + target);
        if (url.isEmpty()) {
            jsCallbackErrorMsg("下载地址不正确");
            return;
        }
        if (target.isEmpty()) {
            jsCallbackErrorMsg("缓存地址不正确");
            return;
        }
        // Only absolute targets equal their own absolute path: "cache/a.zip" resolves against the
        // working directory, differs, and is rejected. A path such as "/a/../b" is absolute and
        // passes.
        if (!target.equals(new File(target).getAbsolutePath())) {
            jsCallbackErrorMsg("缓存地址不是绝对地址");
            return;
        }
        // Each event is reported with status "action" and a type of start, progress, complete or
        // error, so the JS side tells events apart by type.
        FileUtils.downloadFile(jsHost().h(), url, target, new DownloadCallback() {
            @Override
            public void onLoadStart(long totalBytes) {
                Log.d(TAG, "onLoadStart() called with: totalBytes = [" + totalBytes + "]");
                JSONObject res = new JSONObject();
                try {
                    res.put("status", "action");
                    res.put("type", "start");
                    res.put("total", totalBytes);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback(res);
            }

            @Override
            public void onLoadProgress(long curBytes, long totalBytes) {
                Log.d(TAG, "onLoadProgress() called with: curBytes = [" + curBytes + "], totalBytes = [" + totalBytes + "]");
                JSONObject res = new JSONObject();
                try {
                    res.put("status", "action");
                    res.put("type", "progress");
                    res.put("total", totalBytes);
                    // Progress is a whole percentage: 512 of 2048 bytes gives round(51200 / 2048)
                    // = 25.
                    res.put("progress", Math.round(curBytes * 100.0F / totalBytes));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback(res);
            }

            @Override
            public void onLoadComplete(String destPath) {
                Log.d(TAG, "onLoadComplete() called with: destPath = [" + destPath + "]");
                JSONObject res = new JSONObject();
                try {
                    res.put("status", "action");
                    res.put("type", "complete");
                    res.put("dest", destPath);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback(res);
            }

            @Override
            public void onLoadFailure() {
                Log.d(TAG, "onLoadFailure() called");
                JSONObject res = new JSONObject();
                try {
                    res.put("status", "action");
                    res.put("type", "error");
                    res.put("errMsg", "获取失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback(res);
            }

            @Override
            public void onLoadTimeOut() {
                Log.d(TAG, "onLoadTimeOut() called");
                JSONObject res = new JSONObject();
                try {
                    res.put("status", "action");
                    res.put("type", "error");
                    res.put("errMsg", "获取超时");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsCallback(res);
            }
        });
        // Acknowledges the request with an empty callback as soon as the download is handed to
        // FileUtils; the events above arrive through their own callbacks.
        jsCallback();
    }

    private void actionEmptyDir() {
        String path = jsBean().d.optString("path", "");
        sExecutorService.execute(() -> {
            try {
                File dir = new File(path);
                // An existing directory is cleared, a missing path is created along with any
                // parents, and an existing plain file is refused.
                if (dir.exists()) {
                    if (dir.isFile()) {
                        jsCallbackErrorMsg("file already exists");
                    } else {
                        FileUtils.clearDirectory(dir);
                        jsCallback();
                    }
                } else {
                    if (dir.mkdirs()) {
                        jsCallback();
                    } else {
                        jsCallbackErrorMsg("创建文件夹失败");
                    }
                }
            } catch (Throwable e) {
                jsCallbackErrorMsg(e.getMessage());
            }
        });
    }

    private void actionGetPath() {
        String name = jsBean().d.optString("name", "");
        String path;
        // Unknown names, and the names listed as unsupported, give an empty path. The external
        // directories that can return null also fall back to "".
        switch (name) {
            case "home":
                path = Environment.getExternalStorageDirectory().getPath();
                break;
            case "appData":
                path = jsHost().h().getFilesDir().getPath();
                break;
            case "userData":
                File userDataDir = jsHost().h().getExternalFilesDir(null);
                // getExternalFilesDir can return null when shared storage is unavailable.
                path = userDataDir != null ? userDataDir.getPath() : "";
                break;
            case "cache":
                path = jsHost().h().getCacheDir().getPath();
                break;
            case "temp":
                File tempDir = jsHost().h().getExternalCacheDir();
                path = tempDir != null ? tempDir.getPath() : "";
                break;
            case "exe":
                path = jsHost().h().getApplicationInfo().sourceDir;
                break;
            case "downloads":
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                break;
            case "documents":
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getPath();
                break;
            case "music":
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath();
                break;
            case "pictures":
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                break;
            case "videos":
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getPath();
                break;
            case "recent":
            case "crashDumps":
            case "logs":
            case "module":
            default:
                path = "";
                break;
        }
        JSONObject res = new JSONObject();
        try {
            res.put("path", path);
            jsCallback(res);
        } catch (JSONException e) {
            jsCallbackErrorMsg(e.getMessage());
        }
    }

    @Override
    public String getSignature() {
        return "EkUhD016MxHQNbanr28MRveM37cv3mLy8sXbUmGhLBcIPDWPTP50cEQM13mNnbXoXTEEqJKqICFPjaFWthHtgw==";
    }
}
