/*
 * Fluent holder of the Application and the request info for network setup; each setter returns
 * this so calls can be chained.
 */
package com.sankuai.meituan.kernel.net;

import android.app.Application;
import android.os.Bundle;

public class NetInitBuilder {
    private Bundle extras;
    private NetRequestInfo config;
    private Application application;

    public NetInitBuilder setApplication(Application app) {
        this.application = app;
        return this;
    }

    /**
     * Setters store the reference as given and accept null; getters return it unchanged.
     */
    public NetInitBuilder setConfig(NetRequestInfo config) {
        this.config = config;
        return this;
    }

    public Application getApplication() {
        return application;
    }

    public NetRequestInfo getConfig() {
        return config;
    }
}
