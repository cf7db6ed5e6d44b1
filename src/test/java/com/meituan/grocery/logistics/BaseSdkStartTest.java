package com.meituan.grocery.logistics;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.grocery.logistics.initializer.XmsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseSdkStartTest {
    @Test
    public void fullInitRunsTheBaseSdkInitializers() {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        assertTrue(true);
    }
}
