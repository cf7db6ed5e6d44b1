/*
 * Links a main and a sub scroll view, given as React tag strings, so that they scroll together
 * vertically, and later undoes the link by token. Binding checks the switch and the request, then
 * queues a UI block that resolves both tags to views. That block posts applyBinding to the main
 * view, which checks maxOffset against the view's vertical range, configures the view, stores the
 * binding and returns its token. Unbinding finds the token in the shared map, queues a UI block
 * that detaches the sub tag, and drops the entry.
 */
package com.meituan.android.mrn.msi.api.nestedscroll;

import android.text.TextUtils;
import android.view.View;

import com.facebook.a.a.b_2;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIBlock;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.views.scroll.e_2;
import com.meituan.android.mrn.config.MRNConfig;
import com.meituan.android.mrn.msi.api.BaseMrnMsiApi;
import com.meituan.android.mrn.msi.api.nestedscroll.bean.BindNestedScrollParams;
import com.meituan.android.mrn.msi.api.nestedscroll.bean.NestedScrollTokenBean;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.bean.MsiCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 嵌套滚动能力，用于处理两级ScrollView的联动。
 *
 *<p>绑定方法：
 * <ol>
 *     <li>向bindNestedScrollViews方法传入需要联动的两个ScrollView的tag
 *     <li>待成功绑定后，返回token唯一标识本次绑定
 * </ol>
 *<p>请确保每一个绑定都使用配对的解绑方法unbindNestedScrollViews解除。
 */
public class NestedScrollApi extends BaseMrnMsiApi {
    private static final String TAG = "NestedScrollApi";

    private static final int ERR_DISABLED_BY_HORN = 1000;  // 被horn开关禁用
    private static final int ERR_UNSUPPORTED_VIEW = 1001;  // 只支持多级ScrollView的联动
    private static final int ERR_INVALID_TOKEN = 1002;  // 无效的token，请确保每个token一一对应绑定过
    private static final int ERR_UNSUPPORTED_DIRECTION = 1003;  // 只支持竖直方向的联动
    private static final int ERR_CATCH = 1004;  // 兜底try-catch
    private static final int ERR_MAX_OFFSET_EXCEEDED = 1005;  // maxOffset超过可滚动距离

    /**
     * Bindings keyed by token, such as "12_34". The posted runnable writes to the map and the API
     * calls read it; a ConcurrentHashMap needs no extra locking for this. Binding the same pair
     * twice replaces the entry.
     */
    private final Map<String, ScrollBinding> bindings = new ConcurrentHashMap<>();

    @MsiApiMethod(name = "bindNestedScrollViews", request = BindNestedScrollParams.class, scope = "mrn")
    public void bindNestedScrollViews(BindNestedScrollParams params, MsiCallback callback) {
        if (!checkParams(params, callback, "bindNestedScrollViews")) {
            return;
        }
        // Only 0, vertical, is accepted; any other value ends with ERR_UNSUPPORTED_DIRECTION
        // before any view lookup.
        if (params.scrollDirection != 0) {
            callback.onError("当前scrollDirection仅支持纵向", ApiErrorInfo.failure(ERR_UNSUPPORTED_DIRECTION));
            return;
        }

        try {
            // The tags stay strings until the UI block, where Integer.parseInt throws
            // NumberFormatException for a null or non-numeric tag.
            ScrollBinding binding = new ScrollBinding(params.mainScrollViewTag, params.subScrollViewTag, params.scrollDirection, params.maxOffset);
            // The lookup is queued with addUIBlock, so the tags resolve when the UI manager runs
            // the block; the callback is answered from there, not from this method.
            getReactContext(callback).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    resolveScrollViews(binding, callback, nativeViewHierarchyManager);
                }
            });
        } catch (Throwable t) {
            // Failures from getting the context or module, including getReactContext's
            // AssertionError, are reported as ERR_CATCH.
            b_2.d(TAG + "@bindNestedScrollViews", "catch error: " + t.getMessage());
            callback.onError("catch error", ApiErrorInfo.failure(ERR_CATCH));
        }
    }

    /**
     * 绑定的核心逻辑
     */
    private void resolveScrollViews(ScrollBinding binding, MsiCallback callback, NativeViewHierarchyManager nativeViewHierarchyManager) {
        View viewPager = nativeViewHierarchyManager.resolveView(Integer.parseInt(binding.mainScrollViewTag));
        View scrollView = nativeViewHierarchyManager.resolveView(Integer.parseInt(binding.subScrollViewTag));
        // If either view is not an e_2, null included, the call ends with ERR_UNSUPPORTED_VIEW.
        if (viewPager instanceof e_2 && scrollView instanceof e_2) {
            // Posting to the main view's queue, instead of calling applyBinding directly, makes it
            // run after this UI block returns.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    applyBinding(viewPager, binding, callback);
                }
            });
        } else {
            callback.onError("不支持的View", ApiErrorInfo.failure(ERR_UNSUPPORTED_VIEW));
        }
    }

    private void applyBinding(View inViewPager, ScrollBinding binding, MsiCallback msiContext) {
        e_2 viewPager = (e_2) inViewPager;
        int maxScrollDistance = viewPager.getMaxVerticalScrollRange();

        // Example: a maxOffset of 500 against a range of 300 fails with ERR_MAX_OFFSET_EXCEEDED
        // and changes nothing; the default of -1 passes any range of -1 or more.
        if (binding.maxOffset > maxScrollDistance) {
            String errorMsg = "maxOffset(" + binding.maxOffset + ") exceeds maximum scrollable distance(" + maxScrollDistance + ")";
            b_2.d(TAG + "@bindNestedScrollViews", errorMsg);
            msiContext.onError(errorMsg, ApiErrorInfo.failure(ERR_MAX_OFFSET_EXCEEDED));
            return;
        }

        // 原生父PageView开始滑动当前页时，将子ScrollView加入交互列表
        viewPager.a(binding.subScrollViewTag, binding.maxOffset);
        viewPager.setVerticalOnly(true);

        // 保存联动信息，用于解绑
        bindings.put(binding.getToken(), binding);

        // The returned token equals the map key, so passing it to unbindNestedScrollViews finds
        // this binding.
        msiContext.onSuccess(new NestedScrollTokenBean(binding.getToken()));
    }

    @MsiApiMethod(name = "unbindNestedScrollViews", request = NestedScrollTokenBean.class, scope = "mrn")
    public void unbindNestedScrollViews(NestedScrollTokenBean tokenBean, MsiCallback callback) {
        if (!checkParams(tokenBean, callback, "unbindNestedScrollViews")) {
            return;
        }

        String token = tokenBean.token;
        // An empty token, or one with no entry (for example one already unbound), fails with
        // ERR_INVALID_TOKEN before any UI work.
        if (TextUtils.isEmpty(token) || bindings.get(token) == null) {
            b_2.d(TAG, "invalid token");
            callback.onError("invalid token", ApiErrorInfo.failure(ERR_INVALID_TOKEN));
            return;
        }

        try {
            ScrollBinding scrollBinding = bindings.get(token);
            getReactContext(callback).getNativeModule(UIManagerModule.class).addUIBlock(new UIBlock() {
                @Override
                public void execute(NativeViewHierarchyManager nativeViewHierarchyManager) {
                    unbindScrollViews(scrollBinding, token, callback, nativeViewHierarchyManager);
                }
            });
        } catch (Throwable t) {
            b_2.d(TAG + "@unbindNestedScrollViews", "catch error: " + t.getMessage());
            callback.onError("catch error", ApiErrorInfo.failure(ERR_CATCH));
        }
    }

    final void unbindScrollViews(ScrollBinding binding, String token, MsiCallback callback, NativeViewHierarchyManager nativeViewHierarchyManager) {
        // Only the main view is resolved; the sub view is named to it by its tag string alone.
        View viewPager = nativeViewHierarchyManager.resolveView(Integer.parseInt(binding.mainScrollViewTag));
        if (viewPager instanceof e_2) {
            ((e_2) viewPager).a(binding.subScrollViewTag);
            // 移除绑定信息
            bindings.remove(token);
            // 将信息返回给调用者
            callback.onSuccess(new NestedScrollTokenBean(binding.getToken()));
        } else {
            // When the main view is gone or of another type, the entry stays in the map.
            callback.onError("不支持的View", ApiErrorInfo.failure(ERR_UNSUPPORTED_VIEW));
        }
    }

    /* 校验horn开关与参数，不通过时回调错误 */
    private boolean checkParams(Object params, MsiCallback callback, String method) {
        // The switch is checked first, so while it is disabled even a null request reports
        // ERR_DISABLED_BY_HORN, marked notAvailable rather than failure.
        if (MRNConfig.getInstance().isNestedScrollDisabled()) {
            b_2.d(TAG, method + " disabled by horn");
            callback.onError("disabled by horn", ApiErrorInfo.notAvailable(ERR_DISABLED_BY_HORN));
            return false;
        }
        if (params == null) {
            b_2.d(TAG, method + " param is null");
            callback.onError("param is null", ApiErrorInfo.failure(29999));
            return false;
        }
        return true;
    }

    /**
     * One requested link between a main and a sub view; its fields are copied from the request.
     */
    static class ScrollBinding {
        public String mainScrollViewTag;
        public String subScrollViewTag;
        public int scrollDirection;
        public int maxOffset;

        public ScrollBinding(String mainScrollViewTag, String subScrollViewTag, int scrollDirection, int maxOffset) {
            this.mainScrollViewTag = mainScrollViewTag;
            this.subScrollViewTag = subScrollViewTag;
            this.scrollDirection = scrollDirection;
            this.maxOffset = maxOffset;
        }

        /**
         * The token is the two tags joined by an underscore: main "12" and sub "34" give "12_34",
         * so the same pair always maps to the same key.
         */
        public String getToken() {
            return mainScrollViewTag + "_" + subScrollViewTag;
        }
    }
}
