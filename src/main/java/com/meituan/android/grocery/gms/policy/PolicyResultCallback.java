/*
 * Receives the outcome of UserPolicyHelper.showPolicyIfNeeded as one boolean.
 */
package com.meituan.android.grocery.gms.policy;

public interface PolicyResultCallback {
    /**
     * 用户服务协议弹框结果回调
     */
    void onResult(boolean isAgreed);
}
