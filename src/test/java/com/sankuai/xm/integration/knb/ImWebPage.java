/*
 * Base for tests that drive a page in WebActivity. open routes a URL, builds the activity and
 * keeps its KnbPage; call then sends bridge calls and reads answers, while events and lastEvent
 * read the events the page received. The helpers idle the main looper after acting, so posted work
 * has run before results are read. open must run first, because the other helpers use page or
 * controller.
 */
package com.sankuai.xm.integration.knb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.route.RouterHelper;
import com.meituan.grocery.logistics.web.container.WebActivity;
import com.meituan.grocery.logistics.web.container.WebFragment;
import com.sankuai.meituan.android.knb.KNBWebFragment;
import com.sankuai.meituan.android.knb.KnbPage;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** A web page the app opens in its WebActivity (as PikeBridgeJobsTest opens one), and the answers and events it gets. */
public abstract class ImWebPage {
    protected Application app;
    /**
     * Set by open. The page's answers and events pile up on it over a test, and the helpers below
     * scan them.
     */
    protected KnbPage page;
    private ActivityController<WebActivity> controller;

    protected void open(String url) throws Exception {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        RouterHelper.openUrl(app, url);
        // Idling runs the routing's queued work, so the WebActivity start is recorded before it is
        // taken.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup takes the activity through create, start and resume, so its fragment is attached
        // by the next line.
        controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
        WebActivity activity = controller.get();
        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The page is read by reflection from the field a declared on KNBWebFragment, on the first
        // fragment the activity's manager holds.
        Field pageField = KNBWebFragment.class.getDeclaredField("a");
        pageField.setAccessible(true);
        page = (KnbPage) pageField.get(fragment);
    }

    /** The user closes the page: its WebActivity is destroyed. */
    protected void close() {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected JSONObject call(String method, String args) throws Exception {
        // The method name serves as callback id, so repeated calls to one method are told apart
        // only by taking the last answer.
        return call(method, args, method);
    }

    /** The page calls method; its last answer under callbackId once the main thread is idle. */
    protected JSONObject call(String method, String args, String callbackId) throws Exception {
        page.call(method, new JSONObject(args), callbackId);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject last = null;
        // Scans every answer so far and keeps the last whose callbackId matches, or returns null
        // if none does.
        for (JSONObject result : page.callbacks()) {
            last = callbackId.equals(result.optString("callbackId")) ? result : last;
        }
        return last;
    }

    /** The data of the page's events of this name, oldest first. */
    protected List<JSONObject> events(String name) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject event : page.events()) {
            if (name.equals(event.getString("name"))) {
                out.add(event.getJSONObject("data"));
            }
        }
        return out;
    }

    /**
     * Returns the whole newest event, name and data, unlike events which returns only data. It
     * throws if the page has no events.
     */
    protected JSONObject lastEvent() {
        List<JSONObject> events = page.events();
        return events.get(events.size() - 1);
    }
}
