package com.meituan.android.privacy.interfaces.location;

/**
 * 描述：地理信息持有者
 */
public class LocationHolder {

	/**
	 * 地理信息变更的监听器
	 */
	public static LocationListener listener;

	/**
	 * 地理信息提供商
	 */
	public static LocationProvider provider;
}
