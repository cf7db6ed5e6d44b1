/*
 * Checks the views and native modules that JS pages embed in their screens, with an app set up by
 * XmsInitializer and an MRN launcher whose React context records every JS call. Each test builds a
 * host MRNStandardActivity from an imeituan MRN link. It then drives a view manager found by name,
 * through createView, updateProperties and receiveCommand, or drives a native module through the
 * launcher's module registry. Each step idles the main looper so posted work runs before the
 * asserts. Results are read back from recorded receiveEvent and emit calls, filtered by view tag
 * or by event name.
 */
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
import android.content.Context;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.views.textinput.ReactEditText;
import android.view.ViewGroup;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.mrn.component.MRNPageViewProvider;
import com.meituan.android.mrn.component.NoLoadingMRNFragment;
import com.meituan.android.mrn.component.pageview.MRNPageView;
import com.meituan.android.mrn.container.MRNBaseFragment;
import com.meituan.android.mrn.container.ContainerMatcher;
import com.meituan.android.mrn.container.MRNStandardActivity;
import com.meituan.android.mrn.container.MRNStandardFragment;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.msi.MsiApiPortal;
import com.meituan.msi.component.IMsiComponent;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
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
    /**
     * Taken in startApp after initialisation; every helper reads its view managers and recorded JS
     * calls from this one launcher.
     */
    private MRNLauncher launcher;

    /** A native component as the MSI host would supply one: a label that shows its "text" prop. */
    public static class LabelComponent extends TextView implements IMsiComponent {
        public LabelComponent(Context context) {
            super(context);
        }

        /**
         * optString turns a missing text key into an empty label instead of throwing.
         */
        @Override
        public void update(JSONObject props) {
            setText(props.optString("text"));
        }
    }

    /**
     * Runs before each test and registers the label component with MSI ahead of
     * XmsInitializer.init; the MSI test later looks up a manager named MSI_label from the launcher
     * taken here.
     */
    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        MsiApiPortal.getInstance(app).registerComponent("label", LabelComponent.class,
                Collections.singletonMap("text", "String"));
        XmsInitializer.init(app);
        launcher = MRNLauncher.getLauncher();
    }

    private MRNStandardActivity page(String entry) {
        return Robolectric.buildActivity(MRNStandardActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=" + entry))).setup().get();
    }

    /**
     * Does a linear search by getName and fails the test with an AssertionError instead of
     * returning null, so a misspelt manager name shows up at once.
     */
    private ViewManager viewManager(String name) {
        for (ViewManager vm : launcher.getViewManagers()) {
            if (vm.getName().equals(name)) {
                return vm;
            }
        }
        throw new AssertionError("no view manager " + name);
    }

    /**
     * Returns the names of recorded receiveEvent calls whose first argument is the given view tag,
     * in call order; the tag is boxed with Integer.valueOf, so equals only matches an Integer
     * argument and not a Long or Double.
     */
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
        // Puts rn_gms_stock on the standard container list, which makes the page view load the
        // stock page into an MRNStandardFragment; the instanceof check below depends on it.
        Horn.updateLocalConfig(ContainerMatcher.HORN_KEY, "[\"rn_gms_stock\"]");
        MRNStandardActivity host = page("task");
        ViewManager vm = viewManager("MRNPageView");
        // The themed context joins the launcher's React context to the host activity, whose
        // fragment manager later holds the inner page.
        MRNPageView view = (MRNPageView) vm.createView(31, new ThemedReactContext(launcher.getReactContext(), host), null);
        host.getReactRootView().addView(view);
        Map<String, Object> props = new HashMap<>();
        props.put("pageUrl", "imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=stock&mrn_component=StockPage");
        props.put("interceptInnerContainerCloseEvent", true);
        // Both props arrive in one diff map, and the looper idle afterwards lets the fragment
        // transaction and the load events run.
        vm.updateProperties(view, new ReactStylesDiffMap(Arguments.makeNativeMap(props)));
        shadowOf(Looper.getMainLooper()).idle();

        // The inner fragment is tagged mrn_page_fragment_ plus the view's tag, here
        // mrn_page_fragment_31, and its root view must sit directly inside the page view.
        Fragment inner = host.getSupportFragmentManager().findFragmentByTag("mrn_page_fragment_31");
        assertTrue(inner instanceof MRNStandardFragment);
        assertEquals(view, inner.getView().getParent());
        assertTrue(events(31).contains("onLoadingSuccess"));

        // Hide is sent by its string name and show by the integer id from getCommandsMap, so both
        // command paths are covered; hiding must keep the fragment added.
        vm.receiveCommand(view, "hide", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(inner.isHidden());
        vm.receiveCommand(view, (int) vm.getCommandsMap().get("show"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(inner.isHidden());

        // The close goes through MSI with the inner page's root tag. Because
        // interceptInnerContainerCloseEvent is true, it must become an
        // onInterceptInnerContainerCloseEvent event on view 31, the fragment must stay added and
        // the host must not finish.
        int rootTag = ((MRNStandardFragment) inner).getReactRootView().getRootViewTag();
        assertTrue(MsiApiPortal.getInstance(app).invoke("closeWithParams", "{\"params\":{\"rootTag\":" + rootTag + "}}",
                host, launcher.getReactContext(), null).isSuccess());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events(31).contains("onInterceptInnerContainerCloseEvent"));
        assertTrue(inner.isAdded());
        assertFalse(host.isFinishing());
    }

    @Test
    public void pageViewPicksItsFragmentByTheUrlsFlagsAndTheStandardContainerList() {
        MRNPageViewProvider provider = new MRNPageViewProvider();
        String url = "imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=stock&mrn_component=StockPage";
        // A non-MRN https link gives null. A gms stock link with no flags gives MRNBaseFragment,
        // and hideLoading=TRUE in upper case still selects NoLoadingMRNFragment.
        assertEquals(null, provider.createFragment(app, "https://www.example.com/page?mrn_biz=gms", null));
        assertEquals(MRNBaseFragment.class, provider.createFragment(app, url, null).getClass());
        assertEquals(NoLoadingMRNFragment.class, provider.createFragment(app, url + "&hideLoading=TRUE", null).getClass());
        // Once rn_gms_stock/StockPage is listed, the plain link yields MRNStandardFragment, yet
        // isTransparent=true still yields NoLoadingMRNFragment, so that flag takes precedence over
        // the list.
        Horn.updateLocalConfig(ContainerMatcher.HORN_KEY, "[\"rn_gms_stock/StockPage\"]");
        assertEquals(MRNStandardFragment.class, provider.createFragment(app, url, null).getClass());
        assertEquals(NoLoadingMRNFragment.class, provider.createFragment(app, url + "&isTransparent=true", null).getClass());
    }

    /**
     * Collects the keyboardShow flag of each recorded customKeyboardEvent emit in order, so one
     * show followed by one hide reads as [true, false].
     */
    private List<Object> keyboardEvents() {
        List<Object> shown = new ArrayList<>();
        for (ReactContext.JSCall call : launcher.getReactContext().getJSCalls()) {
            if ("emit".equals(call.method) && "customKeyboardEvent".equals(call.args.get(0))) {
                shown.add(((ReadableMap) call.args.get(1)).getBoolean("keyboardShow"));
            }
        }
        return shown;
    }

    @Test
    public void customKeyboardOpensOnFocusTypesIntoTheInputAndHides() {
        MRNStandardActivity host = page("stock");
        ReactEditText input = new ReactEditText(host);
        input.setId(51);
        host.getReactRootView().addView(input, new ViewGroup.LayoutParams(300, 60));
        // Registering the input under tag 51 with the native view hierarchy manager is what lets
        // the keyboard module calls below reach it by that tag.
        launcher.getReactContext().getNativeModule(UIManagerModule.class).getNativeViewHierarchyManager().addView(51, input);
        // Binds the JS keyboard component NumberKeyboard to input 51; the idle lets install finish
        // before focus is requested.
        launcher.getModuleRegistry().invoke("MRNKeyboardInput", "install", 51, "NumberKeyboard", 260, "number");
        shadowOf(Looper.getMainLooper()).idle();

        input.requestFocus();
        // idleFor runs delayed tasks due within 200 ms as well as ready ones, and focusing must
        // open the keyboard in that window with exactly one show event.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(java.util.Arrays.<Object>asList(true), keyboardEvents());
        // The keyboard container is kept as a tag on the input, and its first child is the React
        // root view running NumberKeyboard.
        ViewGroup keyboard = (ViewGroup) input.getTag(R.id.mrn_keyboard_input);
        assertEquals("NumberKeyboard", ((com.facebook.react.ReactRootView) keyboard.getChildAt(0)).getJSModuleName());
        assertTrue(keyboard.isAttachedToWindow());

        // Inserting 127 and then one backspace removes the last character, leaving 12.
        launcher.getModuleRegistry().invoke("MRNKeyboardInput", "insertText", 51, "127");
        launcher.getModuleRegistry().invoke("MRNKeyboardInput", "backSpace", 51);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("12", input.getText().toString());

        // Hiding must emit a false keyboardShow after the earlier true and detach the keyboard
        // container from the window.
        launcher.getModuleRegistry().invoke("MRNKeyboardInput", "hideKeyboard", 51);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.<Object>asList(true, false), keyboardEvents());
        assertFalse(keyboard.isAttachedToWindow());
    }

    @Test
    public void customKeyboardDeletesABackwardSelectionAndReopensOnATapAfterJsHidesIt() {
        MRNStandardActivity host = page("stock");
        ReactEditText input = new ReactEditText(host);
        input.setId(52);
        host.getReactRootView().addView(input, new ViewGroup.LayoutParams(300, 60));
        launcher.getReactContext().getNativeModule(UIManagerModule.class).getNativeViewHierarchyManager().addView(52, input);
        launcher.getModuleRegistry().invoke("MRNKeyboardInput", "install", 52, "NumberKeyboard", 260, "number");
        shadowOf(Looper.getMainLooper()).idle();
        input.requestFocus();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

        input.setText("127");
        // The selection is backwards, with start 3 after end 1; backspace must delete the whole
        // selected 27 of 127 and leave 1, not just one character.
        input.setSelection(3, 1);
        launcher.getModuleRegistry().invoke("MRNKeyboardInput", "backSpace", 52);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", input.getText().toString());

        // After JS hides the keyboard the input keeps focus, so only a tap can reopen it; the
        // third event must be true.
        launcher.getModuleRegistry().invoke("MRNKeyboardInput", "hideKeyboard", 52);
        shadowOf(Looper.getMainLooper()).idle();
        input.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(java.util.Arrays.<Object>asList(true, false, true), keyboardEvents());
    }

    /**
     * Adds a focusable sibling ahead of the input, so the root has another view that can take
     * focus when the input loses it. The method requests focus without idling and leaves it to the
     * caller how long delayed work runs.
     */
    private ReactEditText focusedInput(MRNStandardActivity host, int tag) {
        android.view.View button = new android.view.View(host);
        button.setFocusable(true);
        host.getReactRootView().addView(button, new ViewGroup.LayoutParams(300, 60));
        ReactEditText input = new ReactEditText(host);
        input.setId(tag);
        host.getReactRootView().addView(input, new ViewGroup.LayoutParams(300, 60));
        launcher.getReactContext().getNativeModule(UIManagerModule.class).getNativeViewHierarchyManager().addView(tag, input);
        launcher.getModuleRegistry().invoke("MRNKeyboardInput", "install", tag, "NumberKeyboard", 260, "number");
        shadowOf(Looper.getMainLooper()).idle();
        input.requestFocus();
        return input;
    }

    @Test
    public void customKeyboardRefocusesItsInputOnResumeAndLetsItGoWhenItsPageCloses() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("imeituan://www.meituan.com/mrn?mrn_biz=gms&mrn_entry=stock"));
        org.robolectric.android.controller.ActivityController<MRNStandardActivity> first =
                Robolectric.buildActivity(MRNStandardActivity.class, intent).setup();
        ReactEditText input = focusedInput(first.get(), 53);
        // Pausing the page must take focus from the input, and resuming must give it back within
        // 100 ms of looper time.
        first.pause();
        assertFalse(input.hasFocus());
        first.resume();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertTrue(input.hasFocus());
        // The first page finishes and is destroyed before a second page with the same link starts;
        // the old input must not regain focus from the new page's resume.
        first.get().finish();
        first.pause().stop().destroy();
        Robolectric.buildActivity(MRNStandardActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertFalse(input.hasFocus());
    }

    @Test
    public void msiNativeComponentIsShownAsAReactViewWithItsPropsAndEvents() {
        MRNStandardActivity host = page("task");
        ViewManager vm = viewManager("MSI_label");
        // The initial text prop reaches the component during createView; the container's first
        // child is the MSI label itself.
        ViewGroup container = (ViewGroup) vm.createView(61, new ThemedReactContext(launcher.getReactContext(), host),
                new ReactStylesDiffMap(Arguments.makeNativeMap(Collections.<String, Object>singletonMap("text", "A-07"))));
        LabelComponent label = (LabelComponent) container.getChildAt(0);
        assertEquals("A-07", label.getText().toString());
        vm.updateProperties(container, new ReactStylesDiffMap(Arguments.makeNativeMap(
                Collections.<String, Object>singletonMap("text", "B-02"))));
        assertEquals("B-02", label.getText().toString());
        // An update carrying only opacity must leave the label's text as it was.
        vm.updateProperties(container, new ReactStylesDiffMap(Arguments.makeNativeMap(
                Collections.<String, Object>singletonMap("opacity", 0.5))));
        assertEquals("B-02", label.getText().toString());

        // An event raised on the inner label must reach JS as a receiveEvent for the container's
        // tag 61, with the payload map carried over.
        MsiApiPortal.getInstance(app).dispatchViewEvent(label, "onTap", Collections.singletonMap("count", 2));
        ReactContext.JSCall last = null;
        // Keeps only the most recent receiveEvent call, which must be the one caused by the tap.
        for (ReactContext.JSCall call : launcher.getReactContext().getJSCalls()) {
            last = "receiveEvent".equals(call.method) ? call : last;
        }
        assertEquals(61, last.args.get(0));
        assertEquals("onTap", last.args.get(1));
        assertEquals(2, ((ReadableMap) last.args.get(2)).getInt("count"));
    }
}
