// Stand-in for the device-fingerprint SDK's contract: what the app hands in to build a fingerprint.
package com.meituan.android.common.dfingerprint;

public interface DFPInfoProvider {
    String getMagicNumber();

    String getPushToken();

    String getChannel();

    String business();

    String dpid();

    String optional();

    String getUUID();

    String source();
}
