/*
 * Contract that the screens call on their host to switch screens by tag, go back, report errors or
 * end the flow. onBack does nothing unless it is overridden.
 */
package com.meituan.epassport.manage.customer;

public interface CustomerFlowCallback {
    /**
     * 处理跳转到这个Fragment切换到其他Fragment
     * @param tag
     */
    void switchFragment(String tag);

    default void onBack(){}

    void onError(Throwable e);
    /**
     * 结束入驻管理的情况
     */
    void finishFlow();
}
