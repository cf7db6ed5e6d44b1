package com.dianping.monitor.metric;

import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 监控单元发送反馈
 */
public interface MetricSendCallback {

    /**
     * Source retention: the compiler drops this annotation, so it only marks reason parameters for
     * readers and tools.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface NotSentReason {
    }

    /**
     * Values passed as reason to onNotSent.
     */
    int NOT_SENT_CODE_1001 = 1001;
    int NOT_SENT_CODE_1002 = 1002;
    int NOT_SENT_CODE_1003 = 1003;

    /**
     * 发送成功
     */
    void onSuccess();

    /**
     * 发送失败，未送达
     *
     * @param reason 失败原因
     * @param extra  额外信息，可为空
     */
    void onNotSent(@NotSentReason int reason, @Nullable Object extra);
}
