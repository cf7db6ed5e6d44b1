// Stand-in for the OneId device-id SDK (outside code): receives the one id.
package com.meituan.android.common.unionid.oneid.cache;

public interface IOneIdCallback {
    void call(String oneId);
}
