package com.dianping.monitor.metric;

/**
 * Metric上报回调通知
 */
public interface MetricCallbackReporter extends MetricReporter {

    /**
     * 上报一个 MetricUnit，并添加了Callback回调
     *
     * @param metric   MetricUnit
     * @param callback 执行结果回调
     */
    void reportWithCallback(MetricUnit metric, MetricSendCallback callback);

}
