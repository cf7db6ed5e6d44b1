package com.meituan.grocery.logistics.jservice.monitor;

import java.util.Map;

/**
 * 上报功能
 * report：上报功能
 */
public interface ILxBiReporter {
   /**
    * Uses underscores, unlike the hyphenated keys of the other interfaces, so it must be matched
    * exactly.
    */
   String DEF_LX_BI_REPORTER = "def_lx_bi_reporter";

   /**
    * 上报功能
    *
    * @param Category  上报事件类型
    * @param Action 上报事件名称
    * @param nm 上报事件分组名
    * @param val 上报额外字段
    * @param raptor_tag 上报RaptorTag
    */
   void report(String Category, String Action, String nm, Map<String, Object> val, String raptor_tag);
}
