package com.meituan.android.privacy.interfaces.location;

import android.support.annotation.WorkerThread;

/**
 * 地理信息变更的监听器
 */
public interface LocationListener {
	/**
	 * 监听到地理位置变更时回调
	 *
	 * @param latitude  纬度
	 * @param longitude 经度
	 */
	@WorkerThread
	void onLocation(double latitude, double longitude);
}
