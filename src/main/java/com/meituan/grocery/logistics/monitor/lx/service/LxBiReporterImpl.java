/*
 * Implements the ILxBiReporter service by forwarding each report straight to the statistics
 * channel named by the business argument, as a model click event.
 */
package com.meituan.grocery.logistics.monitor.lx.service;

import com.meituan.android.common.statistics.Statistics;
import com.meituan.grocery.logistics.jservice.monitor.ILxBiReporter;

import java.util.Map;

/**
 * 适配服务：{@link ILxBiReporter}
 */
public class LxBiReporterImpl implements ILxBiReporter {

    /**
     * 在指定渠道上报 model 点击事件
     */
    @Override
    public void report(String business, String pageId, String eventType, Map<String, Object> testInfo, String model) {
        // Unlike StatisticsWrapper, this path adds no trace ids and does no dedup.
        Statistics.getChannel(business).writeModelClick(pageId, eventType, testInfo, model);
    }
}
