// Stand-in for the security SDK's device-fingerprint callback (see MTGuard).
package com.meituan.android.common.dfingerprint;

public interface DFPIdCallBack {
    void onSuccess(String dfp, long flags, String msg);

    void onFailed(int exceptionCode, String msg);
}
