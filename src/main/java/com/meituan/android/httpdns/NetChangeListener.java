package com.meituan.android.httpdns;

/**
 * 网络改变监听器
 */
interface NetChangeListener {

    /**
     * 网络改变的回调事件
     *
     * @param netState  当前网络状态
     * @param available 当前是否可用
     */
    void onNetChanged(NetState netState, boolean available);
}
