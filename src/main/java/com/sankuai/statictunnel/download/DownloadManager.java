/*
 * Schedules downloads so that concurrent requests for one URL share a single network task, then
 * fans that task's events back out to each request's callback. Every change to the per-URL maps
 * happens on one HandlerThread: submit, cancel and the TaskListener methods post their work there.
 * DownloadTask instances run on a separate pool and report back through those listener methods. A
 * URL's entry lives from its first enqueue until success, error, or cancellation of its last
 * request. Callbacks reach callers through CallbackDispatcher's pool, and the monitor is told when
 * each request starts, connects and ends.
 */
package com.sankuai.statictunnel.download;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.statictunnel.LogAndMonitor.TunnelLogger;
import com.sankuai.statictunnel.LogAndMonitor.TunnelMonitor;
import com.sankuai.statictunnel.StaticTunnel;
import com.sankuai.statictunnel.Tunnel.OkHttpTunnel.OkHttpClientTunnel;
import com.sankuai.statictunnel.Tunnel.TunnelClient;
import com.sankuai.statictunnel.Tunnel.TunnelConfig;
import com.sankuai.statictunnel.common.CallbackDispatcher;
import com.sankuai.statictunnel.common.ErrorCodes;
import com.sankuai.statictunnel.common.TaskCallback;
import com.sankuai.statictunnel.utils.ContextUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责线程调度，请求队列维护，以及任务回调
 * 通过一个HandlerThread处理请求队列的变化
 * <p>
 * 1. 支持一个URL的多个请求合并为一个请求；
 * 2. 支持一个URL的多个进度回调；
 * 3. 以dispatcher线程池处理所有的子线程回调；
 * 4. 可以取消不在下载队列中的任务；
 * 5. 可以取消正在下载队列中的任务；
 */
public class DownloadManager implements DownloadTask.TaskListener {

    /**
     * Created lazily by getHandler and bound to workerThread's looper; volatile for its
     * double-checked locking.
     */
    private volatile Handler handler;
    private final HandlerThread workerThread;
    private static final String TAG = "DownloadManager";
    /**
     * Cache subdirectory set once by prepareTempDir; DownloadTask and deliverResult write
     * temporary files there.
     */
    private File tempDir;

    /**
     * Set only by getInstance; the public constructor can still make separate managers with their
     * own config.
     */
    private static volatile DownloadManager instance;
    private static final String HORN_CONFIG_KEY = "static_tunnel_sdk";

    private final TunnelClient engine; //通道执行器，执行具体的下载任务
    private final TunnelMonitor monitor;
    /**
     * Both maps are changed only on workerThread, and a URL is a key in urlStates exactly when it
     * is a key here.
     */
    private final Map<String, List<DownloadRequest>> tasksByUrl = new ConcurrentHashMap<>(); //存放对同一url的多次请求，以确保对同一url只有一个请求
    private final Map<String, URL_STATE> urlStates = new ConcurrentHashMap<>(); //记录一个url请求的状态
    private ThreadPoolExecutor downloadExecutor; //下载请求的线程池
    private final CallbackDispatcher dispatcher;
    final TunnelConfig config;

    /**
     * Builds the shared manager from a default TunnelConfig, which the constructor then overlays
     * with Horn values.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(new TunnelConfig());
                }
            }
        }
        return instance;
    }

    public DownloadManager(TunnelConfig options) {
        // Runs first because engine.configure, the monitor, initExecutor and the dispatcher all
        // read options afterwards.
        loadHornConfig(options);
        engine = new OkHttpClientTunnel();
        engine.configure(options);
        config = options;
        monitor = TunnelMonitor.getInstance();
        monitor.applyConfig(options);

        //创建handler线程
        workerThread = new HandlerThread("static_tunnel_worker");
        // Must start before getHandler asks for its looper.
        workerThread.start();
        initExecutor(options.getMaxConcurrent(), options.getUseJarvis());
        prepareTempDir();
        // If a dispatcher already exists, it keeps the pool size from the config it was first
        // built with.
        dispatcher = CallbackDispatcher.getInstance(config);
        TunnelLogger.logInfo("DownloadManager:" + hashCode() + ", config:" + options.toString());
    }

    /**
     * 从Horn加载配置
     */
    private void loadHornConfig(TunnelConfig config) {
        String json = Horn.accessCache(HORN_CONFIG_KEY);
        TunnelLogger.logInfo("get horn config:" + json);
        // A missing or empty cached value leaves config as the caller built it.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject headerObject = new JSONObject(json);
            // Each key missing from the JSON falls back to the default given here, replacing
            // whatever the caller had set; the sampling rate falls back to
            // TunnelConfig.sampleRate.
            config.setUseJarvis(headerObject.optBoolean("use_jarvis", false));
            config.setBypassHosts(parseStringArray(headerObject.optJSONArray("retryErrors")));
            config.setMaxRetries(headerObject.optInt("retryCount", 0));
            config.sampleRate = (float) headerObject.optDouble("metric_upload_sampling_rate", TunnelConfig.sampleRate);
            config.setUseHttpDNS(headerObject.optBoolean("enableHTTPDNS", true));
            config.setUseCDN(headerObject.optBoolean("enableCDNRescue", true));
        } catch (Exception e) {
            e.printStackTrace();
            TunnelLogger.logException("get horn config error", e);
        }
    }

    private void prepareTempDir() {
        String tempDirPath = "static_tunnel" + File.separator + "temp_file";
        // Requires StaticTunnel's context to be set before the manager is built; a failed mkdirs
        // is only logged.
        tempDir = new File(StaticTunnel.getContext().getCacheDir(), tempDirPath);
        if (!tempDir.exists()) {
            boolean result = tempDir.mkdirs();
            TunnelLogger.logInfo("DownloadManager:" + hashCode() + " creating temp file directory:" + result);
        }
    }


    //-----------------------------------线程池操作start-------------------------------------------
    private void initExecutor(int maxConcurrent, boolean useJarvis) {
        // 核心容量和最大容量设为同一值，以开启allowCoreThreadTimeOut，让空闲下载线程不停地被回收
        if (useJarvis) {
            // The 60 ms keep-alive together with allowCoreThreadTimeOut lets download threads exit
            // after 60 ms idle; the unbounded queue holds any tasks beyond maxConcurrent.
            downloadExecutor = Jarvis.newThreadPoolExecutor("static_tunnel_download_jarvis", maxConcurrent, maxConcurrent, 60L,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        } else {
            downloadExecutor = new ThreadPoolExecutor(maxConcurrent, maxConcurrent,
                    60L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        private AtomicInteger counter = new AtomicInteger(0);

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "static_tunnel_download#" + counter.incrementAndGet());
                        }
                    });
        }
        downloadExecutor.allowCoreThreadTimeOut(true);
    }
    //----------------------------------线程池操作end ----------------------------------------------


    /**
     * 提交任务处理
     *
     * @param request
     */
    public void submit(final DownloadRequest request) {
        // The work runs on workerThread, so it cannot race with cancel or the listener callbacks
        // over the maps.
        postToWorker(new Runnable() {
            @Override
            public void run() {
                // Keeps a request from being submitted twice; only the first submit enqueues it or
                // fails it.
                if (request.started) {
                    return;
                }
                request.started = true;
                monitor.markDownloadStart(request);
                String url = request.getUrl();
                // An empty URL never touches the maps; the caller gets an ERR_INVALID_URL failure
                // straight away.
                if (!TextUtils.isEmpty(url)) {
                    enqueue(url, request);
                } else {
                    DownloadResult result = buildErrorResult(new IllegalArgumentException("url is null"), ErrorCodes.ERR_INVALID_URL,
                            "Task:" + request.hashCode() + " url is null");
                    deliverFailure(request, result);
                }
            }
        });
    }

    /**
     * Merges requests by URL string. The first request for a URL creates the list, marks it
     * UN_START and starts a DownloadTask built from that request. Later requests only join the
     * list and share that task's outcome.
     */
    private void enqueue(String url, DownloadRequest request) {
        checkWorkerThread();
        if (tasksByUrl.get(url) == null) { //不存在该url的请求，将其作为一个新任务加入到map中
            List<DownloadRequest> tasks = new LinkedList<>(); //用于记录合并请求
            tasks.add(request);
            tasksByUrl.put(url, tasks);
            urlStates.put(url, URL_STATE.UN_START);
            DownloadTask task = new DownloadTask(engine, request, config, tempDir);
            task.setListener(this);
            downloadExecutor.execute(task);
            try {
                TunnelLogger.logInfo("Task:" + request.hashCode() + " was added to queue and download map, runnable:" + task.hashCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            List<DownloadRequest> tasks = tasksByUrl.get(url);
            tasks.add(request);
            // If the task has already reported start, onStart's loop has already run, so a late
            // joiner gets its own start event here; while the state is UN_START, onStart will
            // cover it.
            if (URL_STATE.START == urlStates.get(url)) {
                startTask(request);
            }
            try {
                TunnelLogger.logInfo("Task:" + request.hashCode() + " was merged and added to list and download map, list size:" + tasks.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the request by identity, so an equal but distinct request stays in the list. The
     * network download is cancelled only when no request for the URL remains.
     */
    private void removeTask(final DownloadRequest request) {
        checkWorkerThread();
        String url = request.getUrl();
        List<DownloadRequest> tasks = tasksByUrl.get(url);
        if (tasks == null) {
            return;
        }
        for (Iterator<DownloadRequest> iterator = tasks.iterator(); iterator.hasNext(); ) {
            DownloadRequest task = iterator.next();
            if (request == task) {
                iterator.remove();
            }
        }
        if (tasks.size() == 0) { //所有任务都被移除，从队列中移除这个任务并取消下载请求（完全取消合并的任务，只有全部取消时才中断下载）
            tasksByUrl.remove(url);
            urlStates.remove(url);
            // engine.cancel is queued on the download pool, behind any tasks already waiting
            // there.
            downloadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    engine.cancel(request);
                }
            });
        }
    }

    /**
     * 同步下载。具体实现是通过异步请求，但添加了一个回调以便在下载完成时唤醒当前线程
     *
     * @param request
     * @return
     */
    public DownloadResult sync(DownloadRequest request) {
        // One-element array so the anonymous callback can store the result for this thread to
        // read.
        final DownloadResult[] result = new DownloadResult[1];
        final Object lock = new Object();
        // Replaces any listener the caller set, so a sync request reports only through the return
        // value.
        request.setListener(new TaskCallback() {

            @Override
            public void onSuccess(DownloadResult data) {
                result[0] = data;
                synchronized (lock) {
                    lock.notify();
                }
            }

            @Override
            public void onFailure(DownloadResult data) {
                result[0] = data;
                synchronized (lock) {
                    lock.notify();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long current, int total) {

            }
        });
        long start = System.currentTimeMillis();
        request.sync = true;
        submit(request);
        try {
            synchronized (lock) {
                // the callback may already have fired before we got here
                if (result[0] == null) {
                    // Waits at most 25 seconds; e.g. a download that ends after 3 seconds wakes
                    // this thread after about 3 seconds.
                    lock.wait(25000L);
                }
            }
            TunnelLogger.logInfo("Task:" + request.hashCode() + " sync time:" + (int) (System.currentTimeMillis() - start));
            // On timeout the request is not cancelled, so the download continues and a later
            // result still reaches the listener after this method has returned.
            if (result[0] == null) {
                monitor.markDownloadEnd(request, ErrorCodes.ERR_SYNC_TIMEOUT, 0);
                result[0] = buildErrorResult(new IllegalStateException("SYNC_TASK_UN_NOTIFY_EXCEPTION"), ErrorCodes.ERR_SYNC_TIMEOUT,
                        "Task:" + request.hashCode() + " download fail, code:" + ErrorCodes.ERR_SYNC_TIMEOUT + " reason:sync task was not notified in 25 seconds after wait.");
            }
        } catch (InterruptedException e) {
            // A result that arrived before the interrupt is still returned as is.
            if (result[0] == null) {
                TunnelLogger.logException("Task:" + request.hashCode(), e);
                monitor.markDownloadEnd(request, ErrorCodes.ERR_INTERRUPTED, 0);
                result[0] = buildErrorResult(e, ErrorCodes.ERR_INTERRUPTED,
                        "Task:" + request.hashCode() + " download fail, code:" + ErrorCodes.ERR_INTERRUPTED
                                + " reason:sync task was interrupted." + e.getMessage());
            }
        }
        return result[0];
    }

    /**
     * 取消下载请求。
     *
     * @param request
     */
    public void cancel(final DownloadRequest request) {
        // Runs on workerThread. The request leaves its URL list and is marked finished, so later
        // progress, success and error fan-outs skip it. It then receives an ERR_CANCELED failure.
        postToWorker(new Runnable() {
            @Override
            public void run() {
                DownloadResult result = new DownloadResult.ResultBuilder().setSuccess(false).setCode(ErrorCodes.ERR_CANCELED).build();
                // Cancel in worker thread !
                removeTask(request);
                request.finished = true;
                TunnelLogger.logInfo("canceled task :" + request.hashCode());
                deliverFailure(request, result);
            }
        });
    }

    /**
     * 把run装载到Handler机制中，处理队列等数据结构的竞争问题
     *
     * @param run
     */
    private void postToWorker(Runnable run) {
        // Already on workerThread the work runs inline at once; from any other thread it is queued
        // and runs in posting order.
        if (workerThread == Thread.currentThread()) {
            run.run();
        } else {
            getHandler().post(run); // 通过Handler机制处理多线程数据结构的竞争问题
        }
    }

    /**
     * 检查是否在HandlerThread中
     */
    private void checkWorkerThread() {
        if (workerThread != Thread.currentThread()) {
            TunnelLogger.throwOrLog(TAG, "called must be in the handler thread.");
        }
    }

    /**
     * 创建一个与HandlerThread绑定的Handler
     *
     * @return
     */
    private Handler getHandler() {
        // Double-checked so concurrent first posts build only one Handler.
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(workerThread.getLooper());
                }
            }
        }
        return handler;
    }

    /**
     * Every error result built here is logged with its message and exception.
     */
    private DownloadResult buildErrorResult(Exception e, int code, String msg) {
        DownloadResult result = new DownloadResult.ResultBuilder()
                .setSuccess(false)
                .setException(e)
                .setCode(code).build();
        TunnelLogger.logException(msg, e);
        return result;
    }

    private String encodeTempName(DownloadRequest request) {
        try {
            return URLEncoder.encode(request.getUrl() + request.hashCode(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "temp.error";
        }
    }

    private List<String> parseStringArray(JSONArray jsonArray) {
        // A null array gives an empty list, and empty strings are dropped.
        List<String> list = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String stringValue = jsonArray.optString(i);
                if (!TextUtils.isEmpty(stringValue)) {
                    list.add(stringValue);
                }
            }
        }
        return list;
    }

    @Override
    public String toString() {
        return TAG + ":{" + engine.toString() + "|" + hashCode() + "}";
    }

    // ---------------------------------------TaskListener implementation start--------------------------------------------
    @Override
    public void onStart(final DownloadRequest request) {
        // Called from the download thread. The posted work marks the URL START and sends a start
        // event to every request merged so far. A missing entry means the URL already finished or
        // was fully cancelled, so nothing is sent.
        postToWorker(new Runnable() {
            @Override
            public void run() {
                List<DownloadRequest> requests = tasksByUrl.get(request.getUrl()); //如果这里为空，则返回。
                if (requests == null) {
                    return;
                }
                urlStates.put(request.getUrl(), URL_STATE.START);
                for (DownloadRequest req : requests) {
                    startTask(req);
                }
            }
        });
    }

    @Override
    public void onProgress(final DownloadRequest request, final long current, final long total) {
        // Fans each progress update out to every unfinished request for the URL. total is cast to
        // int, so a value above Integer.MAX_VALUE wraps; e.g. 3000000000 becomes -1294967296.
        postToWorker(new Runnable() {
            @Override
            public void run() {
                List<DownloadRequest> requests = tasksByUrl.get(request.getUrl());
                if (requests == null) {
                    return;
                }
                for (DownloadRequest req : requests) {
                    if (req.isFinished()) {
                        continue;
                    }
                    dispatcher.dispatchProgress(req.getListener(), current, (int) total);
                }
            }
        });
    }

    @Override
    public void onSuccess(final DownloadRequest request, final DownloadData data) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                // The entry is removed before delivery, so a request submitted after this point
                // starts a new download instead of joining a finished one.
                List<DownloadRequest> requests = tasksByUrl.remove(request.getUrl());
                urlStates.remove(request.getUrl());
                if (requests == null) {
                    return;
                }
                for (DownloadRequest req : requests) {
                    if (req.isFinished()) {
                        continue;
                    }
                    deliverResult(req, data);
                }
                // Must stay after the loop, since each deliverResult reads data synchronously.
                data.clear(); //结果已传递下去，清除数据
            }
        });
    }

    @Override
    public void onError(final DownloadRequest request, final DownloadResult result) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                // Same removal as onSuccess; each unfinished request receives the one shared
                // failure result.
                List<DownloadRequest> requests = tasksByUrl.remove(request.getUrl());
                urlStates.remove(request.getUrl());
                if (requests == null) {
                    return;
                }
                for (DownloadRequest req : requests) {
                    if (req.isFinished()) {
                        continue;
                    }
                    deliverFailure(req, result);
                }
            }
        });
    }
    // ---------------------------------------TaskListener implementation end--------------------------------------------

    //================================================分发到各个Dispatch中==================================================
    private enum URL_STATE {UN_START, START}

    /**
     * Sends the caller's start event and tells the monitor the connection has begun for this
     * request.
     */
    private void startTask(DownloadRequest request) {
        checkWorkerThread();
        dispatcher.dispatchStart(request.getListener());
        monitor.markConnectStart(request);
    }

    /**
     * Builds a per-request result from shared data. For file requests the data is written or
     * reused as a temp file named by encodeTempName. That file is checked by
     * ContextUtils.verifyFile against the request's file path, giving code 200 or
     * ERR_VERIFY_FAILED. For memory requests a null body gives ERR_EMPTY_BODY. A failing result
     * goes through deliverFailure instead.
     */
    private void deliverResult(DownloadRequest request, DownloadData data) {
        checkWorkerThread();
        DownloadResult result;
        long size;
        if (request.isSaveToFile()) {
            File dest = data.getOrWriteFile(tempDir, encodeTempName(request));
            boolean verified = ContextUtils.verifyFile(dest, request.getFilePath());
            result = new DownloadResult.ResultBuilder()
                    .setSuccess(verified)
                    .setCached(true)
                    .setHeaders(data.getHeaders())
                    .setRetryable(data.isComplete())
                    .setCode(verified ? ErrorCodes.CODE_OK : ErrorCodes.ERR_VERIFY_FAILED)
                    .setFilePath(request.getFilePath())
                    .build();
            // The size reported to the monitor is 0 unless verification passed.
            size = verified ? dest.length() : 0;
        } else {
            byte[] bytes = data.getBytes();
            result = new DownloadResult.ResultBuilder()
                    .setSuccess(bytes == null ? false : true)
                    .setCached(false)
                    .setBody(bytes)
                    .setHeaders(data.getHeaders())
                    .setCode(bytes != null ? ErrorCodes.CODE_OK : ErrorCodes.ERR_EMPTY_BODY)
                    .setRetryable(data.isComplete())
                    .build();
            size = bytes != null ? bytes.length : 0;
        }
        if (result.isSuccess()) {
            // dispatch
            result.tag = request.getUrl();
            dispatcher.dispatchSuccess(request.getListener(), result);
            monitor.markDownloadEnd(request, ErrorCodes.CODE_OK, (int) size);
        } else {
            deliverFailure(request, result);
        }
    }

    private void deliverFailure(DownloadRequest request, DownloadResult result) {
        // Failures always report size 0 to the monitor, along with the result's code.
        checkWorkerThread();
        // dispatch
        dispatcher.dispatchFailure(request.getListener(), result);
        monitor.markDownloadEnd(request, result.getCode(), 0);
    }
}
