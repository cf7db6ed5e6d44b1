// Stand-in for the MRN container's bundle-update config hook (host, not rebuilt): extra params of the update check.
package com.meituan.android.mrn.config;

import java.util.Map;

public interface i {
    Map a();
}
