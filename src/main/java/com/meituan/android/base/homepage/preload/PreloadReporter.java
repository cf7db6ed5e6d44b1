package com.meituan.android.base.homepage.preload;

import java.util.Map;

/**
 * 预加载的日志上报
 */

public interface PreloadReporter {
    /*任务点位*/
    int KIND_ZERO = 0;
    /**
     * Kind values run from 0 to 3, and business names the task group in all three track methods.
     */
    int KIND_ONE = 1;
    int KIND_TWO = 2;
    int KIND_THREE = 3;

    /*任务label*/
    String LABEL_PAGE="page";//页面标签
    String LABEL_MODULE="module";//模块标签
    String LABEL_PRELOAD="preload";//预加载标签
   /**
    * 上报点
    * @param business 预取任务组名称
    * @param kind     上报点位，取KIND_前缀
    * @param extra    拓展参数
    */
   void track(String business, int kind, Map<String, Object> extra);


   /**
    * @param business 预取任务组名称
    * @param pageTag  页面key
    * @param kind     上报点位，取KIND_前缀
    * @param extra    拓展参数
    */
   void trackPreload(String business, String pageTag, int kind, Map<String, Object> extra);


   /**
    * @param business 预取任务组名称
    * @param moduleTag 模块key
    * @param kind 上报点位，取KIND_前缀
    * @param extra 拓展参数
    */
   void trackModule(String business, String moduleTag, int kind, Map<String, Object> extra);
}
