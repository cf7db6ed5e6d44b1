/*
 * Config base whose cacheable flag is fixed at false and cannot be overridden.
 */
package com.sankuai.meituan.kernel.net;

public abstract class NetConfigAdapter extends NetConfigBase {
    @Override
    public final boolean isCacheable() {
        return false;
    }
}
