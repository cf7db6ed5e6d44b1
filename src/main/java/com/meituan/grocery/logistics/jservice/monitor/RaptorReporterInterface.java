/*
 * Declares a metrics reporting contract that sends counts, timings, floats, float lists and text
 * under string keys. Some variants take a class, a tag or an extras map, and flush triggers
 * sending on demand. Only reportValue and reportFloatList have default bodies, and both throw
 * RuntimeException. An implementation that doesn't override them therefore fails at the call
 * instead of silently dropping the data. Every other method has no body and must be implemented.
 */
package com.meituan.grocery.logistics.jservice.monitor;

import java.util.List;
import java.util.Map;

/**
 * raptor上报能力
 * reportValue、reportFloatList：默认实现抛出 RuntimeException，需接入基建 raptor 模块或自行实现
 * flush：Cat-上报主动触发
 */
public interface RaptorReporterInterface {
    String RAPTOR_REPORTER = "raptor-reporter";

   /**
    * 本方法默认实现为 RuntimeException 抛出，请接入基建 raptor 模块或自行实现本方法
    */
   default void reportValue(String appId, int value, String target, long current, int valueType) {
      throw new RuntimeException("未实现上报到自定义 appId 的方法，请接入基建 raptor 模块，或实现本方法");
   }

   /**
    * 本方法默认实现为 RuntimeException 抛出，请接入基建 raptor 模块或自行实现本方法
    */
   default void reportFloatList(String key, List<Float> value, Map<String, Object> tags, int valueType) {
      throw new RuntimeException("未实现上报到自定义 appId 的方法，请接入基建 raptor 模块，或实现本方法");
   }

    void reportClass(Class clazz, String key, String value);

    void reportClassWithTag(Class clazz, String key, String tagKey, String value);

    void report(String key);

    void reportCount(String key, int value);

    void reportTimed(String key, int value, String tagKey, long tagValue);

    void reportFloat(String key, Float value);

    void reportFloatWithExtras(String key, Float value, Map<String, Object> extras);

    void reportText(String key, String value);

    /**
     * Overloaded by the extras map; this two-argument form carries no extras at all.
     */
    void reportFloats(String key, List<Float> value);

    void reportFloats(String key, List<Float> value, Map<String, Object> extras);

    /**
     * Cat-上报主动触发
     */
    void flush(String cat);
}
