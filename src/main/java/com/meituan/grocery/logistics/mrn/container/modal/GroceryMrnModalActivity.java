/*
 * Shows an MRN page in a dialog-like activity whose window size, position, dim and animations come
 * from a Bundle passed under ARGS_KEY. startModal launches it and, in normal mode, applies the
 * enter animation for the parsed position. onCreate encodes the bundle's values into a Uri stored
 * under mrn_arg, starts a speed-metrics task, adds a GroceryMrnModalFragment on first creation,
 * and then applies either full-screen or sized and positioned window settings. The mode and
 * position fields set during onCreate are read again in finish to choose the exit animation.
 */
package com.meituan.grocery.logistics.mrn.container.modal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.react.MRNRootView;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.grocery.logistics.mrn.R;
import com.meituan.grocery.logistics.mrn.utils.BundleUtils;
import com.meituan.grocery.logistics.mrn.utils.DensityUtil;
import com.meituan.metrics.speedmeter.SpeedMeter;

/**
 * MRN Modal Activity
 */
public class GroceryMrnModalActivity extends AppCompatActivity {

    private static final String LOG_TAG = "MallMrnModal";

    /**
     * 任务埋点统计KEY
     */
    public static final String METRICS_TASK_NAME_KEY = "modal_metrics_task_name";

    /**
     * Key of the Bundle extra carrying all modal options; without it onCreate adds no fragment and
     * leaves the window settings untouched.
     */
    public static final String ARGS_KEY = "modal_args";

    private GroceryMrnModalFragment modalFragment;

    /**
     * These defaults hold until onCreate applies the arguments, so a modal started without
     * arguments still exits with the bottom animation.
     */
    private int mode = ModeKeys.MODE_NORMAL;
    private int position = PositionKeys.POSITION_BOTTOM;
    private String taskName;

    /**
     * Both return -1, which onCreate passes to the fragment as args_loading_layout_id and
     * args_error_layout_id; subclasses can override them to supply layouts.
     */
    protected int getErrorLayoutId() {
        return -1;
    }

    protected int getLoadingLayoutId() {
        return -1;
    }

    /**
     * 开启MRNModalActivity
     */
    public static void startModal(final Context from, int requestCode, Bundle args) {
        Intent intent = new Intent(from, GroceryMrnModalActivity.class);
        if (args != null) {
            intent.putExtra(ARGS_KEY, args);
        }
        // A result is requested only when launched from an Activity with a nonzero requestCode;
        // any other Context gets a plain start.
        if (from instanceof Activity && requestCode != 0) {
            ((Activity) from).startActivityForResult(intent, requestCode);
        } else {
            from.startActivity(intent);
        }
        // Full-screen mode skips the positioned enter animation, and the transition can be
        // overridden only when from is an Activity.
        if (from instanceof Activity && parseMode(args) == ModeKeys.MODE_NORMAL) {
            Pair<Integer, Integer> transitionAnims = getTransitionAnims(parsePosition(args));
            ((Activity) from).overridePendingTransition(transitionAnims.first, transitionAnims.second);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_mrn_dialog);

        // 屏蔽默认PV/PD采集
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        Statistics.disablePageIdentify(pageInfoKey);
        Statistics.disableAutoPVPD(pageInfoKey);

        Intent intent = getIntent();
        if (intent != null && intent.getBundleExtra(ARGS_KEY) != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            modalFragment = new GroceryMrnModalFragment();

            Bundle args = intent.getBundleExtra(ARGS_KEY);
            // putMrnArgs adds mrn_arg to this same bundle before it becomes the fragment's
            // arguments, so the fragment receives both the raw values and their Uri form.
            putMrnArgs(args);

            //拿到taskKey 构建任务
            taskName = args.getString(METRICS_TASK_NAME_KEY);
            // The task name is kept in taskName so that onDestroy can pass it to SpeedMeter.d; c
            // and createTask follow the same reuse-or-create pattern as the other containers.
            SpeedMeter taskTranslator = SpeedMeter.c(taskName);
            if (taskTranslator != null) {
                taskTranslator.f("INIT");
            } else {
                SpeedMeter.createTask(taskName, true);
            }

            // These ints are put after putMrnArgs has run, so they do not appear in the mrn_arg
            // Uri.
            args.putInt("args_loading_layout_id", getLoadingLayoutId());
            args.putInt("args_error_layout_id", getErrorLayoutId());
            // On re-creation the fragment manager already holds the fragment added earlier, so it
            // is looked up by container id instead of adding a second one, and the new instance
            // made above is discarded.
            if (savedInstanceState == null) {
                modalFragment.setArguments(args);
                transaction.add(R.id.grocery_logistics_mrn_modal_container, modalFragment);
                transaction.commit();
            } else {
                modalFragment = (GroceryMrnModalFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.grocery_logistics_mrn_modal_container);
            }
            // Runs on both paths, so the window is sized and positioned again after re-creation.
            applyWindowMode(args);
        }
    }

    @Override
    public void finish() {
        // The exit animation is set after super.finish: normal mode slides out toward the stored
        // position, and full-screen mode uses no animation.
        super.finish();
        if (mode == ModeKeys.MODE_NORMAL) {
            Pair<Integer, Integer> transitionAnims = getTransitionAnims(position);
            overridePendingTransition(transitionAnims.first, transitionAnims.second);
        } else if (mode == ModeKeys.MODE_FULL_SCREEN) {
            overridePendingTransition(R.anim.logistics_mrn_no_anim, R.anim.logistics_mrn_no_anim);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpeedMeter.d(taskName);
    }

    /**
     * Only values that pass BundleUtils.isBundleSupportedType are added, each through its
     * toString, so key k holding the int 3 yields the query k=3. Returns false only for a null
     * bundle.
     */
    private boolean putMrnArgs(Bundle args) {
        if (args == null) {
            return false;
        }
        Uri.Builder uriBuilder = new Uri.Builder();
        for (String key : args.keySet()) {
            Object obj = args.get(key);
            if (!BundleUtils.isBundleSupportedType(obj)) {
                continue;
            }
            String value = obj.toString();
            uriBuilder.appendQueryParameter(key, value);
        }
        args.putParcelable("mrn_arg", uriBuilder.build());
        return true;
    }

    private void applyWindowMode(Bundle args){
        mode = parseMode(args);
        // 全屏模式
        if (mode == ModeKeys.MODE_FULL_SCREEN) {
            final FrameLayout containerView = findViewById(R.id.grocery_logistics_mrn_modal_container);
            ViewTreeObserver observer = containerView.getViewTreeObserver();
            // Backgrounds are cleared from a pre-draw listener that checks on each draw until an
            // MRNRootView appears inside the container.
            observer.addOnPreDrawListener(new TransparentBackgroundListener(containerView));

            // Full screen fills the window in both directions and reads only the opacity; size and
            // position arguments are ignored.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            applyDimAmount(args);
        } else {
            // Width falls back to match_parent and height to default, which gives 80% of the real
            // screen height when no size keys are given.
            applyWindowSize(args,
                    SizeKeys.MATCH_PARENT,
                    SizeKeys.DEFAULT_VALUE);
            applyGravity(args);
        }
    }

    private void applyDimAmount(Bundle argument){
        String doubleString = "";
        if (null != argument) {
            // Opacity arrives as a string; a missing, empty or unparsable value keeps the 0.5
            // default, while "0.3" dims at 0.3.
            doubleString = argument.getString(OpacityKeys.OPACITY_KEY, "");
        }
        float dimAmount = OpacityKeys.DEFAULT_OPACITY;
        try {
            dimAmount = Float.parseFloat(doubleString);
        } catch (Exception e) {
            Log.w(LOG_TAG, "setOpacity " + e.getMessage());
        }
        getWindow().setDimAmount(dimAmount);
    }

    private void applyWindowSize(Bundle argument,String width,String height) {

        if (argument != null) {
            // Size values are match_parent, default or a number of dp; a key missing from the
            // bundle keeps the value passed in.
            width = argument.getString(SizeKeys.WIDTH_KEY, width);
            height = argument.getString(SizeKeys.HEIGHT_KEY, height);
        }

        int winWidth = DensityUtil.getScreenWidth();
        int winHeight = DensityUtil.getRealScreenHeight();

        boolean isMatch = width.equalsIgnoreCase(SizeKeys.MATCH_PARENT);
        boolean isDefault = width.equalsIgnoreCase(SizeKeys.DEFAULT_VALUE);
        // For width, default behaves like match_parent and keeps the full screen width; a numeric
        // width is cut to whole dp first, e.g. "120.7" becomes 120 dp, and an unparsable one
        // leaves width 0.
        if (!isMatch && !isDefault) {
            winWidth = 0;
            try {
                winWidth = DensityUtil.dp2px((int)Double.parseDouble(width));
            } catch (Exception e) {
                //ignore
            }
        }
        isMatch = height.equalsIgnoreCase(SizeKeys.MATCH_PARENT);
        isDefault = height.equalsIgnoreCase(SizeKeys.DEFAULT_VALUE);
        if (!isMatch) {
            // For height, default means 80% of the real screen height, e.g. 2000 px gives 1600; a
            // number is converted as for width, and unparsable text leaves height 0.
            winHeight = isDefault ? (int)(winHeight * 0.8) : 0;
            if (!isDefault) {
                try {
                    winHeight = DensityUtil.dp2px((int)Double.parseDouble(height));
                } catch (Exception e) {
                    //ignore
                }
            }
        }
        Window win = getWindow();
        if (win != null) {
            win.setLayout(winWidth, winHeight);
        }

    }

    private void applyGravity(Bundle arguments){
        // Stores the position for finish, then applies it twice: the outline rounds the dialog's
        // corners, and the window gravity pins the dialog to the chosen edge.
        position = parsePosition(arguments);
        final FrameLayout container = findViewById(R.id.grocery_logistics_mrn_modal_container);
        // View outlines and clipToOutline need API 21, so older devices keep square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            container.setOutlineProvider(new RoundedOutlineProvider(position));
            container.setClipToOutline(true);
        }

        Window window = getWindow();
        if (window != null) {
            switch (position) {
                case PositionKeys.POSITION_BOTTOM: {
                    window.setGravity(Gravity.BOTTOM);
                    break;
                }
                case PositionKeys.POSITION_TOP: {
                    window.setGravity(Gravity.TOP);
                    break;
                }
                case PositionKeys.POSITION_LEFT: {
                    window.setGravity(Gravity.START);
                    break;
                }
                case PositionKeys.POSITION_RIGHT: {
                    window.setGravity(Gravity.END);
                    break;
                }
                case PositionKeys.POSITION_CENTER: {
                    window.setGravity(Gravity.CENTER);
                    break;
                }
                default: {
                    window.setGravity(Gravity.BOTTOM);
                }
            }
        }

    }

    /**
     * Special string values for WIDTH_KEY and HEIGHT_KEY; any other string is parsed as a dp
     * number.
     */
    public static class SizeKeys {
        static final String WIDTH_KEY = "modal_width";
        static final String HEIGHT_KEY = "modal_height";
        static final String MATCH_PARENT = "match_parent";
        static final String DEFAULT_VALUE = "default";
    }

    /**
     * Positions arrive as decimal strings under POSITION_KEY, e.g. "3" for left; parsePosition
     * accepts only 0 to 4.
     */
    public static class PositionKeys {
        static final String POSITION_KEY = "modal_position";
        static final int POSITION_CENTER = 0;
        static final int POSITION_BOTTOM = 1;
        static final int POSITION_TOP = 2;
        static final int POSITION_LEFT = 3;
        static final int POSITION_RIGHT = 4;
    }

    public static class OpacityKeys {
        static final String OPACITY_KEY = "modal_opacity";
        static final float DEFAULT_OPACITY = 0.5f;
    }

    public static class ModeKeys {
        public static final String MODE_KEY = "modal_mode";
        public static final int MODE_NORMAL = 0; // 普通模式
        public static final int MODE_FULL_SCREEN = 1; // 全屏透明模式
    }

    protected static int parseMode(Bundle argument) {
        if (null == argument) {
            return ModeKeys.MODE_NORMAL;
        }

        String value = argument.getString(ModeKeys.MODE_KEY, "");
        if (TextUtils.isEmpty(value)) {
            return ModeKeys.MODE_NORMAL;
        }

        // Unparsable text leaves 0, which is normal mode, and any number other than 0 or 1 also
        // maps to normal, e.g. "2" gives MODE_NORMAL.
        int mode = 0;
        try {
            mode = Integer.parseInt(value);
        } catch (Exception e) {
        }
        if (mode != ModeKeys.MODE_NORMAL &&
                mode != ModeKeys.MODE_FULL_SCREEN) {
            mode = ModeKeys.MODE_NORMAL;
        }

        return mode;
    }

    protected static int parsePosition(Bundle arguments) {
        if (null == arguments ) {
            return PositionKeys.POSITION_BOTTOM;
        }

        String value = arguments.getString(PositionKeys.POSITION_KEY, "");
        if (TextUtils.isEmpty(value)) {
            return PositionKeys.POSITION_BOTTOM;
        }

        // Unparsable text keeps bottom, and numbers outside 0 to 4 are reset to bottom, e.g. "9"
        // yields POSITION_BOTTOM.
        int position = PositionKeys.POSITION_BOTTOM;
        try {
            position = Integer.parseInt(value);
        } catch (Exception e) {
        }

        if (position < PositionKeys.POSITION_CENTER ||
                position > PositionKeys.POSITION_RIGHT) {
            position = PositionKeys.POSITION_BOTTOM;
        }

        return position;
    }

    /**
     * Returns the enter animation first and the exit animation second; startModal and finish use
     * the same pair for a given position.
     */
    protected static Pair<Integer, Integer> getTransitionAnims(int position) {
        switch (position) {
            case PositionKeys.POSITION_CENTER: {
                return new Pair<>(R.anim.logistics_mrn_dialog_push_center_in, R.anim.logistics_mrn_dialog_push_center_out);
            }
            case PositionKeys.POSITION_TOP: {
                return new Pair<>(R.anim.logistics_mrn_dialog_push_top_in, R.anim.logistics_mrn_dialog_push_top_out);
            }
            case PositionKeys.POSITION_BOTTOM: {
                return new Pair<>(R.anim.logistics_mrn_dialog_push_bottom_in, R.anim.logistics_mrn_dialog_push_bottom_out);
            }
            case PositionKeys.POSITION_LEFT: {
                return new Pair<>(R.anim.logistics_mrn_dialog_push_left_in, R.anim.logistics_mrn_dialog_push_left_out);
            }
            case PositionKeys.POSITION_RIGHT: {
                return new Pair<>(R.anim.logistics_mrn_dialog_push_right_in, R.anim.logistics_mrn_dialog_push_right_out);
            }
            default:
                return new Pair<>(R.anim.logistics_mrn_dialog_push_bottom_in, R.anim.logistics_mrn_dialog_push_bottom_out);
        }
    }



    /**
     * Extends the outline past the screen-side edge by the corner radius, so those corners fall
     * outside the view and only the inner corners show rounded. Center rounds all four corners,
     * and the default case (bottom) extends the bottom edge. The radius is a fixed 10 dp.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class RoundedOutlineProvider extends ViewOutlineProvider {
        private int radius;
        private int mode;

        RoundedOutlineProvider(int mode) {
            super();
            this.mode = mode;
            radius = DensityUtil.dp2px(10.0F);
        }

        @Override
        public void getOutline(View view, Outline outline) {
            switch (mode) {
                case PositionKeys.POSITION_LEFT: {
                    outline.setRoundRect(-radius, 0, view.getWidth(), view.getHeight(), radius);
                    break;
                }
                case PositionKeys.POSITION_RIGHT: {
                    outline.setRoundRect(0, 0, view.getWidth() + radius, view.getHeight(), radius);
                    break;
                }
                case PositionKeys.POSITION_TOP: {
                    outline.setRoundRect(0, -radius, view.getWidth(), view.getHeight(), radius);
                    break;
                }
                case PositionKeys.POSITION_CENTER: {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                    break;
                }
                default: {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight() + radius, radius);
                }
            }

        }
    }

    /**
     * Watches each pre-draw until it finds an MRNRootView inside the container, then makes every
     * view from that root view up to the container transparent and removes itself. It returns
     * true, so no draw is cancelled.
     */
    private static class TransparentBackgroundListener implements ViewTreeObserver.OnPreDrawListener {

        FrameLayout container;
        View contentView;

        TransparentBackgroundListener(FrameLayout container) {
            this.container = container;
            this.contentView = null;
        }

        @Override
        public boolean onPreDraw() {
            if (contentView == null) {
                // The search is depth-first and returns the first MRNRootView found; only
                // ViewGroups are searched or matched.
                View rootView = findMrnRootView(container);
                if (rootView != null) {
                    this.contentView = rootView;
                }
                if (contentView != null) {
                    clearBackgrounds(container, contentView);
                    this.container.getViewTreeObserver().removeOnPreDrawListener(this);
                }
            }
            return true;
        }

        private View findMrnRootView(View parent) {
            if (null == parent) {
                return null;
            }

            if (!(parent instanceof ViewGroup)) {
                return null;
            }

            if (parent instanceof MRNRootView) {
                return parent;
            }

            for (int i = 0; i < ((ViewGroup)parent).getChildCount(); i++) {
                View sub = findMrnRootView(((ViewGroup)parent).getChildAt(i));
                if (sub != null) {
                    return sub;
                }
            }
            return null;
        }

        private void clearBackgrounds(View root, View view) {
            View v = view;
            // Follows parent links upward from the root view, clearing each background; the
            // container itself, where the loop stops, is cleared after it.
            while (v != root) {
                v.setBackgroundColor(Color.TRANSPARENT);
                v = (View) v.getParent();
            }
            v.setBackgroundColor(Color.TRANSPARENT);
        }
    }


    /**
     * Uses the activity's own WindowManager for an Activity and the system service otherwise,
     * returning null if no WindowManager is obtained.
     */
    private static Display getDisplay(Context context) {
        WindowManager wm = null;
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return wm != null ? wm.getDefaultDisplay() : null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results delivered to this activity are also passed to the modal fragment whenever one
        // was added or restored.
        if (modalFragment != null) modalFragment.onActivityResult(requestCode, resultCode, data);
    }
}
