/*
 * Checks two base-layer lookups: config values read by module and key, and services found by
 * interface and key.
 */
package com.meituan.android.grocery.gms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.jservice.utils.IPreferenceOperator;
import com.meituan.grocery.logistics.monitor.service.PreferenceOperatorImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The base layer that GmsApplication's pre-init sets up: config, service lookup, app status. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {
    @Test
    public void moduleConfigIsReadFromTheXml() {
        assertEquals(1001, AppConfig.getInt("app", "app_id"));
        // Absent keys give -1 for integers and null for strings instead of throwing.
        assertEquals(-1, AppConfig.getInt("app", "no_such_key"));
        assertNull(AppConfig.getString("no_such_module", "scheme"));
    }

    @Test
    public void serviceLookupByInterfaceAndKeyReturnsTheRegisteredClass() {
        // The key picks the implementation, and an unknown key for the same interface gives null.
        IPreferenceOperator operator = ServiceLoaderUtil.getService(IPreferenceOperator.class, "preference-operator");
        assertTrue(operator instanceof PreferenceOperatorImpl);
        assertNull(ServiceLoaderUtil.getService(IPreferenceOperator.class, "no-such-key"));
    }
}
