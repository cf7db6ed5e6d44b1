/*
 * Runs TaskCallback events off the calling thread. Each dispatch method wraps one callback call in
 * a Runnable and queues it on a shared fixed-size pool. The single instance is built from the
 * TunnelConfig passed to the first getInstance call, and later calls return it unchanged whatever
 * config they pass. With more than one pool thread, events for the same callback can run
 * concurrently and in any order, so a progress event may run after success.
 */
package com.sankuai.statictunnel.common;

import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.statictunnel.Tunnel.TunnelConfig;
import com.sankuai.statictunnel.download.DownloadResult;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CallbackDispatcher {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile CallbackDispatcher instance;
    private static final String TAG = "CommonCallbackHandler";

    private final ThreadPoolExecutor executor;

    public static CallbackDispatcher getInstance(TunnelConfig config) {
        if (instance == null) {
            synchronized (CallbackDispatcher.class) {
                if (instance == null) {
                    instance = new CallbackDispatcher(config);
                }
            }
        }
        return instance;
    }

    private CallbackDispatcher(TunnelConfig config) {
        // Core and maximum size are both maxConcurrent over an unbounded queue, so the pool never
        // grows past that count and extra events wait in FIFO order.
        int maxConcurrent = config.getMaxConcurrent();
        if (config.getUseJarvis()) {
            executor = Jarvis.newThreadPoolExecutor("static_tunnel_dispatcher_jarvis", maxConcurrent, maxConcurrent, 60L,
                    TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        } else {
            executor = new ThreadPoolExecutor(maxConcurrent, maxConcurrent,
                    60L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>(),
                    new ThreadFactory() {
                        private AtomicInteger counter = new AtomicInteger(0);

                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "static_tunnel_dispatcher#" + counter.incrementAndGet());
                        }
                    });
        }
        // With the 60 ms keep-alive, even core threads exit after 60 ms idle, so an idle
        // dispatcher holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public void dispatchStart(final TaskCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A null callback is checked only inside the task, so the event still takes a pool
                // slot and then does nothing.
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
    }

    public void dispatchSuccess(final TaskCallback callback, final DownloadResult result) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    public void dispatchFailure(final TaskCallback callback, final DownloadResult result) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(result);
                }
            }
        });
    }

    public void dispatchProgress(final TaskCallback callback, final long current, final int total) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgress(current, total);
                }
            }
        });
    }
}
