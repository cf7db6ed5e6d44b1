// Stand-in for the verification SDK's network-environment plug-in (1 production, 2 staging,
// 3 test, 5 other).
package com.meituan.android.yoda.plugins;

public interface c_2 {
    int getNetEnv();
}
