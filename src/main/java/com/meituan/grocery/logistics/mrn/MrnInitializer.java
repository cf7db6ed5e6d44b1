/*
 * Sets up the MRN runtime at app start as an ordered initializer. init prepares FmpConfig and the
 * activity stack manager, then applies the first update provider found. It then builds the
 * launcher and returns the boolean from launcher.a(). The launcher receives deferred callbacks
 * that gather ReactPackages and network interceptors from ServiceLoader only when they are
 * invoked. It also gets an environment config and, when one is found, a call factory. Each
 * ServiceLoader lookup except the ReactPackage one checks for an absent or empty result and either
 * skips it or falls back.
 */
package com.meituan.grocery.logistics.mrn;

import android.app.Application;
import android.support.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.meituan.android.mrn.IMRNPackageBuilder;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.mrn.engine.t;
import com.meituan.android.mrn.module.MRNRequestInterceptor;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.initial.IComparableInitializer;
import com.meituan.grocery.logistics.mrn.env.FmpConfig;
import com.meituan.grocery.logistics.mrn.env.MrnEnvConfig;
import com.meituan.grocery.logistics.mrnservice.MRNUpdateProviderInterface;
import com.meituan.grocery.logistics.mrnservice.ReactPackageInterface;
import com.meituan.grocery.logistics.netservice.CallFactoryInterface;
import com.meituan.grocery.logistics.netservice.NetInterceptorInterface;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MrnInitializer implements IComparableInitializer {

    private static final String TAG = "MrnInitializer";

    @Override
    public boolean init(Application application) {
        FmpConfig.init(application);
        com.meituan.grocery.logistics.mrn.container.upgrade.ActivityStackManager.getInstance().init(application);
        // Runs before launchMrn, so the update config is already applied when the launcher is
        // built and launched.
        loadUpdateProvider();
        return launchMrn(application);
    }

    private boolean launchMrn(Application application) {
        // t.a(application) starts a chain whose calls take the package builder, the request
        // interceptor and a new MrnEnvConfig, and the chain ends in the MRNLauncher used below.
        MRNLauncher launcher = t.a(application)
                .a((IMRNPackageBuilder) this::collectReactPackages)
                .a(buildRequestInterceptor())
                .a(new MrnEnvConfig(application));
        com.sankuai.meituan.retrofit2.raw.RawCall.Factory callFactory = loadCallFactory();
        // When neither lookup key yields a factory, none is passed and the launcher goes ahead
        // without one.
        if (callFactory != null) {
            AppLogger.info(TAG, "load call factory success");
            launcher.a(callFactory);
        }
        return launcher.a();
    }

    @NonNull
    private List<ReactPackage> collectReactPackages() {
        // Concatenates the packages of every ReactPackageInterface service in the order
        // ServiceLoader returns them.
        List<ReactPackage> reactPackages = new ArrayList<>();
        List<ReactPackageInterface> services = ServiceLoader.getServices(ReactPackageInterface.class,
                null);
        for (ReactPackageInterface service : services) {
            reactPackages.addAll(service.getReactPackages());
        }
        return reactPackages;
    }

    private com.sankuai.meituan.retrofit2.raw.RawCall.Factory loadCallFactory() {
        // Tries the app-call-factory key first and falls back to logistics-call-factory; when
        // several services are registered, only the first one's factory is used.
        List<CallFactoryInterface> services = ServiceLoader.getServices(CallFactoryInterface.class, "app-call-factory");
        if (services == null || services.isEmpty()) {
            AppLogger.info(TAG, "load app call factory failed, try to load " +
                    "logistics call factory");
            services = ServiceLoader.getServices(CallFactoryInterface.class, "logistics-call-factory");
        }
        if (services == null || services.isEmpty()) {
            AppLogger.info(TAG, "load logistics call factory failed");
            return null;
        }
        return services.get(0).getCallFactory();
    }

    private MRNRequestInterceptor buildRequestInterceptor() {
        // A method reference is returned, so interceptors are collected each time the interceptor
        // is invoked, not once at launch.
        return MrnInitializer::collectNetInterceptors;
    }

    private static List collectNetInterceptors() {
        List netInterceptors = new ArrayList();
        List<NetInterceptorInterface> services = ServiceLoader.getServices(NetInterceptorInterface.class, null);
        if (services != null && services.size() > 0) {
            // Ascending by getPriority, so lower values put their interceptors earlier; services
            // with priorities 5 and 1 yield the priority-1 service's interceptors first.
            Collections.sort(services, (nii1, nii2) ->
                    compareInterceptors(nii1, nii2));
            for (NetInterceptorInterface nii : services) {
                netInterceptors.addAll(nii.getInterceptors());
            }
        }
        return netInterceptors;
    }

    private static int compareInterceptors(NetInterceptorInterface nii1, NetInterceptorInterface nii2) {
        // Negative when nii1 has the smaller priority, which is what makes the sort ascending.
        return nii1.getPriority() - nii2.getPriority();
    }

    private void loadUpdateProvider() {
        List<MRNUpdateProviderInterface> providers = ServiceLoader.getServices(MRNUpdateProviderInterface.class,
                "app-mrn-update-provider");
        // Logged before the null check, so a missing provider list shows up as null in the log.
        AppLogger.info(TAG, "load app-mrn-update-provider " + providers);
        if (providers == null || providers.size() < 1) {
            return;
        }
        // Only the first provider's update config is applied; any others are ignored.
        com.meituan.android.mrn.config.t.a().a(providers.get(0).getUpdateConfig());
    }

    @Override
    public int getPriority() {
        // Fixed value 300 reported to whatever orders IComparableInitializer instances.
        return 300;
    }
}
