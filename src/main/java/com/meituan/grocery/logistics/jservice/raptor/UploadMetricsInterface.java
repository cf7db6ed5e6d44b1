/*
 * Declares one metrics upload taking a name, float values, a project name and tags; the tags must
 * be a HashMap rather than any Map.
 */
package com.meituan.grocery.logistics.jservice.raptor;

import java.util.HashMap;
import java.util.List;

/**
 * 指标上报
 * uploadMetrics：上报指标
 */
public interface UploadMetricsInterface {
   String UPLOAD_METRICS = "upload-metrics";

   void uploadMetrics(String metricsName, List<Float> metricsValue,
      HashMap<String,Object> metricsTags, String projectName);
}
