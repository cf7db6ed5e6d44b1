package com.meituan.msi.context;

import com.meituan.msi.DynamicConfig;

/** Stand-in for the MSI framework's per-business config source that a host app may register. */
public interface DynamicConfigProvider {
    DynamicConfig getDynamicConfig();
}
