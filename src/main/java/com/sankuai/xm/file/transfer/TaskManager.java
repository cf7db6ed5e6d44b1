/*
 * Keeps a registry of transfer tasks keyed by string plus a list of listeners, and is itself a
 * TransferListener that relays each state, progress and error event to every registered listener.
 * Subclasses put tasks in through addTask and take them out through removeTask, while the public
 * lookups scan the key set under the manager's lock. An error event drops the failed task from the
 * registry before any listener hears of it. clearTasks stops every task and also empties the
 * listener list, so nothing is relayed until listeners are added again.
 */
package com.sankuai.xm.file.transfer;

import android.text.TextUtils;

import com.sankuai.xm.file.bean.TransferInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TaskManager implements TransferListener {
    /**
     * Returned by AbstractDownloadTask when its prepare step fails, before any block work starts.
     */
    protected static final int PREPARE_FAIL_CODE = 5;

    protected static int idCounter = 0;

    /**
     * 监听列表
     */
    protected List<TransferListener> listeners;
    /**
     * 任务列表
     */
    protected Map<String, TransferTask> tasks;

    public TaskManager() {
        listeners = new ArrayList<>();
        // A ConcurrentHashMap rejects null keys and values, so addTask with a null key or task
        // throws NullPointerException.
        tasks = new ConcurrentHashMap<>();
    }

    public synchronized void clearTasks() {
        for (String key : tasks.keySet()) {
            TransferTask task = tasks.get(key);
            task.stop();
        }
        tasks.clear();
        listeners.clear();
    }

    public synchronized void addListener(TransferListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates, judged by equals, are ignored, so a listener receives each event only once
        // per dispatch.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    public synchronized void removeListener(TransferListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public synchronized List<TransferInfo> getAllTaskInfos() {
        List<TransferInfo> infos = new LinkedList<>();
        for (String key : tasks.keySet()) {
            TransferTask task = tasks.get(key);
            TransferInfo info = task.getTaskInfo();
            infos.add(info);
        }
        return infos;
    }

    public synchronized TransferInfo getTaskInfoById(int id) {
        for (String key : tasks.keySet()) {
            TransferTask task = tasks.get(key);
            TransferInfo info = task.getTaskInfo();
            if (info.getTaskId() == id) {
                return info;
            }
        }
        return null;
    }

    public synchronized TransferInfo getTaskInfoByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        for (String taskKey : tasks.keySet()) {
            if (taskKey.equals(key)) {
                TransferTask task = tasks.get(key);
                return task.getTaskInfo();
            }
        }
        return null;
    }

    protected synchronized void addTask(String key, TransferTask task) {
        tasks.put(key, task);
    }

    /**
     * A null key matches nothing because equals on a stored key returns false for null, so the
     * call does nothing.
     */
    protected synchronized void removeTask(String key) {
        for (String taskKey : tasks.keySet()) {
            if (taskKey.equals(key)) {
                tasks.remove(taskKey);
                break;
            }
        }
    }

    public synchronized boolean containsTask(String key) {
        for (String taskKey : tasks.keySet()) {
            if (taskKey.equals(key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStateChanged(TransferInfo taskInfo, int state) {
        // The listener list is copied under the lock and dispatched outside it, so a listener may
        // add or remove listeners during its callback without a ConcurrentModificationException,
        // and a slow listener does not hold the manager's lock.
        List<TransferListener> listeners = new ArrayList<>();
        synchronized (this) {
            listeners.addAll(this.listeners);
        }
        for (TransferListener listener : listeners) {
            listener.onStateChanged(taskInfo, state);
        }
    }

    @Override
    public void onProgress(TransferInfo taskInfo, double progress, double total) {
        List<TransferListener> listeners = new ArrayList<>();
        synchronized (this) {
            listeners.addAll(this.listeners);
        }
        for (TransferListener listener : listeners) {
            listener.onProgress(taskInfo, progress, total);
        }
    }

    @Override
    public void onError(TransferInfo taskInfo, int errCode, String errDesc) {
        List<TransferListener> listeners = new ArrayList<>();
        synchronized (this) {
            listeners.addAll(this.listeners);
        }
        // The task is removed before notification, so a listener that calls containsTask with this
        // key sees false and may register a new task under it.
        removeTask(taskInfo.getTaskKey());
        for (TransferListener listener : listeners) {
            listener.onError(taskInfo, errCode, errDesc);
        }
    }
}
