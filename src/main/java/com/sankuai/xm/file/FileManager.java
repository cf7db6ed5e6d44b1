package com.sankuai.xm.file;

import android.content.Context;

import com.sankuai.xm.file.transfer.TaskManager;
import com.sankuai.xm.file.transfer.TransferTask;
import com.sankuai.xm.file.transfer.download.CommonDownloadTask;
import com.sankuai.xm.file.transfer.upload.UploadTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The IM file module: its root folder, and the downloads and uploads it runs, one task per key, in the
 * background. Its listeners hear every task.
 */
public class FileManager extends TaskManager {

    private static final FileManager INSTANCE = new FileManager();

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    private volatile String rootPath;

    public static FileManager getInstance() {
        return INSTANCE;
    }

    /** The module keeps its files under files/xm of the app. */
    public void init(Context context) {
        File root = new File(context.getFilesDir(), "xm");
        root.mkdirs();
        rootPath = root.getPath();
    }

    public String getRootPath() {
        return rootPath;
    }

    /**
     * Downloads url to targetPath, unless a task of that key runs; returns the task's id, or -1 when the
     * key is taken.
     */
    public int download(String key, String url, String targetPath, Map<String, Object> headers) {
        return run(key, new CommonDownloadTask(key, targetPath, url, headers));
    }

    /** Uploads with the given task (its kind names the server endpoint), as download does. */
    public int upload(String key, UploadTask task) {
        return run(key, task);
    }

    private synchronized int run(String key, final TransferTask task) {
        if (containsTask(key)) {
            return -1;
        }
        task.createTaskInfo();
        task.getTaskInfo().setTaskId(++idCounter);
        task.getTaskInfo().setTaskKey(key);
        task.setListener(this);
        addTask(key, task);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                task.start();
            }
        });
        return task.getTaskInfo().getTaskId();
    }

    /** Stops a running task; it ends with state 5. */
    public void stop(String key) {
        TransferTask task = tasks.get(key);
        if (task != null) {
            task.stop();
        }
    }
}
