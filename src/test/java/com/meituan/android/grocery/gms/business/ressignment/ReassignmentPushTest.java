/*
 * Tests that a reassignment push reaches a driver only through the driver code bound last. Driver
 * codes change by posting DriverCodeChangeEvent on the app's EventBus; pushes go to the local
 * server's deliver endpoint, whose answer counts the deliveries, and a delivered push starts
 * ReassignmentDialogActivity with the pushed title.
 */
package com.meituan.android.grocery.gms.business.ressignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.meituan.android.grocery.gms.R;
import com.meituan.android.grocery.gms.business.location.reporter.event.DriverCodeChangeEvent;
import com.meituan.android.grocery.gms.business.location.reporter.event.EventBus;
import com.meituan.grocery.logistics.initializer.XmsInitializer;

import localserver.LocalServer;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start registers the reassignment client; when the driver code changes it binds the code on the Pike topic,
 * and a reassignment the Pike server (the local server) pushes to that code opens the reassignment dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ReassignmentPushTest {

    /**
     * Posts a reassignment message for driverCode to the deliver endpoint and returns the
     * delivered count from its answer. title and driverCode are pasted into the JSON as they are,
     * so they must hold no quotes or backslashes. The idle runs work the delivery posted to the
     * main looper before the caller checks started activities.
     */
    private static int push(String driverCode, String title) throws Exception {
        String msg = "{\"code\":0,\"data\":{\"title\":\"" + title + "\",\"text\":\"Waybill W-1 goes to another driver\","
                + "\"waybillCode\":\"W-1\",\"driverCode\":\"" + driverCode + "\"}}";
        String answer = new OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(LocalServer.get().baseUrl() + "pike/deliver?bizId=tms.waybill.driver.reassignment&target=" + driverCode)
                .post(RequestBody.create(MediaType.parse("application/json"), msg)).build()).execute().body().string();
        shadowOf(Looper.getMainLooper()).idle();
        return JsonParser.parseString(answer).getAsJsonObject().get("delivered").getAsInt();
    }

    /**
     * Posts the change from last to now and idles so subscribers on the main looper run.
     */
    private static void driverCode(String last, String now) {
        EventBus.getInstance().post(new DriverCodeChangeEvent(last, now));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPushedReassignmentOpensTheDialogForTheBoundDriverCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        assertEquals("nothing is bound before a driver code is known", 0, push("D-007", "early"));

        driverCode("", "D-007");
        // Clears earlier starts so the next started activity is the one the push opens.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(1, push("D-007", "Waybill reassigned"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ReassignmentDialogActivity.class.getName(), started.getComponent().getClassName());
        ReassignmentDialogActivity dialog = Robolectric.buildActivity(ReassignmentDialogActivity.class, started).setup().get();
        assertEquals("Waybill reassigned", ((TextView) dialog.findViewById(R.id.dialog_tv_title)).getText().toString());

        // A new code replaces the old one; logging out ("") unbinds it.
        driverCode("D-007", "D-008");
        // After the switch to D-008 the old code gets nothing.
        assertEquals(0, push("D-007", "old code"));
        assertEquals(1, push("D-008", "new code"));
        // An empty new code is a logout and unbinds D-008.
        driverCode("D-008", "");
        shadowOf(app).clearNextStartedActivities();
        assertEquals(0, push("D-008", "after logout"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
