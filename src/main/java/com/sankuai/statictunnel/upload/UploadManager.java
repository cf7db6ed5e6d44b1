/*
 * Runs upload tasks on a fixed-size thread pool and routes every listener callback through one
 * HandlerThread. enqueue and cancel may be called from any thread and are posted to that worker.
 * doEnqueue records the task and submits an UploadRunnable, whose pool thread calls onProgress,
 * onSuccess or onFailure; these are posted back to the worker, where the canceled flag filters
 * them. The constructor must load the Horn config first, because the tunnel and the pool read
 * flags it may set.
 */
package com.sankuai.statictunnel.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.statictunnel.LogAndMonitor.TunnelLogger;
import com.sankuai.statictunnel.LogAndMonitor.TunnelMonitor;
import com.sankuai.statictunnel.Tunnel.OkHttpTunnel.OkHttpClientTunnel;
import com.sankuai.statictunnel.Tunnel.TunnelClient;
import com.sankuai.statictunnel.Tunnel.TunnelConfig;
import com.sankuai.statictunnel.common.CallbackDispatcher;
import com.sankuai.statictunnel.common.ErrorCodes;
import com.sankuai.statictunnel.download.DownloadManager;
import com.sankuai.statictunnel.download.DownloadResult;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Owns the task list and the upload pool. The task list is only changed on the single worker
 * HandlerThread; pool threads report back through postToWorker.
 */
public class UploadManager implements UploadRunnable.UploadCallback {
    private static final String TAG = "UploadManager";

    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built manager.
     */
    private static volatile UploadManager instance;

    /**
     * Tasks that were enqueued and have not yet succeeded, failed or been canceled.
     */
    private List<UploadTask> tasks = new LinkedList<>();
    private final TunnelClient tunnel;
    private ThreadPoolExecutor executor;
    /**
     * Created lazily by getHandler and volatile for its double-checked lock.
     */
    private volatile Handler handler;
    private final HandlerThread workerThread;
    final TunnelConfig config;
    private final TunnelMonitor monitor;
    private final CallbackDispatcher reporter;
    private final static String HORN_KEY = "static_tunnel_sdk";

    public UploadManager(TunnelConfig config) {
        // Mutates config in place, so the tunnel, the monitor and the pool built below see the
        // remote values; createExecutor reads maxConcurrent and useJarvis from it.
        loadHornConfig(config);
        this.tunnel = new OkHttpClientTunnel();
        this.tunnel.configure(config);
        this.config = config;
        this.monitor = TunnelMonitor.getInstance();
        this.monitor.applyConfig(config);
        workerThread = new HandlerThread("static_tunnel_worker");
        workerThread.start();
        createExecutor(config.getMaxConcurrent(), config.getUseJarvis());
        reporter = CallbackDispatcher.getInstance(this.config);
        TunnelLogger.logInfo("UploadManager:" + this.hashCode() + ", config:" + config.toString());
    }

    /**
     * Lazily builds the shared manager from a default TunnelConfig; the constructor is public, so
     * a task given its own manager through the builder does not use this instance.
     */
    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new UploadManager(new TunnelConfig());
                }
            }
        }
        return instance;
    }

    public void enqueue(final UploadTask task) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                // Checked on the worker, so two start() calls on one task from different threads
                // still submit it only once.
                if (task.queued) {
                    return;
                }
                task.queued = true;
                doEnqueue(task);
            }
        });
    }

    public void cancel(final UploadTask task) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                DownloadResult result = new DownloadResult.ResultBuilder()
                        .setSuccess(false)
                        .setCode(ErrorCodes.ERR_CANCELED)
                        .build();
                // The running upload is not interrupted; canceled suppresses all its later
                // callbacks, and the listener hears of the cancel once, with -5001.
                doCancel(task);
                task.canceled = true;
                reporter.dispatchFailure(task.getListener(), result);
                TunnelLogger.logInfo("canceled task :" + task.hashCode());
            }
        });
    }


    /**
     * do in handler
     */
    private void doEnqueue(UploadTask task) {
        checkHandlerThread();
        // UploadTask does not override equals, so this check compares task identity.
        if (!tasks.contains(task)) {
            tasks.add(task);
            // submit to thread pool
            UploadRunnable runnable = new UploadRunnable(tunnel, task, config);
            runnable.setListener(this);
            // The queue is unbounded, so surplus runnables wait for a free thread instead of being
            // rejected.
            executor.execute(runnable);
            try {
                TunnelLogger.logInfo("Task:" + task.hashCode() + " was added to upload map, runnable:" + runnable.hashCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * do in handler
     */
    private void doCancel(UploadTask task) {
        checkHandlerThread();
        if (task == null) {
            return;
        }
        tasks.remove(task);
    }

    private void postToWorker(Runnable r) {
        // Running inline when already on the worker keeps such calls in order and skips a needless
        // post.
        if (workerThread == Thread.currentThread()) {
            r.run();
        } else {
            getHandler().post(r);
        }
    }

    private void checkHandlerThread() {
        if (workerThread != Thread.currentThread()) {
            TunnelLogger.throwOrLog(TAG, "called must be in the handler thread.");
        }
    }

    private Handler getHandler() {
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    // getLooper waits until the started HandlerThread has prepared its looper, so
                    // this works even right after construction.
                    handler = new Handler(workerThread.getLooper());
                }
            }
        }
        return handler;
    }

    private void loadHornConfig(TunnelConfig config) {
        String hornConfig = Horn.accessCache(HORN_KEY);
        TunnelLogger.logInfo("get horn config:" + hornConfig);
        // An empty result leaves config exactly as passed in.
        if (TextUtils.isEmpty(hornConfig)) {
            return;
        }
        try {
            final JSONObject json = new JSONObject(hornConfig);
            // Once JSON is present, use_jarvis and retryCount are always written, falling back to
            // false and 0; for example {"retryCount":2} sets maxRetries to 2 and turns Jarvis off.
            boolean useJarvis = json.optBoolean("use_jarvis", false);
            int maxRetry = json.optInt("retryCount", 0);
            config.setUseJarvis(useJarvis);
            config.setMaxRetries(maxRetry);
            // A missing sampling rate keeps the current TunnelConfig.sampleRate value.
            config.sampleRate = (float) json.optDouble("metric_upload_sampling_rate", TunnelConfig.sampleRate);
            // The HTTPDNS and CDN flags change only when their keys exist, so the config's own
            // values otherwise survive.
            if (json.has("enableHTTPDNS")) {
                config.setUseHttpDNS(json.optBoolean("enableHTTPDNS", true));
            }
            if (json.has("enableCDNRescue")) {
                config.setUseCDN(json.optBoolean("enableCDNRescue", true));
            }
        } catch (Exception e) {
            e.printStackTrace();
            TunnelLogger.logException("get horn config error", e);
        }
    }

    /**
     * Both branches use maxConcurrent core and maximum threads over an unbounded queue. With
     * allowCoreThreadTimeOut, every idle thread, core ones included, ends after 60 milliseconds,
     * and new ones start as work arrives. The plain ThreadPoolExecutor constructor throws
     * IllegalArgumentException unless maxConcurrent is at least 1.
     */
    private void createExecutor(int maxConcurrent, boolean useJarvis) {
        final String taskName = "static_tunnel_download";
        final int maxKeepAlive = 60;
        if (useJarvis) {
            executor = Jarvis.newThreadPoolExecutor(taskName + "_jarvis", maxConcurrent,
                    maxConcurrent, maxKeepAlive, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>());
        } else {
            executor = new ThreadPoolExecutor(
                    maxConcurrent,
                    maxConcurrent,
                    maxKeepAlive,
                    TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {

                        private AtomicInteger counter = new AtomicInteger(0);

                        @Override
                        public Thread newThread(Runnable r) {
                            // Names run static_tunnel_download#1, #2 and onward across the pool's
                            // lifetime, since idle threads end and get replaced.
                            int c = counter.incrementAndGet();
                            return new Thread(r, taskName + "#" + c);
                        }
                    });
        }
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Nothing changes at start; task state is touched only when a result arrives.
     */
    @Override
    public void onStart(UploadTask task) {

    }

    @Override
    public void onProgress(final UploadTask task, final long current, final long total) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                // Progress arrives from the pool thread after every read of up to 4096 bytes, so
                // each chunk costs one post to the worker, where canceled is read.
                if (!task.isCanceled()) {
                    reporter.dispatchProgress(task.getListener(), current, (int) total);
                }
            }
        });
    }

    @Override
    public void onSuccess(final UploadTask task, final DownloadResult result) {
        // Reposting puts the canceled check and list removal on the worker, after any cancel that
        // was posted earlier.
        postToWorker(new Runnable() {
            @Override
            public void run() {
                doSuccess(task, result);
            }
        });
    }

    @Override
    public void onFailure(final UploadTask task, final DownloadResult result) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                doFailure(task, result);
            }
        });
    }

    private void doSuccess(UploadTask task, DownloadResult result) {
        checkHandlerThread();
        // A canceled task gets no success callback; doCancel has already removed it.
        if (task.canceled) {
            return;
        }
        reporter.dispatchSuccess(task.getListener(), result);
        tasks.remove(task);
    }

    private void doFailure(UploadTask task, DownloadResult result) {
        checkHandlerThread();
        if (task.canceled) {
            return;
        }
        reporter.dispatchFailure(task.getListener(), result);
        tasks.remove(task);
    }
}
