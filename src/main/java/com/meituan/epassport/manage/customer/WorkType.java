package com.meituan.epassport.manage.customer;

/**
 * Flow variant: the normal path, forgotten password, or rebinding.
 */
public enum WorkType {
    // 常规流程
    NORMAL,
    // 忘记密码
    FORGET_PASSWORD,
    // 重新绑定
    REBIND
}
