/*
 * Bootstraps the login SDK as a chain of InitProcess steps. Subclasses built with only an id get a
 * fresh DefaultBootstrap as their parent. That root step runs a one-time, lock-guarded global
 * setup in init, covering context, extension, lifecycle and service registry, and then starts
 * MessageCenter. In initData it opens the database only when the configured init level is at or
 * below its own level.
 */
package com.sankuai.xm.login;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.sankuai.xm.MessageCenter;
import com.sankuai.xm.base.CoreConfig;
import com.sankuai.xm.base.db.DatabaseManager;
import com.sankuai.xm.base.init.InitProcess;
import com.sankuai.xm.base.lifecycle.LifecycleManager;
import com.sankuai.xm.base.service.CommonServiceRegistry;
import com.sankuai.xm.base.service.ServiceManager;
import com.sankuai.xm.extend.ExtendProvider;
import com.sankuai.xm.login.extendimpl.LoginExtendImpl;

import java.util.List;

public abstract class LoginBootstrap extends InitProcess {

    /**
     * Volatile so the unlocked first check in initSdk sees a write made under the lock by another
     * thread.
     */
    private static volatile boolean initialized = false;
    private static final String PROXY_PREFIX = "__Proxy_";

    /**
     * Returns a new DefaultBootstrap on every call, with no caching.
     */
    public static LoginBootstrap create() {
        return new DefaultBootstrap();
    }

    /**
     * Each instance built this way gets its own new DefaultBootstrap as its parent.
     */
    protected LoginBootstrap(final int id) {
        this(id, create());
    }

    protected LoginBootstrap(final int id, InitProcess parent) {
        super(id, parent);

    }

    private static void initSdk(Context context) {
        // 双重检查，仅初始化一次
        if (initialized) {
            return;
        }
        synchronized (LoginBootstrap.class) {
            if (!initialized) {
                CoreConfig.getInstance().setContext(context);
                CoreConfig.getInstance().registerExtension(ExtendProvider.class, new LoginExtendImpl());
                LifecycleManager.getInstance().init(context, false);
                LifecycleManager.getInstance().configure(false);
                //初始化组件框架
                ServiceManager.setRegistry(new CommonServiceRegistry());
                // Set last and inside the lock, so if any step above throws, the flag stays false
                // and the next call runs the whole setup again.
                initialized = true;
            }
        }
    }

    public static class DefaultBootstrap extends LoginBootstrap {
        /**
         * 通过static工厂方法，屏蔽了 {构造函数，让默认的 InitProcess实现类这个实现类能够在某种程度上对外不可见} 这种场景。
         */
        private DefaultBootstrap() {
            // Passes a null parent directly, because the one-argument constructor would call
            // create() and build yet another DefaultBootstrap.
            super(0, null);
        }

        @CallSuper
        @Override
        public void init(CoreConfig config) {
            // The SDK setup runs first, and MessageCenter is then initialised with the CoreConfig
            // singleton rather than the config argument.
            initSdk(config.getContext());
            MessageCenter.getInstance().init(CoreConfig.getInstance());
        }

        @Override
        protected List<InitProcess> getSubProcesses() {
            // Null means this root step declares no sub-processes.
            return null;
        }

        @CallSuper
        @Override
        protected void initData(CoreConfig config) {
            // Example: an init level of 0 with getLevel() returning 0 passes the check, and an
            // environment of 1 then gives init(false, false) while any other environment gives
            // init(true, false).
            if (config.getInitLevel() <= getLevel()) {
                if (CoreConfig.getInstance().getEnvironment() == 1) {
                    DatabaseManager.getInstance().init(false, false);
                } else {
                    DatabaseManager.getInstance().init(true, false);
                }
            }
        }

        @Override
        protected void postInit(CoreConfig config) {
        }

        @Override
        protected void preInit(CoreConfig config) {

        }

        @Override
        protected void lateInit(CoreConfig config) {
        }

        @Override
        public String getName() {
            return PROXY_PREFIX;
        }

    }
}
