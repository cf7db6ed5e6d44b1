/*
 * Declares an asynchronous config fetch: fetchConfig takes a callback, and that callback receives
 * a list of allowed package names.
 */
package com.meituan.grocery.logistics.jservice.mtguard;

import java.util.List;

/**
 * 沙盒检测开关
 * fetchConfig：沙盒检测开关
 */
public interface ISandboxCheckConfig {
    String SANDBOX_CHECK_CONFIG = "sandbox-check-config";

    void fetchConfig(SandboxCheckConfigCallback callback);

    interface SandboxCheckConfigCallback {
        void onSandboxCheckConfigFetched(List<String> allowedPackageList);
    }
}
