package com.sankuai.meituan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.sankuai.meituan.Lifecycle.ForegroundListener;
import com.sankuai.meituan.Lifecycle.LifecycleManager;
import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.router.ArbiterLoadingActivity;
import com.sankuai.meituan.router.PageRouter;
import com.sankuai.meituan.router.PageRouterRegistry;
import com.sankuai.meituan.router.event.RouteEvent;
import com.sankuai.meituan.router.event.RouterEventBus;
import com.sankuai.meituan.skyeye.library.image.ImageCache;
import com.sankuai.meituan.skyeye.library.image.interceptor.ImageStatsInterceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@RunWith(RobolectricTestRunner.class)
public class RouterJobsTest {

    /** A wrapped page intent runs through the scheme's PageRouter behind the loading view. */
    @Test
    public void loadingActivityRunsTheSchemesRouter() {
        final List<String> seen = new ArrayList<>();
        final List<RouteEvent> events = new ArrayList<>();
        PageRouterRegistry.register("grocerygms://www.example/scan", new PageRouter() {
            @Override
            public void onCreate(Activity activity, Intent intent) {
                seen.add(intent.getStringExtra("code"));
                activity.startActivity(new Intent(activity, Activity.class));
            }
        });
        RouterEventBus.getInstance().addEventListener(events::add);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ArbiterLoadingActivity.class)
                .putExtra(":k:i:r:", "grocerygms://www.example/scan")
                .putExtra(":k:i:e:o:i:", new Intent().putExtra("code", "SKU-42"));
        ArbiterLoadingActivity activity = Robolectric.buildActivity(ArbiterLoadingActivity.class, intent).create().get();
        assertEquals("[SKU-42]", seen.toString());
        assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(1, events.get(events.size() - 1).status);
    }

    /** A scheme without router is reported (code 3) and the screen closes. */
    @Test
    public void unknownSchemeIsReported() {
        final List<RouteEvent> events = new ArrayList<>();
        RouterEventBus.getInstance().addEventListener(events::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArbiterLoadingActivity.class)
                .putExtra(":k:i:r:", "grocerygms://www.example/none");
        ArbiterLoadingActivity activity = Robolectric.buildActivity(ArbiterLoadingActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        assertEquals("NORMAL-grocerygms://www.example/none", ArbiterHook.getLastErrorKey());
        assertEquals(3, events.get(0).errorCode);
    }

    /** Foreground when the first activity starts, background when the last one stops. */
    @Test
    public void lifecycleManagerReportsForegroundAndBackground() {
        final List<String> events = new ArrayList<>();
        LifecycleManager.getInstance().addForegroundListener(new ForegroundListener() {
            public void onForeground() { events.add("foreground"); }
            public void onBackground() { events.add("background"); }
        });
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals("[foreground, background]", events.toString());
    }

    /** The interceptor records size and type of each image download by URL. */
    @Test
    public void imageStatsAreRecordedPerUrl() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ImageStatsInterceptor())
                .addInterceptor(chain -> new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                        .code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("image/webp"), new byte[1234])).build())
                .build();
        String url = "http://img.example/p/1.webp";
        client.newCall(new Request.Builder().url(url).build()).execute().close();
        assertEquals(1234L, ImageCache.getSize(url));
        assertEquals("webp", ImageCache.getType(url));
    }
}
