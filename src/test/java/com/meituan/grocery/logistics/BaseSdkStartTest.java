package com.meituan.grocery.logistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import com.meituan.android.common.badge.b_2;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.grocery.logistics.account.AccountInitializer;
import com.meituan.grocery.logistics.base.service.initial.IComparableInitializer;
import com.meituan.grocery.logistics.base.service.initial.InitializerInterface;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.horn.HornInitializer;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.keepalive.KeepAliveInitializer;
import com.meituan.grocery.logistics.logan.LoganInitializer;
import com.meituan.grocery.logistics.monitor.MonitorInitializer;
import com.meituan.metrics.util.DeviceUtil;

import dianping.com.nvlinker.NVLinker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The full init (what the app runs once the privacy policy is agreed) starts the base SDKs. */
@RunWith(RobolectricTestRunner.class)
public class BaseSdkStartTest {
    @Test
    public void fullInitStartsEveryBaseSdkWithTheAppsFacts() {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);

        // every initializer of account, horn, logan and monitor was built by the ServiceLoader
        List<Class<?>> built = new ArrayList<>();
        for (IComparableInitializer i : ServiceLoaderUtil.getAllSorted(IComparableInitializer.class)) {
            built.add(i.getClass());
        }
        assertTrue(built.containsAll(java.util.Arrays.asList(HornInitializer.class, LoganInitializer.class,
                MonitorInitializer.class, AccountInitializer.class)));
        boolean keepAlive = false;
        for (InitializerInterface i : ServiceLoaderUtil.getAll(InitializerInterface.class)) {
            keepAlive |= i instanceof KeepAliveInitializer;
        }
        assertTrue(keepAlive);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ServiceLoader")) {
            assertFalse(item.msg, item.type >= Log.WARN && item.msg.matches(".*logistics\\.(account|horn|keepalive|logan|monitor|location)\\..*"));
        }

        // Horn runs with the device level of the "device-level" fetcher
        assertTrue(Horn.isInitialized());
        assertEquals(DeviceUtil.getDeviceLevel(app).getValue(), Horn.getDeviceLevel());
        assertSame(app, com.meituan.android.singleton.h.a());
        // Logan knows the app id from module_config
        assertEquals("1001", NVLinker.getAppID());
        // Lx writes on the channel named in module_config
        assertEquals("grocery", Statistics.getChannel().getChannelName());
        assertEquals("grocerygms", Statistics.getChannel().getAllEnvironment().get("app"));
        // The badge report carries the app's category, uuid and build facts
        List<Map<String, String>> reports = b_2.reports();
        assertEquals(1, reports.size());
        assertEquals("grocery_gms", reports.get(0).get("category"));
        assertNotNull(reports.get(0).get("uuid"));
        assertEquals("release", reports.get(0).get("buildType"));
        // The metrics stack got the app's environment
        assertEquals("grocerygms", com.meituan.android.common.babel.a_2.env().g());
        assertEquals("grocerygms", com.meituan.android.common.metricx.c_2.a().b().g());
        assertEquals("-1", com.meituan.android.common.sniffer.k.a().a());
        assertNotNull(com.meituan.metrics.b_2.a().getConfig());
    }
}
