// Stand-in for the MRN container's engine launcher (host, not rebuilt; no JS engine runs): a() (the launch) takes the
// ReactPackages of the app's package builders and of every IMRNPackageBuilder registered in the ServiceLoader,
// and creates their native modules and view managers (held by a UIManagerModule) on one ReactApplicationContext,
// with the container's own MSI bridge and request modules. An MRN page's requests go through the app's request
// interceptor and those of every MRNRequestInterceptor registered in the ServiceLoader.
package com.meituan.android.mrn.engine;

import android.app.Application;
import android.util.Log;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.android.mrn.config.BaseMrnConfig;
import com.meituan.android.mrn.module.MRNRequestInterceptor;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.List;

public class MRNLauncher {
    private static final String TAG = "MRNLauncher";
    private static volatile MRNLauncher sLauncher;

    private final Application mApplication;
    private final List<IMRNPackageBuilder> mPackageBuilders = new ArrayList<>();
    private MRNRequestInterceptor mRequestInterceptor;
    private BaseMrnConfig mConfig;
    private Object mCallFactory;
    private ReactApplicationContext mReactContext;
    private final List<ViewManager> mViewManagers = new ArrayList<>();

    MRNLauncher(Application application) {
        mApplication = application;
    }

    /** The launcher that last launched, or null. */
    public static MRNLauncher getLauncher() {
        return sLauncher;
    }

    public MRNLauncher a(IMRNPackageBuilder builder) {
        mPackageBuilders.add(builder);
        return this;
    }

    public MRNLauncher a(MRNRequestInterceptor interceptor) {
        mRequestInterceptor = interceptor;
        return this;
    }

    public MRNLauncher a(BaseMrnConfig config) {
        mConfig = config;
        return this;
    }

    public MRNLauncher a(Object callFactory) {
        mCallFactory = callFactory;
        return this;
    }

    public boolean a() {
        List<IMRNPackageBuilder> builders = new ArrayList<>(mPackageBuilders);
        List<IMRNPackageBuilder> registered = ServiceLoader.getServices(IMRNPackageBuilder.class, null);
        if (registered != null) {
            builders.addAll(registered);
        }
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        NativeModuleRegistry registry = new NativeModuleRegistry();
        mViewManagers.clear();
        for (IMRNPackageBuilder builder : builders) {
            List<ReactPackage> packages = builder.buildReactPackage();
            if (packages == null) {
                continue;
            }
            for (ReactPackage reactPackage : packages) {
                for (NativeModule module : reactPackage.createNativeModules(context)) {
                    registry.registerModule(module);
                }
                mViewManagers.addAll(reactPackage.createViewManagers(context));
            }
        }
        registry.registerModule(new com.meituan.android.mrn.module.msi.MSIBridgeModule(context));
        registry.registerModule(new com.meituan.android.mrn.module.MRNRequestModule(context, this));
        registry.registerModule(new UIManagerModule(context, mViewManagers));
        context.initializeWithInstance(registry);
        for (NativeModule module : registry.getAllModules()) {
            module.initialize();
        }
        mReactContext = context;
        sLauncher = this;
        Log.i(TAG, "launched with modules " + registry.getModuleNames());
        return true;
    }

    public ReactApplicationContext getReactContext() {
        return mReactContext;
    }

    public NativeModuleRegistry getModuleRegistry() {
        return mReactContext == null ? null : mReactContext.getNativeModuleRegistry();
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public MRNRequestInterceptor getRequestInterceptor() {
        return mRequestInterceptor;
    }

    /** The app's request interceptors, then those of each MRNRequestInterceptor service. */
    public List<com.sankuai.meituan.retrofit2.Interceptor> getRequestInterceptors() {
        List<MRNRequestInterceptor> sources = new ArrayList<>();
        if (mRequestInterceptor != null) {
            sources.add(mRequestInterceptor);
        }
        sources.addAll(ServiceLoader.getServices(MRNRequestInterceptor.class, null));
        List<com.sankuai.meituan.retrofit2.Interceptor> interceptors = new ArrayList<>();
        for (MRNRequestInterceptor source : sources) {
            if (source.getInterceptors() != null) {
                interceptors.addAll(source.getInterceptors());
            }
        }
        return interceptors;
    }

    public BaseMrnConfig getConfig() {
        return mConfig;
    }

    public Object getCallFactory() {
        return mCallFactory;
    }
}
