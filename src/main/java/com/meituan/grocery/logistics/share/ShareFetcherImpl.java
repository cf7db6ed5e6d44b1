/*
 * Turns share requests into Android share intents and reports each outcome through a c_2 callback.
 * share either copies request fields into a ShareBaseBean for the ShareActivity panel or, when
 * request.a equals ERROR_CODE_OFFSET, shares text directly or routes the url in request.c by
 * scheme to a network download, a local uri or a screen capture. Downloaded and captured bitmaps
 * all end in shareBitmapFile, which saves a cache PNG and shares it through a FileProvider content
 * uri. Result codes go through buildResult; downloads run on a one-off background thread and React
 * Native captures run inside a UIManager UI block.
 */
package com.meituan.grocery.logistics.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dianping.titans.js.c_2;
import com.dianping.titans.js.e_2;
import com.dianping.titansmodel.apimodel.g_2;
import com.dianping.titansmodel.k;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.NativeViewHierarchyManager;
import com.facebook.react.uimanager.UIManagerModule;
import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.grocery.logistics.base.config.AppConfig;
import com.meituan.grocery.logistics.base.config.AppContext;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.lifecycle.ApplicationStatusHelper;
import com.meituan.grocery.logistics.jservice.share.IShareFetcher;
import com.meituan.grocery.logistics.mrn.service.MrnContextHolder;
import com.meituan.grocery.logistics.share.bean.HttpParam;
import com.meituan.grocery.logistics.share.bean.ParamSupplier;
import com.meituan.grocery.logistics.share.bean.ScreenParam;
import com.meituan.grocery.logistics.share.utils.URLUtils;
import com.meituan.grocery.logistics.web.container.WebActivity;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ScheduledExecutorService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareFetcherImpl implements IShareFetcher {
    private static final String LOG_TAG = "ShareFetcherImpl";
    private static final String SHARE_SCENE = "share";
    private static final String FILE_PROVIDER_SCENE = "file_provider";
    private static final String SCREENSHOT_SCENE = "screenshot";
    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";
    private static final String KNB_MEDIA_SCHEME = "knb-media";
    private static final String CONTENT_SCHEME = "content";
    private static final String FILE_SCHEME = "file";

    /**
     * Local failure codes; buildResult subtracts ERROR_CODE_OFFSET from each before it reaches the
     * callback, while fetchShareInfo puts ERROR_JSON_PARSE into its result unchanged.
     */
    private static final int ERROR_GENERIC = 10;
    private static final int ERROR_ILLEGAL_URL = 20;
    private static final int ERROR_UNSUPPORTED_SCHEME = 30;
    private static final int ERROR_PARAM = 40;
    private static final int ERROR_SHARE_EXCEPTION = 50;
    private static final int ERROR_DOWNLOAD = 60;
    private static final int ERROR_SAVE_FAILED = 70;
    private static final int ERROR_JSON_PARSE = 90;
    private static final int ERROR_FILE_PROVIDER_NULL = 80;
    private static final int ERROR_INVALID_BITMAP = 200;
    private static final int ERROR_FILE_SCHEME_ON_N = 400;
    private static final int ERROR_NOT_MRN_PAGE = 1000;

    private static final String SHARE_SUCCESS_MESSAGE = "打开系统分享成功";
    private static final int ERROR_CODE_OFFSET = 1919511873;

    /**
     * A null request fails with ERROR_PARAM; otherwise request.a chooses between the ShareActivity
     * panel and the local text, image or screenshot paths below.
     */
    @Override
    public void share(g_2 request, c_2<k> mcManager) {
        if (request == null) {
            mcManager.failCallback(buildResult(ERROR_PARAM, "param error"));
            return;
        }
        // Any other value of request.a copies request fields f, g, c, b and n into the bean and
        // opens ShareActivity without invoking mcManager.
        if (request.a != ERROR_CODE_OFFSET) {
            ShareBaseBean shareBaseBean = new ShareBaseBean("","");
            shareBaseBean.a(request.f);
            shareBaseBean.b(request.g);
            shareBaseBean.c(request.c);
            shareBaseBean.d(request.b);
            shareBaseBean.e(false);
            shareBaseBean.u(request.n);
            Intent intent = new Intent(AppContext.getApplication().getApplicationContext(), ShareActivity.class);
            intent.putExtra("extra_share_data", shareBaseBean);
            // The intent is started from the application context, which has no task of its own, so
            // Android requires FLAG_ACTIVITY_NEW_TASK for the launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getApplication().startActivity(intent);
            return;
        }

        // Non-empty text in request.f takes priority; request.c is only read as a url when f is
        // empty.
        if (!TextUtils.isEmpty(request.f)) {
            shareText(request.f, mcManager);
        } else {
            String scheme = URLUtils.getScheme2(request.c);
            if (TextUtils.isEmpty(scheme)) {
                mcManager.failCallback(buildResult(ERROR_ILLEGAL_URL, "url is not legal"));
                return;
            }

            dispatchByScheme(request.c, scheme, mcManager);
        }
    }

    /**
     * The "image" and "panel" keys are mandatory because getString throws when either is missing;
     * a null object returns without touching the callback.
     */
    @Override
    public void shareFromJson(JSONObject jsonObject, c_2<k> iCallback) {
        if (jsonObject != null) {
            ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
            try {
                shareBaseBean.d(jsonObject.getString("image"));
                shareBaseBean.u(jsonObject.getString("panel"));
                shareBaseBean.a("");
                shareBaseBean.b("");
                shareBaseBean.c("");
            } catch (JSONException error) {
                iCallback.failCallback(buildResult(ERROR_JSON_PARSE, "json parse error"));
                AppLogger.error(LOG_TAG, error.toString());
                return;
            }
            shareBaseBean.e(true);
            Intent intent = new Intent(AppContext.getApplication().getApplicationContext(), ShareActivity.class);
            intent.putExtra("extra_share_data", shareBaseBean);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getApplication().startActivity(intent);
        }
    }

    /**
     * Requires all seven keys miniProgramId, path, title, url, content, image and panel; a missing
     * one fails with an e_2 result built directly rather than through buildResult, so the callback
     * sees 90 rather than a shifted code.
     */
    @Override
    public void fetchShareInfo(JSONObject jsonObject, c_2<e_2> iCallback) {
        if (jsonObject != null) {
            ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
            try {
                shareBaseBean.p(jsonObject.getString("miniProgramId"));
                shareBaseBean.o(jsonObject.getString("path"));
                shareBaseBean.a(jsonObject.getString("title"));
                shareBaseBean.c(jsonObject.getString("url"));
                shareBaseBean.b(jsonObject.getString("content"));
                shareBaseBean.d(jsonObject.getString("image"));
                shareBaseBean.u(jsonObject.getString("panel"));
            } catch (JSONException error) {
                e_2 callback = new e_2();
                callback.errorCode = ERROR_JSON_PARSE;
                callback.errorMsg = "参数解析异常，请检查是否缺少参数";
                iCallback.failCallback(callback);
                AppLogger.error(LOG_TAG, error.toString());
                return;
            }
            Intent intent = new Intent(AppContext.getApplication().getApplicationContext(), ShareActivity.class);
            intent.putExtra("extra_share_data", shareBaseBean);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getApplication().startActivity(intent);
        }
    }

    /**
     * Returns true for every request, including null; validation happens later in share.
     */
    @Override
    public boolean canShare(g_2 request) {
        return true;
    }

    /**
     * Routes by scheme: http and https download the image first, the screenshot scheme captures
     * the screen, knb-media unwraps its url query value, content uris go straight to the chooser,
     * and file uris only below Android 7.0.
     */
    private void dispatchByScheme(String fullUrl, String scheme, c_2<k> mcManager) {
        if (HTTP_SCHEME.equals(scheme) || HTTPS_SCHEME.equals(scheme)) {
            shareNetworkImage(fullUrl, mcManager);
        } else if (SCREENSHOT_SCENE.equals(scheme)) {
            shareScreenshot(fullUrl, mcManager);
        } else if (KNB_MEDIA_SCHEME.equals(scheme)) {
            // The inner uri is taken from the url query parameter and then shared as a local
            // image, so it must itself be a uri the receiving app can open.
            String content = URLUtils.getParamValue(fullUrl, "url");
            if (TextUtils.isEmpty(content)) {
                mcManager.failCallback(buildResult(ERROR_PARAM, "knb-media no content url"));
                return;
            }

            shareLocalImage(content, mcManager);
        } else if (CONTENT_SCHEME.equals(scheme)) {
            shareLocalImage(fullUrl, mcManager);
        } else if (FILE_SCHEME.equals(scheme)) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mcManager.failCallback(buildResult(ERROR_FILE_SCHEME_ON_N, "Android System 24(7.0) and more can not use file:// to share"));
                return;
            }
            shareLocalImage(fullUrl, mcManager);
        } else {
            mcManager.failCallback(buildResult(ERROR_UNSUPPORTED_SCHEME, "unsupported scheme"));
        }
    }

    /**
     * Success means the chooser was opened from the resumed activity, not that anything was sent;
     * any exception while building or starting the chooser becomes ERROR_SHARE_EXCEPTION.
     */
    private void shareText(String textToShare, c_2<k> mcManager) {
        AppLogger.info("ShareFetcherImpl", "toSharText");
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
            shareIntent.setType("text/plain");
            getTopActivity().startActivity(Intent.createChooser(shareIntent, "分享到"));
            mcManager.successCallback(buildResult(0, SHARE_SUCCESS_MESSAGE));
        } catch (Exception e) {
            mcManager.failCallback(buildResult(ERROR_SHARE_EXCEPTION, e.toString()));
        }
    }

    /**
     * The uri string is only parsed, not checked, so an unreadable target shows up in the
     * receiving app rather than here.
     */
    private void shareLocalImage(String uri, c_2<k> mcManager) {
        AppLogger.info("ShareFetcherImpl@toShareImageLocal", "url = " + uri);
        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
            shareIntent.setType("image/*");
            getTopActivity().startActivity(Intent.createChooser(shareIntent, "分享到"));
            mcManager.successCallback(buildResult(0, SHARE_SUCCESS_MESSAGE));
        } catch (Exception e) {
            AppLogger.info("ShareFetcherImpl@toShareImageLocal", "Exception = " + e.toString());
            mcManager.failCallback(buildResult(ERROR_SHARE_EXCEPTION, e.toString()));
        }
    }

    /**
     * saveLocal falls back to false when the url cannot be parsed into an HttpParam, and is copied
     * into finalSaveLocal because the lambda can only capture an effectively final variable.
     */
    private void shareNetworkImage(String url, c_2<k> mcManager) {
        HttpParam httpParam = parseBean(url, HttpParam.class);
        boolean saveLocal = false;
        if (httpParam != null) {
            saveLocal = httpParam.saveLocal;
        }

        boolean finalSaveLocal = saveLocal;

        //后台线程加载图像
        runInBackground(() -> downloadAndShare(url, mcManager, finalSaveLocal));
    }

    /**
     * Picasso's get() loads synchronously and refuses to run on the main thread, which is why this
     * runs through runInBackground; the bitmap is then written and shared from the same worker
     * thread. Load failures end as ERROR_DOWNLOAD, while shareBitmapFile reports its own failures.
     */
    private void downloadAndShare(String url, c_2<k> mcManager, boolean saveLocal) {
        try {
            Bitmap bitmap = getPicasso().load(Uri.parse(url)).noFade().get();
            shareBitmapFile(bitmap, mcManager, saveLocal);
        } catch (Exception e) {
            mcManager.failCallback(buildResult(ERROR_DOWNLOAD, "download from "));
        }
    }

    /**
     * The screenshot url is parsed into a ScreenParam that selects one of four captures: the whole
     * root view, a rectangle of the root view, a React Native view by nativeTag, or a
     * WebActivity's WebView. The checks run in that order, so isWhole wins over every other
     * option.
     */
    private void shareScreenshot(String url, c_2<k> mcManager) {
        ScreenParam param = parseBean(url, ScreenParam.class);
        if (param == null || !param.shouldApply()) {
            mcManager.failCallback(buildResult(ERROR_PARAM, "param error"));
            return;
        }

        Activity activity = getTopActivity();
        View decorView = activity.getWindow().getDecorView();
        View rootView = decorView.getRootView();
        if (param.isWhole()) {
            Bitmap bm = takeScreenshot(rootView);
            shareBitmapFile(bm, mcManager, param.saveLocal);
        } else {
            if (param.isFallbackApplicable()) {
                shareBitmapFile(cropScreenshot(rootView, param.left, param.top, param.right, param.bottom), mcManager, param.saveLocal);
            } else {
                int tag = param.nativeTag;
                // React Native pages resolve the view by tag inside a UIManager UI block; other
                // pages can only be captured when dealWeb is set and the activity is a
                // WebActivity.
                if (activity instanceof MRNBaseActivity) {
                    // The UI block receives the native view hierarchy, which the tag lookup needs.
                    // The capture itself also runs on the UI thread.
                    getReactContext().getNativeModule(UIManagerModule.class).addUIBlock(nativeViewHierarchyManager -> captureViewLater(nativeViewHierarchyManager, tag, mcManager, param));
                } else {
                    if (param.dealWeb && activity instanceof WebActivity) {
                        WebView webView = ((WebActivity) activity).getWebView();
                        // The WebView is drawn at its laid-out size; createBitmap rejects a zero
                        // width or height, so the view must already be laid out.
                        Bitmap webBitmap = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);
                        webView.draw(new Canvas(webBitmap));
                        if (param.isRectValid()) {
                            // The crop uses WebView pixel coordinates: left 10, top 20, right 110,
                            // bottom 220 gives a 100 by 200 bitmap starting at (10, 20), and the
                            // rectangle must fit inside the drawn bitmap or createBitmap throws.
                            webBitmap = Bitmap.createBitmap(webBitmap, param.left, param.top, param.right - param.left, param.bottom - param.top);
                        }
                        shareBitmapFile(webBitmap, mcManager, param.saveLocal);
                    } else {
                        mcManager.failCallback(buildResult(ERROR_NOT_MRN_PAGE, "current is not mrn page"));
                    }
                }
            }
        }
    }

    private void captureViewLater(NativeViewHierarchyManager nativeViewHierarchyManager, int nativeTag, c_2<k> mcManager, ScreenParam param) {
        captureView(nativeViewHierarchyManager, nativeTag, mcManager, param);
    }

    /**
     * The view is resolved from the tag, then cropped when the ScreenParam rectangle is valid or
     * drawn whole; the rectangle is in that view's own coordinates, not the screen's.
     */
    private void captureView(NativeViewHierarchyManager nativeViewHierarchyManager, int nativeTag, c_2<k> mcManager, ScreenParam param) {
        View view = nativeViewHierarchyManager.resolveView(nativeTag);
        AppLogger.info(LOG_TAG, "nativeTag is: " + nativeTag);
        if (view == null) {
            mcManager.failCallback(buildResult(ERROR_NOT_MRN_PAGE, "find view by tag error"));
            return;
        }

        Bitmap bm;
        if (param.isRectValid()) {
            bm = cropScreenshot(view, param.left, param.top, param.right, param.bottom);
        } else {
            bm = takeScreenshot(view);
        }

        shareBitmapFile(bm, mcManager, param.saveLocal);
    }

    /**
     * Every bitmap ends up here. The null-bitmap and empty-authority checks come before any file
     * work, the optional album copy comes next, then the PNG is written under the cache images
     * folder and offered through a FileProvider content uri.
     */
    private void shareBitmapFile(Bitmap bitmap, c_2<k> mcManager, boolean saveLocal) {
        Context context = getTopActivity();

        String imageFileName = System.currentTimeMillis() + ".png";
        // The authority must match a FileProvider the app declares with paths covering the cache
        // images folder; otherwise getUriForFile throws and the catch reports ERROR_SAVE_FAILED.
        String authority = AppConfig.getString(SHARE_SCENE, FILE_PROVIDER_SCENE);
        if (bitmap == null) {
            AppLogger.info(LOG_TAG, "bitmap is null");
            mcManager.failCallback(buildResult(ERROR_INVALID_BITMAP, "bitmap is null"));
            return;
        }

        if (TextUtils.isEmpty(authority)) {
            mcManager.failCallback(buildResult(ERROR_INVALID_BITMAP, "authority is null"));
            return;
        }
        // Album failures are only logged inside saveToAlbum, so the share below still proceeds
        // without the album copy.
        if (saveLocal) {
            saveToAlbum(bitmap);
        }


        try {
            File imagePath = new File(context.getCacheDir(), "images");
            if (!imagePath.exists()) {

                AppLogger.info(LOG_TAG,"mkdirRes = " + imagePath.mkdirs());
            }
            FileOutputStream fos = new FileOutputStream(imagePath + "/" + imageFileName);
            // PNG is lossless, so compress ignores the quality value of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();

            File imagesFile = new File(context.getCacheDir(), "images");
            final File file = new File(imagesFile, imageFileName);

            Uri uri = FileProvider.getUriForFile(context, authority, file);
            if (uri != null) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Grants the chosen target app temporary read access to the content uri; without
                // it the receiver cannot open the cached file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type is resolved by the FileProvider from the file's .png extension.
                intent.setDataAndType(uri, context.getContentResolver().getType(uri));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(intent, "分享图片"));
                mcManager.successCallback(buildResult(0, SHARE_SUCCESS_MESSAGE));
            } else {
                mcManager.failCallback(buildResult(ERROR_FILE_PROVIDER_NULL, "FileProvider.getUriForFile is null"));
            }
        } catch (Exception e) {
            mcManager.failCallback(buildResult(ERROR_SAVE_FAILED, e.toString()));
        }
    }


    /**
     * Draws the view at its measured size; an unmeasured view has zero width or height, which
     * Bitmap.createBitmap rejects with an IllegalArgumentException.
     */
    private Bitmap takeScreenshot(@NotNull View srcView) {
        AppLogger.info("ShareFetcherImpl@takeScreenshot", "useCache = ");
        //将控件变成bitmap
        AppLogger.info(LOG_TAG, srcView.getMeasuredWidth() + "    " + srcView.getMeasuredHeight());
        Bitmap screenshot = Bitmap.createBitmap(srcView.getMeasuredWidth(),
                srcView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        srcView.draw(new Canvas(screenshot));
        return screenshot;
    }

    /**
     * Translating the canvas by (-left, -top) puts the view's point (left, top) at the bitmap
     * origin: left 20, top 50, right 220, bottom 350 yields a 200 by 300 bitmap of that region.
     * right must exceed left and bottom must exceed top, or createBitmap throws.
     */
    private Bitmap cropScreenshot(@NotNull View origin, int left, int top, int right, int bottom) {
        Bitmap screenshot = Bitmap.createBitmap(right - left, bottom - top, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenshot);
        canvas.translate(-left, -top);
        origin.draw(canvas);
        return screenshot;
    }

    /**
     * Inserts a new MediaStore image row and streams the PNG into it; on Android 10 and later the
     * row is placed under Pictures. A null insert result or a stream failure is caught and only
     * logged.
     */
    private void saveToAlbum(Bitmap bitmap) {
        String fileName = System.currentTimeMillis() + ".png";

        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        }

        ContentResolver contentResolver = getTopActivity().getContentResolver();
        Uri target = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            OutputStream outputStream = contentResolver.openOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            AppLogger.info("ShareFetcherImpl@saveToAlbum", "save album error" + e.toString());
        }
    }

    /**
     * A success code of 0 passes unchanged, and any other code is shifted; for example,
     * ERROR_PARAM 40 becomes 40 - 1919511873 = -1919511833.
     */
    @NotNull
    private k buildResult(int code, String message) {
        k result = new k() ;
        result.errorCode = code != 0 ? code - ERROR_CODE_OFFSET : code;
        result.errorMsg = message;
        return result;
    }

    private Picasso getPicasso() {
        return Picasso.with(AppContext.getApplication());
    }

    /**
     * Resolved again on each call, so a download that finishes after the user has switched screens
     * shares from whichever activity is resumed at that moment.
     */
    private Activity getTopActivity() {
        return ApplicationStatusHelper.getInstance().getResumedActivity();
    }

    @Nullable
    private ReactContext getReactContext() {
        return MrnContextHolder.getInstance().getActiveReactContext();
    }

    /**
     * Each call creates its own single-thread executor; calling shutdown right after execute still
     * lets the submitted task finish, after which the thread ends.
     */
    private void runInBackground(Runnable task) {
        ScheduledExecutorService executor = Jarvis.newSingleThreadScheduledExecutor("xms-share");
        executor.execute(task);
        executor.shutdown();
    }

    /**
     * Returns null when URLUtils.parseParam yields no supplier; otherwise the bean comes from the
     * supplier's get, and callers check it for null or fall back to defaults.
     */
    @Nullable
    private <T extends ParamSupplier<T>> T parseBean(String uri, Class<T> clazz) {
        ParamSupplier<T> supplier = URLUtils.parseParam(uri, clazz, true);
        if (supplier == null) {
            return null;
        }

        return supplier.get();
    }
}
