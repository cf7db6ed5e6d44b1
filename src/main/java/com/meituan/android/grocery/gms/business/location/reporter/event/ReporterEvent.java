package com.meituan.android.grocery.gms.business.location.reporter.event;

/**
 * 模块内传递的事件的标记接口
 */

public interface ReporterEvent {
}
