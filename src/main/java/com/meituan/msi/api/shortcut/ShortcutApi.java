/*
 * Adds, updates, deletes or queries a desktop shortcut or widget, and pins a shortcut from a key,
 * name, picture and action. Each entry point validates its params, builds an ACTION_VIEW intent
 * for this app's package, and calls createShortcut with an operation code: 1 add, 17 update, 256
 * delete, 16 query. createShortcut checks OS and device support. It then runs the operation at
 * once, or first downloads the icon with Picasso. performShortcutOperation sends the code to
 * ShortcutUtils and reports through the MsiCallback. iconTargets holds pending image loads between
 * these steps.
 */
package com.meituan.msi.api.shortcut;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiErrorInfo;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.MsiCallback;
import com.sankuai.common.utils.shortcut.ShortcutInfoCompat;
import com.sankuai.common.utils.shortcut.ShortcutResult;
import com.sankuai.common.utils.shortcut.ShortcutUtils;
import com.sankuai.common.utils.shortcut.WidgetProvider;
import com.sankuai.meituan.serviceloader.ServiceLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * 添加、删除、更新、查询桌面快捷方式，仅支持 API 26 及以上。
 * </p>
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class ShortcutApi implements IMsiApi {

    /**
     * Sent with onError when addShortcutToDesktop finds the shortcut already present.
     */
    static final int ERROR_SHORTCUT_EXISTS_CODE = 10005;
    /**
     * Sent through ApiErrorInfo.ofResource when Picasso reports that the icon load failed.
     */
    static final int ERROR_LOAD_IMAGE_CODE = 20003;
    /**
     * Used both for an unsuccessful ShortcutUtils result and when neither a bitmap nor an app icon
     * is available.
     */
    private static final int ERROR_OPERATION_CODE = 21002;

    /**
     * Thrown by checkSupport when the OS is below Android O.
     */
    private static final int ERROR_LOWER_VERSION_CODE = 10006;
    /**
     * Thrown by checkSupport when ShortcutUtils rejects the type and operation pair on this
     * device.
     */
    private static final int ERROR_NOT_SUPPORT_CODE = 10007;

    /**
     * Intent extra names: appId and scene go only on the two app-id actions, and redirectUrl goes
     * on custom-activity or scheme launches.
     */
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_SCENE = "scene";
    private static final String KEY_REDIRECT_URL = "redirectUrl";
    /**
     * Scene value put on every app-id launch intent.
     */
    private static final int SCENE_DEFAULT = 1023;

    /**
     * Default components used when the pin action names an app id and no custom activity is given.
     */
    private static final String MMP_ACTIVITY_CLASS = "com.meituan.mmp.lib.RouterCenterActivity";
    private static final String MSC_ACTIVITY_CLASS = "com.meituan.msc.modules.container.MSCActivity";

    /**
     * Strong references to in-flight icon loads; each target removes itself when Picasso reports a
     * load or a failure.
     */
    private final Set<Target> iconTargets = new HashSet<>();

    public ShortcutApi() {
    }

    @MsiApiMethod(name = "updateShortcut", onUiThread = true, request = ShortcutParams.class)
    public void updateShortcut(ShortcutParams params, MsiCallback callback) throws ApiException {
        // Runs before any intent is built, so a missing label, target or icon fails with 29999
        // before device support is even checked.
        validateParams(params, 17);
        // Null for type 3; any other type gets a plain VIEW intent whose data is target.
        Intent intent = buildIntentForType(params.target, params.shortcutType);
        createShortcut(17, params, callback, true, intent);
    }

    @MsiApiMethod(name = "addShortcut", onUiThread = true, request = ShortcutParams.class)
    public void addShortcut(ShortcutParams params, MsiCallback callback) throws ApiException {
        validateParams(params, 1);
        Intent intent = buildIntentForType(params.target, params.shortcutType);
        // useCustomDialog is fixed to true here, so addShortcutToDesktop never shows the tip
        // dialog for this entry.
        createShortcut(1, params, callback, true, intent);
    }

    @MsiApiMethod(name = "deleteShortcut", onUiThread = true, request = ShortcutParams.class)
    public void deleteShortcut(ShortcutParams params, MsiCallback callback) throws ApiException {
        // Skips validation and passes a null intent; createShortcut handles code 256 without
        // loading an icon.
        createShortcut(256, params, callback, true, null);
    }

    @MsiApiMethod(name = "queryShortcut", onUiThread = true, request = ShortcutParams.class, response = QueryShortcutResponse.class)
    public void queryShortcut(ShortcutParams params, MsiCallback callback) throws ApiException {
        // Query is code 16, so validateParams does not demand an icon and createShortcut skips the
        // download.
        validateParams(params, 16);
        Intent intent = buildIntentForType(params.target, params.shortcutType);
        createShortcut(16, params, callback, true, intent);
    }

    @MsiApiMethod(name = "addPinShortcut", onUiThread = true, request = PinShortcutParams.class)
    public void addPinShortcut(PinShortcutParams params, MsiCallback callback) throws ApiException {
        // Checked as type 2 with the add operation, matching the shortcutType and code used below.
        ShortcutApi.checkSupport(2, 1);
        //转换，共享逻辑
        ShortcutParams shortcutParams = new ShortcutParams();
        // key becomes the id and name the label; no target is set because the intent is built
        // straight from action and protocol.
        shortcutParams.id = params.key;
        shortcutParams.label = params.name;
        shortcutParams.shortcutType = 2;
        shortcutParams.icon = params.picUrl;
        // Example: action scope.mmpAppId, protocol "abc" and no custom activity give an intent to
        // RouterCenterActivity with appId "abc", scene 1023 and no data.
        Intent intent = buildLaunchIntent(params.action, params.customSchemeActivity, params.protocol);
        // The request's useCustomDialog decides whether addShortcutToDesktop shows the tip dialog.
        createShortcut(1, shortcutParams, callback, params.useCustomDialog, intent);
    }


    /**
     * Throws instead of returning a flag, so any failure ends the calling API method with the
     * exception. It applies two gates in order: the OS level, then ShortcutUtils.isSupported for
     * the type and operation.
     */
    public static void checkSupport(int type, int operation) throws ApiException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new ApiException("not support lower O", 1, ERROR_LOWER_VERSION_CODE);
        }

        if (!ShortcutUtils.isSupported(MsiEnvironment.getContext(), type, operation)) {
            throw new ApiException(type + "not support" + operation, 1, ERROR_NOT_SUPPORT_CODE);
        }
    }

    /**
     * Every missing field throws with 29999. Which fields are needed depends on shortcutType and,
     * for types 1 and 2, on the operation. Example: a type 2 update with label and target but an
     * empty icon throws the icon error, while the same params pass for query.
     */
    private void validateParams(ShortcutParams params, int operation) throws ApiException {
        if (params.shortcutType == 2 || params.shortcutType == 1) {
            if (TextUtils.isEmpty(params.label) || TextUtils.isEmpty(params.target)) {
                throw new ApiException("label、target must not null when add shortCut on shortcutType:" + params.shortcutType, 2, 29999);
            }
            // Only add and update download and attach an icon in createShortcut, so only they
            // require one.
            if (operation == 1 || operation == 17) {
                if (TextUtils.isEmpty(params.icon)) {
                    throw new ApiException("icon must not null when add shortCut on shortcutType:" + params.shortcutType, 2, 29999);
                }
            }
        }

        // Type 3 needs no target because buildIntentForType gives it no intent, but its provider
        // id selects the WidgetProvider.
        if (params.shortcutType == 3) {
            if (TextUtils.isEmpty(params.widgetProviderId) || TextUtils.isEmpty(params.label)) {
                throw new ApiException("widgetProviderId or label must not null on shortcutType :" + params.shortcutType, 2, 29999);
            }
        }
    }

    @Nullable
    private Intent buildIntentForType(String target, int type) {
        if (type == 3) {
            return null;
        }
        return buildLaunchIntent(null, null, target);
    }

    @NonNull
    private Intent buildLaunchIntent(@Nullable String action, @Nullable String activityName, @NonNull String url) {
        Context context = MsiEnvironment.getContext();
        Intent intent = new Intent().setAction(Intent.ACTION_VIEW).setPackage(context.getPackageName());
        // App-id actions launch an explicit component and carry the id as an extra rather than as
        // data.
        if (TextUtils.equals(action, PinShortcutParams.MMP_APPID)) {
            if (TextUtils.isEmpty(activityName)) {
                activityName = MMP_ACTIVITY_CLASS;
            }
            intent.setComponent(new ComponentName(context, activityName)).putExtra(KEY_APP_ID, url).putExtra(KEY_SCENE, SCENE_DEFAULT);
        } else if (TextUtils.equals(action, PinShortcutParams.MSC_APPID)) {
            if (TextUtils.isEmpty(activityName)) {
                activityName = MSC_ACTIVITY_CLASS;
            }
            intent.setComponent(new ComponentName(context, activityName)).putExtra(KEY_APP_ID, url).putExtra(KEY_SCENE, SCENE_DEFAULT);
        } else {
            if (!TextUtils.isEmpty(activityName)) {
                // A custom activity receives url both as data and as redirectUrl.
                intent.setComponent(new ComponentName(context.getPackageName(), activityName));
                intent.setData(Uri.parse(url));
                intent.putExtra(KEY_REDIRECT_URL, url);
            } else {
                // Without a custom activity the intent resolves by its data. redirectUrl is added
                // only for the scheme action, so the null action from buildIntentForType gets data
                // alone.
                intent.setData(Uri.parse(url));
                if (TextUtils.equals(action, PinShortcutParams.SCHEME)) {
                    intent.putExtra(KEY_REDIRECT_URL, url);
                }
            }
        }
        return intent;
    }

    /**
     * Source-only marker for int parameters that hold the operation codes 1, 16, 17 or 256; it
     * declares no values, so the compiler checks nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationType {
    }

    /**
     * Exceptions from checkSupport propagate synchronously. Every later outcome arrives through
     * callback, either immediately or after the icon download.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createShortcut(@OperationType int operation, @NonNull ShortcutParams info, @NonNull MsiCallback callback, boolean useCustomDialog, @Nullable Intent launchIntent) throws ApiException {
        checkSupport(info.shortcutType, operation);
        // The download is skipped for type 3, for an empty icon URL, and for delete and query.
        // These cases run synchronously with no icon set on the builder.
        if (info.shortcutType == 3 || TextUtils.isEmpty(info.icon) || operation == 256 || operation == 16) {
            performShortcutOperation(operation, buildShortcutInfo(launchIntent, info).build(), callback, useCustomDialog, info.shortcutType);
            return;
        }

        // 需要图标时，先加载图标再执行操作
        ActivityManager activityManager = (ActivityManager) MsiEnvironment.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // The launcher's large icon size in pixels; the downloaded image is resized to this
        // square.
        int iconSize = activityManager.getLauncherLargeIconSize();

        // Built before the download so the callback only has to add the icon.
        final ShortcutInfoCompat.Builder builder = this.buildShortcutInfo(launchIntent, info);

        // The image loader holds its target weakly, so the pending target is kept here until it is called.
        Target iconTarget = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // Removed first so the strong reference is released whatever the outcome.
                iconTargets.remove(this);
                // The app's launcher icon is the fallback when the bitmap is null. A resource id
                // of 0 means the app has none, and the call then reports an error.
                int iconId = MsiEnvironment.getContext().getApplicationInfo().icon;
                if (iconId != 0 || bitmap != null) {
                    builder.setIcon(bitmap != null ? Icon.createWithBitmap(bitmap) : Icon.createWithResource(MsiEnvironment.getContext(), iconId));
                    performShortcutOperation(operation, builder.build(), callback, useCustomDialog, info.shortcutType);
                } else {
                    callback.onError(500, "Get desktop widget icon failed", ApiErrorInfo.of(ERROR_OPERATION_CODE));
                }
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                iconTargets.remove(this);
                // Failure reports an error directly; the app icon fallback is not tried here.
                callback.onError(500, "Failed to load image", ApiErrorInfo.ofResource(ERROR_LOAD_IMAGE_CODE));
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        // Added before into(), because a cached image can call onBitmapLoaded inside into(), and
        // its remove must find the entry.
        iconTargets.add(iconTarget);
        Picasso.with(MsiEnvironment.getContext()).load(info.icon).resize(iconSize, iconSize).into(iconTarget);
    }

    @NonNull
    private ShortcutInfoCompat.Builder buildShortcutInfo(@Nullable Intent intent, @NonNull ShortcutParams client) {
        Context context = MsiEnvironment.getContext();
        List<WidgetProvider> providers = ServiceLoader.getServices(WidgetProvider.class, client.widgetProviderId);
        WidgetProvider provider = providers.isEmpty() ? null : providers.get(0);
        Class providerClass = provider == null ? null : provider.getProviderClass();
        RemoteViews remoteViews = provider == null ? null : provider.createRemoteViews(context, client.label, client.remoteViewsInfo);
        // The label fills the short, long, disabled and widget labels. The same intent, possibly
        // null, serves as the launch intent, main intent and click intent. No icon is set here.
        return new ShortcutInfoCompat.Builder()
                .setId(client.id)
                .setLongLived(false)
                .setShortLabel(client.label)
                .setLongLabel(client.label).setDisabledMessage(client.label).setIntents(new Intent[]{intent})
                .setIntent(intent)
                .setClickIntent(intent)
                .setWidgetProviderClass(providerClass)
                .setRemoteViews(remoteViews)
                .setWidgetLabel(client.label);
    }


    /**
     * Add goes through the duplicate check and the tip dialog. Code 16, or any other unmatched
     * code, runs the existence query.
     */
    private void performShortcutOperation(@OperationType int operation, @NonNull ShortcutInfoCompat shortcutInfo, @NonNull MsiCallback callback, boolean useCustomDialog, int shortcutType) {
        Context context = MsiEnvironment.getContext();
        switch (operation) {
            case 1: {
                addShortcutToDesktop(shortcutInfo, callback, useCustomDialog, shortcutType);
                break;
            }
            case 256: {
                // Delete and update report through handleOperationResult, so failures use onFail
                // rather than onError.
                ShortcutResult result = ShortcutUtils.deleteShortcut(context, shortcutInfo, shortcutType);
                handleOperationResult(result, callback);
                break;
            }
            case 17: {
                ShortcutResult result = ShortcutUtils.updateShortcut(context, shortcutInfo, shortcutType);
                handleOperationResult(result, callback);
                break;
            }
            default: {
                // A query never fails at this level: absence is a successful response with exists
                // false.
                boolean result = ShortcutUtils.isShortcutExists(context, shortcutInfo, shortcutType);
                callback.onSuccess(new QueryShortcutResponse(result));
                break;
            }
        }
    }

    /**
     * 快捷方式已存在时回调错误；未使用自定义弹窗时先弹出提示，再添加到桌面。
     */
    private void addShortcutToDesktop(@NonNull ShortcutInfoCompat shortcutInfo, @NonNull final MsiCallback callback, boolean useCustomDialog, int shortcutType) {
        Context context = MsiEnvironment.getContext();

        // Checked before the dialog, so an existing shortcut never triggers it.
        if (ShortcutUtils.isShortcutExists(context, shortcutInfo, shortcutType)) {
            callback.onError(500, "The shortcut already exists", ApiErrorInfo.of(ERROR_SHORTCUT_EXISTS_CODE));
            return;
        }

        // The dialog needs an activity; without one the add goes ahead with no prompt.
        if (!useCustomDialog && callback.getActivity() != null) {
            new ShortcutTipDialog.Builder()
                    .setActivity(callback.getActivity())
                    .setTitle("已尝试添加到桌面")
                    .setMessage("若添加失败，请前往系统设置，为当前应用打开\"创建桌面快捷方式\"权限")
                    .setConfirmText("知道了")
                    .setListener(new ShortcutTipDialog.OnButtonClickListener() {
                        @Override
                        public void onNegativeClick(ShortcutTipDialog dialog) {
                        }

                        @Override
                        public void onPositiveClick(ShortcutTipDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build()
                    .show();
        }
        // Runs right after show(). The dialog's buttons only dismiss it and do not affect the add.
        ShortcutResult result = ShortcutUtils.addShortcut(context, shortcutInfo, shortcutType);
        this.handleOperationResult(result, callback);
    }

    private void handleOperationResult(@NonNull ShortcutResult result, @NonNull MsiCallback callback) {
        // The failure text combines the ShortcutUtils code and message and is sent with onFail and
        // the operation error code. Success returns an empty string.
        if (!result.isSuccess()) {
            callback.onFail("operation error:" + result.getCode() + " msg:" + result.getMessage(),
                    ApiErrorInfo.of(ERROR_OPERATION_CODE));
        } else {
            callback.onSuccess((Object) "");
        }
    }
}
