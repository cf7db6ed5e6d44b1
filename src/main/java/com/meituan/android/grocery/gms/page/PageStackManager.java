/*
 * Tracks the app's open activities so they can be finished together, and reacts to account events.
 * init hooks activity lifecycle callbacks that add a weak reference for each created activity,
 * except WelcomeActivity, and drop it on destroy; it then subscribes to account changes once.
 * Login resets to the landing page, a cancelled login finishes every tracked page, and logout
 * clears WebView cookies. Every change to the pages list inside this class holds the list's own
 * lock.
 */
package com.meituan.android.grocery.gms.page;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.CookieManager;

import com.meituan.android.grocery.gms.splash.WelcomeActivity;
import com.meituan.android.mrn.engine.MRNEngineManager;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.service.account.AccountListener;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.base.utils.lifecycle.ActivityLifecycleListener;
import com.meituan.grocery.logistics.route.RouterHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈管理类
 */
public class PageStackManager {

    private static final String INSTANCE = "GMSPageStackManager";
    /**
     * Activities are matched by simple class name, so any activity class named WelcomeActivity, in
     * any package, is left out of the stack.
     */
    private static final List<String> IGNORED_ACTIVITIES =
            new ArrayList<String>() {
                {
                    add(WelcomeActivity.class.getSimpleName());
                }
            };

    /**
     * The holder class defers creating the singleton until getInstance first runs, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        public static PageStackManager INSTANCE = new PageStackManager();
    }

    private PageStackManager() {}

    public static PageStackManager getInstance() {
        return PageStackManager.SingletonHolder.INSTANCE;
    }

    /**
     * Weak references let finished activities be garbage-collected even if a destroy callback is
     * missed; entries are kept in creation order.
     */
    private List<WeakReference<Activity>> pages = new ArrayList<>();
    /**
     * Set after the account listener is added, so repeated calls to registerAccountListener add it
     * only once; lifecycle callbacks are not covered by this flag.
     */
    private boolean registered = false;

    public boolean init(Application application) {
        // A null application returns false with nothing registered.
        if (application == null) {
            return false;
        }
        // 注册生命周期
        registerLifecycleCallbacks(application);
        registerAccountListener();
        return true;
    }

    /** 注册账号回调 */
    public void registerAccountListener() {
        if (registered) {
            return;
        }
        ServiceLoaderUtil.getAccount()
                .addAccountListener(
                        new AccountListener() {

                            @Override
                            public void onLogin() {
                                // 用户登入，回到首页
                                openLandingPage();
                            }

                            @Override
                            public void onLoginCanceled() {
                                // 取消登录，关闭所有页面
                                finishAllPages(false);
                            }

                            @Override
                            public void onLogout() {
                                // 用户登出，清除cookie
                                clearCookies();
                            }
                        });
        registered = true;
    }

    /** 打开首页页面 */
    public void openLandingPage() {
        String url =
                "grocerygms://www.gms.com/mrn?mrn_biz=gms&mrn_entry=xms-landing&mrn_component=landing";
        resetToPage(url);
    }

    /** 清除cookie */
    public void clearCookies() {
        try {
            CookieManager cookieManager;
            // Below API 21 the synchronous removeAllCookie is used. From 21 on, removeAllCookies
            // runs with a null callback, so completion is not awaited.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookie();
                AppLogger.info(INSTANCE, "clearCookie system version lower 21");
            } else {
                cookieManager = CookieManager.getInstance();
                cookieManager.removeAllCookies(null);
                AppLogger.info(INSTANCE, "clearCookie system version higher 21");
            }
        } catch (Exception e) {
            // Failures are only logged, so a logout is never interrupted by cookie clearing.
            AppLogger.info(INSTANCE, "clearCookie error : " + e.getMessage());
        }
    }

    /**
     * 重置跳转指定页面
     *
     * @param jumpUrl 路由
     */
    public void resetToPage(@NonNull String jumpUrl) {
        // Pages are finished before the route opens, so the list is already empty when the new
        // activity's create callback adds it, and that new page survives this reset.
        finishAllPages(true);
        openRoute(jumpUrl);
    }

    /**
     * 清除所有 page
     *
     * @param needClearReactEngine mrn页面需要清除引擎
     */
    private void finishAllPages(boolean needClearReactEngine) {
        // Finished activities are not removed one by one here; the list is cleared at once, and
        // their later destroy callbacks find nothing to remove.
        synchronized (pages) {
            for (int i = 0; i < pages.size(); i++) {
                WeakReference<Activity> weakReference = pages.get(i);
                if (weakReference != null) {
                    Activity activity = weakReference.get();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
            pages.clear();
        }
        // Only resets clear the MRN engines; a cancelled login just closes pages.
        if (needClearReactEngine) {
            // 清除 mrn 引擎
            MRNEngineManager.clearAll();
        }
    }

    /**
     * 打开新页面
     *
     * @param jumpUrl 路由
     */
    private void openRoute(String jumpUrl) {
        // FLAG_ACTIVITY_NEW_TASK is required because the start comes from the application context
        // rather than an activity.
        RouterHelper.openUrlForResult(
                AppContext.getApplication(), Intent.FLAG_ACTIVITY_NEW_TASK, jumpUrl, 2);
    }

    /**
     * 注册生命周期
     *
     * @param application application 对象
     */
    private void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(
                new ActivityLifecycleListener() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        // 添加到页面列表
                        if (!IGNORED_ACTIVITIES.contains(activity.getClass().getSimpleName())) {
                            synchronized (pages) {
                                pages.add(new WeakReference<Activity>(activity));
                            }
                        }
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // 从页面列表中删除
                        removePage(activity);
                    }
                });
    }

    /**
     * 从页面栈中移除活动页
     *
     * @param activity 当前页面的 activity 对象
     */
    private void removePage(Activity activity) {
        synchronized (pages) {
            try {
                if (pages == null || pages.size() <= 0) {
                    return;
                }
                int removeIndex = -1;
                // Scanning from the end removes the newest entry for this activity, and only one
                // entry is removed per destroy.
                for (int i = pages.size() - 1; i >= 0; i--) {
                    WeakReference weakReference = pages.get(i);
                    if (weakReference != null && weakReference.get() == activity) {
                        removeIndex = i;
                        break;
                    }
                }
                if (removeIndex >= 0) {
                    pages.remove(removeIndex);
                }
            } catch (Throwable e) {
                AppLogger.error(INSTANCE, "removePage error", e);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers that iterate or change it need to synchronize
     * on it to stay consistent with this class's updates.
     */
    public List<WeakReference<Activity>> getPages() {
        return pages;
    }
}
