/*
 * Trampoline activity that opens a routed page behind a full-screen loading view. onCreate takes
 * one of two paths. In the first, it relaunches a wrapped intent after a security check. In the
 * second, it resolves a scheme string, looks up a PageRouter for it in PageRouterRegistry, shows
 * the router's loading view or a default spinner, and hands the page intent to the router. Both
 * startActivity overloads finish this activity, so any launch made from here closes it. Lifecycle
 * and result callbacks go to the same router with the same pageIntent, and failures are reported
 * through ArbiterHook and RouterEventBus.
 */
package com.sankuai.meituan.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sankuai.meituan.arbiter.hook.ArbiterHook;
import com.sankuai.meituan.router.event.LogEvent;
import com.sankuai.meituan.router.event.RouterEventBus;

public class ArbiterLoadingActivity extends Activity {

    /**
     * Bundle key under which reportRouteError stores the caller's page-from value.
     */
    private static final String PAGE_FROM_KEY = "router_page_from";

    /**
     * Intent given to the router in onCreate, onDestroy and onActivityResult; onCreate replaces a
     * null with an empty Intent, so the router never receives null.
     */
    private Intent pageIntent;

    private PageRouter pageRouter;

    @Override
    public void startActivity(Intent intent) {
        // Routes the one-argument form through the two-argument override, so both forms finish
        // this activity.
        startActivity(intent, null);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        // Finishing right after the launch keeps this loading screen off the back stack once the
        // target page opens.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window features must be requested before setContentView, which runs later in this
        // method.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();

        // Lets parcelable extras, such as originIntent or the embedded page intent, be
        // unmarshalled with the class loader of LogEvent.
        intent.setExtrasClassLoader(LogEvent.class.getClassLoader());

        boolean componentChanged = intent.getBooleanExtra("componentChanged", false);
        // Relaunch request: after the check, the wrapped originIntent is started, which finishes
        // this activity through the override, and no router is looked up.
        if (componentChanged) {
            // 安全校验一下这个启动的有效性
            if (!RouterSecurity.isSafeIntent(this, intent)) {
                reportSecurityError(intent, null);
                finish();
                return;
            }
            Intent originIntent = intent.getParcelableExtra("originIntent");
            startActivity(originIntent);
            RouterEventBus.getInstance().sendEvent(intent, 1, 0, null);
            return;
        }

        String scheme = intent.getStringExtra(":k:i:r:");
        if (TextUtils.isEmpty(scheme)) {
            Uri uri = intent.getData();
            if (uri == null) {
                pageIntent = new Intent(intent);
            } else {
                scheme = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
                pageIntent = new Intent(intent);
            }
            // 通过 uri 直接打开页面时先初始化
            PageRouterRegistry.init();
        } else {
            // Intents that carry the route key as an extra are checked before the embedded page
            // intent is read from them.
            if (!RouterSecurity.isSafeIntent(this, intent)) {
                reportSecurityError(intent, scheme);
                finish();
                return;
            }
            pageIntent = intent.getParcelableExtra(":k:i:e:o:i:");
        }

        pageRouter = PageRouterRegistry.getRouter(scheme);

        // Unknown route: reported with error code 3, and the activity closes without showing
        // anything.
        if (pageRouter == null) {
            reportRouteError(intent, scheme, 3,
                    "No page router found:" + intent);
            finish();
            return;
        }

        int theme = pageRouter.getThemeResId();
        // A value of -1 means no extra theme; the style is applied before setContentView so the
        // loading view is built with it.
        if (theme != -1) {
            getTheme().applyStyle(theme, true);
        }

        View contentView = pageRouter.createLoadingView(this);
        // Fallback loading UI: a transparent, full-size vertical layout that centers a 26 dp
        // square ProgressBar.
        if (contentView == null) {
            LinearLayout layout = new LinearLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(params);
            layout.setVerticalGravity(Gravity.CENTER);
            layout.setHorizontalGravity(Gravity.CENTER);
            layout.setBackgroundColor(0);

            ProgressBar bar = new ProgressBar(this);
            layout.addView(bar, dpToPx(26), dpToPx(26));
            contentView = layout;
        }

        setContentView(contentView);
        if (pageIntent == null) {
            pageIntent = new Intent();
        }

        // The router gets control only after the loading view is set; if it calls startActivity on
        // this activity, the override finishes it.
        pageRouter.onCreate(this, pageIntent);
        RouterEventBus.getInstance().sendEvent(intent, 1, 0, null);
    }

    /**
     * Security failures use error code 4, with the whole intent printed in the message.
     */
    private void reportSecurityError(Intent intent, String scheme) {
        String extraError = "Security error illegal params:" + intent;
        reportRouteError(intent, scheme, 4, extraError);
    }

    private void reportRouteError(Intent intent, String scheme, int errorCode, String extraError) {
        if (extraError == null) {
            extraError = "";
        }
        RuntimeException error = new RuntimeException(extraError);
        Bundle extras = new Bundle();
        if (intent != null) {
            extras.putParcelable("err_info_intent", intent);
            String pageFrom = RouterSecurity.getPageFrom(intent);
            if (!TextUtils.isEmpty(pageFrom)) {
                extras.putString(PAGE_FROM_KEY, pageFrom);
            }
        }
        ArbiterHook.reportError("NORMAL-" + (TextUtils.isEmpty(scheme) ? "default" : scheme), error, extras);
        RouterEventBus.getInstance().sendEvent(intent, 0, errorCode, extraError);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pageRouter != null) {
            pageRouter.onDestroy(this, pageIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the router when one was resolved, otherwise it is relayed to the
        // caller; either way this activity finishes afterwards.
        if (pageRouter != null) {
            pageRouter.onActivityResult(this, pageIntent, requestCode, resultCode, data);
        } else {
            setResult(resultCode, data);
        }
        finish();
    }

    private int dpToPx(float dpValue) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts density-independent pixels to whole pixels by truncation; at density 3.0, 26 dp
        // gives 78 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
    }
}
