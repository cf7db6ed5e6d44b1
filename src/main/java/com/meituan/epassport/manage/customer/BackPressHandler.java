/*
 * Lets the current screen take a back press; returning true stops any further back navigation.
 */
package com.meituan.epassport.manage.customer;

public interface BackPressHandler {
    /**
     * 处理返回事件
     * @return true:已处理，不再继续返回
     */
    boolean handleBackPress();
}
