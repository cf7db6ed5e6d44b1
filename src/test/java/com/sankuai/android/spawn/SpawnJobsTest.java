/*
 * Drives the spawn library's loaders, favorite task and list helpers as a screen would, each test
 * building its own inputs and asserting on what comes back. startApp takes the app through the
 * launcher and privacy agreement with location permission granted, and load registers a listener,
 * starts a loader and polls the main looper until data arrives. With NAME_ASCENDING the tests sort
 * as aFailed, aLocate, aPage, listChanges, so aLocate is the first of the two startApp users to
 * run.
 */
package com.sankuai.android.spawn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;
import com.meituan.android.grocery.gms.splash.WelcomeActivity;
import com.sankuai.android.favorite.rx.request.FavoriteRequestTask;
import com.sankuai.android.spawn.base.TraceIdTypeAdapter;
import com.sankuai.android.spawn.locate.LocationLoader;
import com.sankuai.android.spawn.recyclerview.HeaderFooterAdapter;
import com.sankuai.android.spawn.task.LocationAwareLoader;
import com.sankuai.android.spawn.task.RequestLoader;
import com.sankuai.model.Request;
import com.sankuai.model.pager.Pager;
import com.meituan.android.common.locate.LocateResult;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The spawn loaders, tasks and list helpers, driven as a screen would drive them. The app's
 * master locator keeps the Application of the first test that uses it, so the locate test runs first (by name).
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SpawnJobsTest {

    /** Starts the app as a user would: launcher, privacy policy, agree. */
    private static Application startApp() {
        Application app = RuntimeEnvironment.getApplication();
        // The locate test reads the device location, so fine location is granted for every
        // startApp caller.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        android.support.v4.app.Fragment policy = welcome.getSupportFragmentManager().findFragmentByTag("policyDialog");
        // The agree button is only clicked when the policy fragment exists; otherwise the app is
        // returned as it is.
        if (policy != null) {
            policy.getView().findViewById(com.meituan.android.grocery.gms.R.id.passport_policy_agree).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return app;
    }

    /** Starts a loader and waits for what it delivers on the main thread. */
    private static <D> D load(Loader<D> loader) throws InterruptedException {
        AtomicReference<D> got = new AtomicReference<>();
        // Listener id 1; the listener stores whatever is delivered, so a loader delivering null
        // looks the same as no delivery.
        loader.registerListener(1, (l, data) -> got.set(data));
        loader.startLoading();
        // Gives up after 500 rounds of idling plus a 10 ms sleep, at least about 5 seconds, and
        // then returns null instead of failing.
        for (int i = 0; i < 500 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got.get();
    }

    /** A page is loaded and the loader hands on what the merger made of it with the location. */
    @Test
    public void aPageIsLoadedAndMergedWithTheLocation() throws Exception {
        Application app = startApp();
        // Each load appends two ids to the pager's data and returns a copy of it; getOrigin
        // reports NET.
        Pager<List<String>> pager = new Pager<List<String>>() {
            final List<String> data = new ArrayList<>();

            public List<String> load() {
                data.addAll(Arrays.asList("poi-1", "poi-2"));
                return new ArrayList<>(data);
            }

            public List<String> getData() {
                return data;
            }

            public Request.Origin getOrigin() {
                return Request.Origin.NET;
            }
        };
        Location here = new Location("gps");
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        LocationAwareLoader<List<String>> loader = new LocationAwareLoader<>(app, (page, location) -> {
            List<String> merged = new ArrayList<>();
            for (String p : page) {
                merged.add(p + "@" + location.getLatitude());
            }
            return merged;
        }, here, false, pager);
        assertEquals(Arrays.asList("poi-1@39.9", "poi-2@39.9"), load(loader));

        // A request with no local data whose answer names the origin it was run with;
        // RequestLoader given NET gets "answer from NET".
        Request<String> request = new Request<String>() {
            public String execute(Origin origin) {
                return "answer from " + origin;
            }

            public boolean hasLocalData() {
                return false;
            }
        };
        assertEquals("answer from NET", load(new RequestLoader<>(app, request, Request.Origin.NET)));
    }

    /** A locate answers the device's fix, and a second locate within half a metre reuses it. */
    @Test
    public void aLocateIsAnsweredAndReusedNearby() throws Exception {
        Application app = startApp();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        fix.setTime(System.currentTimeMillis());
        // The GPS provider's last known location, stamped with the current time, is what the first
        // locate answers with.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // near has the same coordinates as the device location, so its distance is zero, inside
        // the half-metre reuse range.
        Location near = new Location("x");
        near.setLatitude(31.2);
        near.setLongitude(121.5);

        // Error code 0 and longitude 121.5 show the answer came from the GPS location set above.
        LocateResult first = load(new LocationLoader(app, near));
        assertEquals(0, first.getErrorCode());
        assertEquals(121.5, first.getLocation().getLongitude(), 1e-9);
        // With the device location cleared, the second load can only return the earlier result,
        // and assertSame checks it is the identical object.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        assertSame(first, load(new LocationLoader(app, near)));
    }

    /** With headers, an inserted item and a clear are told at the adapter positions the list shows. */
    @Test
    public void listChangesAreToldAtTheShownPositions() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeaderFooterAdapter<String> adapter = new HeaderFooterAdapter<String>(activity) {
            public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            }
        };
        // Two headers put every item at adapter position item index plus 2.
        adapter.addHeaderView(new View(activity));
        adapter.addHeaderView(new View(activity));
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int start, int count) {
                told.add("+" + start + "x" + count);
            }

            public void onItemRangeRemoved(int start, int count) {
                told.add("-" + start + "x" + count);
            }
        });
        // "a" goes in as item 0, told as an insertion at 2; "b" inserted at item 0 is also told at
        // 2, giving 2 headers plus 2 items.
        adapter.addItem("a");
        adapter.insertItem("b", 0);
        assertEquals(4, adapter.getItemCount());
        assertEquals("b", adapter.getItem(0));
        // clear removes both items in one notification starting at 2 with count 2.
        adapter.clear();
        assertEquals(Arrays.asList("+2x1", "+2x1", "-2x2"), told);

        TraceIdTypeAdapter<FavoriteTargetShape> parser = new TraceIdTypeAdapter<FavoriteTargetShape>() { };
        // parse fills FavoriteTargetShape from the JSON and keeps serverInfo.traceId aside,
        // readable afterwards through getTraceId.
        FavoriteTargetShape parsed = parser.parse(JsonParser.parseString("{\"id\":5,\"serverInfo\":{\"traceId\":\"t-9\"}}"));
        assertEquals(5, parsed.id);
        assertEquals("t-9", parser.getTraceId());
    }

    /**
     * Only id is declared; serverInfo has no field here and reaches the test only through the
     * adapter's trace id.
     */
    static class FavoriteTargetShape {
        long id;
    }

    /** A failed favorite request shows its error on the screen that asked, then finishes. */
    @Test
    public void aFailedFavoriteRequestShowsItsError() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> steps = new ArrayList<>();
        FavoriteRequestTask<String> task = new FavoriteRequestTask<String>(activity) {
            protected String loadData() throws Exception {
                // loadData always fails, so onError runs with this IOException and its message
                // becomes the toast text.
                throw new IOException("收藏失败");
            }

            public void onError(Exception e) {
                // handleError shows the exception's message as a toast, as the assertion below
                // checks.
                handleError(e);
            }

            public void onFinally() {
                steps.add("finally");
            }
        };
        // Runnable::run runs the background step on the calling thread; idling the main looper
        // afterwards lets the work queued there run.
        task.executeOnExecutor(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
        // A failed load leaves no result.
        assertNull(task.getResult());
        // onFinally ran at least once; the check allows more than one call.
        assertTrue(steps.size() >= 1);
    }
}
