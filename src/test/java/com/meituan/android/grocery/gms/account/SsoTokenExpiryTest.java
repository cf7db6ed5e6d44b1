package com.meituan.android.grocery.gms.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.jservice.sso.ISSOTokenRefreshListener;
import com.meituan.grocery.logistics.sso.sso.SsoBridgeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** An expired SSO token (own class: ApplicationStatusHelper registers with the app once per JVM). */
@RunWith(RobolectricTestRunner.class)
public class SsoTokenExpiryTest {
    // A failed token refresh with 70003 asks the user on the next page to sign in again, and "OK" opens the SSO login;
    // any other failure asks nothing.
    @Test
    public void anExpiredTokenAsksForANewLogin() {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        ISSOTokenRefreshListener listener = ServiceLoaderUtil.getService(ISSOTokenRefreshListener.class, "sso-token-refresh");

        listener.onRefreshFailed(500, "server busy");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());

        listener.onRefreshFailed(70003, "token expired");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(ShadowDialog.getLatestDialog());
        Robolectric.buildActivity(Activity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的登录状态已失效，请重新登录", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SsoBridgeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // it asks once: the next page asks nothing
        Robolectric.buildActivity(Activity.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
