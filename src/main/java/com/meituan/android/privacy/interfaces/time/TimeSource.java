package com.meituan.android.privacy.interfaces.time;

import android.support.annotation.AnyThread;

/**
 * 描述：时间提供者。
 */
public interface TimeSource {
	/**
	 * 获取当前时间值
	 *
	 * @return 当前时间值
	 */
	@AnyThread
	long currentTime();
}
