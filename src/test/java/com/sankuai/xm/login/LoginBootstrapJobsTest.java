/*
 * Starts the IM core through LoginBootstrap with a CoreConfig holding the app context and
 * environment. It then checks the parts that start brings up, and that the database's encryption
 * follows the environment. Context and environment are set before start, which is handed the
 * config.
 */
package com.sankuai.xm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sankuai.xm.MessageCenter;
import com.sankuai.xm.base.CoreConfig;
import com.sankuai.xm.base.db.DatabaseManager;
import com.sankuai.xm.base.lifecycle.LifecycleManager;
import com.sankuai.xm.base.service.ServiceManager;
import com.sankuai.xm.extend.ExtendProvider;
import com.sankuai.xm.login.extendimpl.LoginExtendImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login bootstrap starts the IM SDK core: context, login extension, lifecycle, services, message centre, database. */
@RunWith(RobolectricTestRunner.class)
public class LoginBootstrapJobsTest {

    @Test
    public void theBootstrapStartsTheCoreOnceAndOpensTheDatabaseForItsEnvironment() {
        Application app = RuntimeEnvironment.getApplication();
        CoreConfig config = CoreConfig.getInstance();
        config.setContext(app);
        config.setEnvironment(1);
        LoginBootstrap bootstrap = LoginBootstrap.create();
        bootstrap.start(config);

        // getName is expected to return the fixed name "__Proxy_".
        assertEquals("__Proxy_", bootstrap.getName());
        // start is expected to install LoginExtendImpl as the config's ExtendProvider extension.
        assertTrue(config.getExtension(ExtendProvider.class) instanceof LoginExtendImpl);
        assertTrue(LifecycleManager.getInstance().isInitialized());
        assertTrue(ServiceManager.getRegistry() != null);
        assertTrue(MessageCenter.getInstance().isInitialized());
        // the test environment opens the database unencrypted, the online one encrypted
        assertTrue(DatabaseManager.getInstance().isReady());
        assertFalse(DatabaseManager.getInstance().isEncrypted());
        // After switching the config to environment 0, a fresh bootstrap's start reopens the
        // database encrypted.
        config.setEnvironment(0);
        LoginBootstrap.create().start(config);
        assertTrue(DatabaseManager.getInstance().isEncrypted());
    }
}
