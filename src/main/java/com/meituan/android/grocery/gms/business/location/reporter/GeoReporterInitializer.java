/*
 * Registers location reporting at app start. It gives GeoReportManager a default Retrofit instance
 * plus the driver-status and track-report paths, then returns true.
 */
package com.meituan.android.grocery.gms.business.location.reporter;

import android.app.Application;

import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.meituan.grocery.logistics.network.NetworkRetrofitFactory;

/**
 * 位置上报的初始化类
 */
public class GeoReporterInitializer implements InitializerInterface {
    @Override
    public boolean init(Application application) {
        GeoReportManager.getInstance().init(
                NetworkRetrofitFactory.createDefault(),
                "/api/m/tms/bapi/lbs/driverStatus",
                "/api/m/tms/bapi/lbs/track/report"
        );
        return true;
    }
}
