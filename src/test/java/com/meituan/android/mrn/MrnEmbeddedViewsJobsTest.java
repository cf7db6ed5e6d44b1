package com.meituan.android.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.mrn.component.pageview.MRNPageView;
import com.meituan.android.mrn.container.ContainerMatcher;
import com.meituan.android.mrn.container.MRNStandardActivity;
import com.meituan.android.mrn.container.MRNStandardFragment;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.msi.MsiApiPortal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MRN pieces that JS embeds in its screens, as the app joins them: the app's MRN component package hands them to
 * the MRN launcher, and JS drives them through the bridge stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MrnEmbeddedViewsJobsTest {
    private Application app;
    private MRNLauncher launcher;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
    }

    private MRNStandardActivity page(String entry) {
        return Robolectric.buildActivity(MRNStandardActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=" + entry))).setup().get();
    }

    private ViewManager viewManager(String name) {
        for (ViewManager vm : launcher.getViewManagers()) {
            if (vm.getName().equals(name)) {
                return vm;
            }
        }
        throw new AssertionError("no view manager " + name);
    }

    private List<String> events(int tag) {
        List<String> names = new ArrayList<>();
        for (ReactContext.JSCall call : launcher.getReactContext().getJSCalls()) {
            if ("receiveEvent".equals(call.method) && Integer.valueOf(tag).equals(call.args.get(0))) {
                names.add((String) call.args.get(1));
            }
        }
        return names;
    }

    @Test
    public void pageViewShowsAnotherMrnPageHidesItAndInterceptsItsClose() {
        Horn.updateLocalConfig(ContainerMatcher.HORN_KEY, "[\"rn_gms_stock\"]");
        MRNStandardActivity host = page("task");
        ViewManager vm = viewManager("MRNPageView");
        MRNPageView view = (MRNPageView) vm.createView(31, new ThemedReactContext(launcher.getReactContext(), host), null);
        host.getReactRootView().addView(view);
        Map<String, Object> props = new HashMap<>();
        props.put("pageUrl", "imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=stock&mrn_component=StockPage");
        props.put("interceptInnerContainerCloseEvent", true);
        vm.updateProperties(view, new ReactStylesDiffMap(Arguments.makeNativeMap(props)));
        shadowOf(Looper.getMainLooper()).idle();

        Fragment inner = host.getSupportFragmentManager().findFragmentByTag("mrn_page_fragment_31");
        assertTrue(inner instanceof MRNStandardFragment);
        assertEquals(view, inner.getView().getParent());
        assertTrue(events(31).contains("onLoadingSuccess"));

        vm.receiveCommand(view, "hide", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inner.isHidden());
        vm.receiveCommand(view, (int) vm.getCommandsMap().get("show"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inner.isHidden());

        int rootTag = ((MRNStandardFragment) inner).getReactRootView().getRootViewTag();
        assertTrue(MsiApiPortal.getInstance(app).invoke("closeWithParams", "{\"params\":{\"rootTag\":" + rootTag + "}}",
                host, launcher.getReactContext(), null).isSuccess());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events(31).contains("onInterceptInnerContainerCloseEvent"));
        assertTrue(inner.isAdded());
        assertFalse(host.isFinishing());
    }
}
