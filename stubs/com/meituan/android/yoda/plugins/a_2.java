// Stand-in for the verification SDK's plug-in that names the host's fingerprint source.
package com.meituan.android.yoda.plugins;

public interface a_2 {
    String a();
}
