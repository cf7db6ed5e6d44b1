/*
 * Runs the card-scanning screen. onCreateView inflates the camera layout and sets up the back
 * camera. It then reads the page model, model path and detect mode from the CardScanner
 * singleton's recognize config. From these it builds either an auto-switching presenter with a
 * crop mask or a simple presenter with a plain mask, and lays the mask over the camera. The camera
 * starts only once camera permission is held, and a refusal reports ERR_CAMERA_DENIED and finishes
 * the activity. Rotation, key and model-load callbacks can swap the presenter, cancel the page, or
 * show and hide a loading overlay.
 */
package com.meituan.android.edfu.cardscanner.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.android.edfu.camerainterface.camera.AspectRatio;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.KeyHandler;
import com.meituan.android.edfu.cardscanner.ResourceIds;
import com.meituan.android.edfu.cardscanner.RotationListener;
import com.meituan.android.edfu.cardscanner.constants.ResultCodes;
import com.meituan.android.edfu.cardscanner.maskview.MaskView;
import com.meituan.android.edfu.cardscanner.maskview.MaskViewFactory;
import com.meituan.android.edfu.cardscanner.maskview.MaskViewProvider;
import com.meituan.android.edfu.cardscanner.maskview.ScanMaskView;
import com.meituan.android.edfu.cardscanner.model.LoadProgressListener;
import com.meituan.android.edfu.cardscanner.presenter.AutoSwitchCardScanPresenter;
import com.meituan.android.edfu.cardscanner.presenter.BaseCardScanPresenter;
import com.meituan.android.edfu.cardscanner.presenter.CardScanPresenterView;
import com.meituan.android.edfu.cardscanner.presenter.RectCardScanView;
import com.meituan.android.edfu.cardscanner.presenter.SimpleCardScanPresenter;
import com.meituan.android.edfu.cardscanner.tools.CardScannerMonitor;
import com.meituan.android.edfu.cardscanner.tools.ModelManager;
import com.meituan.android.edfu.cardscanner.utils.LogUtils2;
import com.meituan.android.edfu.cardscanner.utils.NetworkUtils;
import com.meituan.android.edfu.cardscanner.utils.PermissionUtils;
import com.meituan.android.edfu.edfucamera.cameraview.EdfuCameraView;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫描卡片界面
 */
public class CardFragment extends Fragment implements RotationListener, KeyHandler, LoadProgressListener {

    private static final String TAG = "CardFragment";

    private static final String CAMERA_PERMISSION = Manifest.permission.CAMERA;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the camera request.
     */
    private static final int REQUEST_CODE_CAMERA = 1000;

    /**
     * Current presenter, replaced by setupPresenter and stopped in onDestroy and before a
     * rotation-driven switch; it stays null if the page model is neither 0 nor 1.
     */
    private BaseCardScanPresenter presenter;
    /**
     * Read from the recognize config, overwritten by onRotationChanged, and reported as PAGE_MODEL
     * when the page is destroyed.
     */
    private int pageModel;
    /**
     * Root view from onCreateView; mask views and the loading overlay are added to it, and it is
     * used to post work to the UI thread.
     */
    private ViewGroup container;
    /**
     * Set before the one system permission request, so later resumes without permission show the
     * settings dialog instead of asking again.
     */
    private boolean permissionRequested;

    /**
     * Built lazily once and reused on every later show; dismissed in onDestroy.
     */
    private AlertDialog permissionDialog;
    private EdfuCameraView cameraView;
    /**
     * Root view of the current mask, kept so onRotationChanged can remove it before adding a new
     * one.
     */
    private View maskView;
    private String modelPath;
    private int detectMode;

    //进页面之前的时间
    private long startTime = System.currentTimeMillis();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false and returned; initViews must run after this assignment
        // because it looks up the camera view inside this.container, not the parameter of the same
        // name.
        this.container = (ViewGroup) inflater.inflate(
                ResourceIds.LayoutIds.fragment_camera, container, false);
        initViews();
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
        // First resume without permission asks the system; any later resume without it, such as
        // returning from app settings still denied, shows the dialog instead.
        if (PermissionUtils.hasPermission(getContext(), CAMERA_PERMISSION)) {
            cameraView.start();
        } else if (!permissionRequested) {
            permissionRequested = true;
            requestPermissions(new String[]{CAMERA_PERMISSION}, REQUEST_CODE_CAMERA);
        } else {
            showPermissionDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the preview and resetting the flash keeps the camera and torch from staying
        // active while the page is paused.
        cameraView.stop();
        //"关闭"闪光灯
        cameraView.setFlash(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown order is dialog, camera, scanner, presenter; the stats report runs last and
        // reads pageModel and startTime.
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        cameraView.destroy();
        CardScanner.getInstance().release();
        presenter.stop();
        //页面统计
        reportPageStats();
    }

    private void initViews() {
        // The camera view is found and configured first because both presenters receive it;
        // detectMode and modelPath are read before setupPresenter since it passes them on.
        cameraView = container.findViewById(ResourceIds.ViewIds.cameraView);
        configureCamera();
        pageModel = CardScanner.getInstance().getRecognizeConfig().getPageModel();
        modelPath = CardScanner.getInstance().getRecognizeConfig().getModelPath();
        detectMode = CardScanner.getInstance().getRecognizeConfig().getDetectMode();
        setupPresenter(pageModel);
    }

    private void configureCamera() {
        cameraView.setFlash(0);//关闭闪光灯
        //启动自动缩放
        cameraView.setAdjustViewBounds(true);
        cameraView.configure(true, true);
        cameraView.setFacing(EdfuCameraView.FACING_BACK);//使用后置摄像头
        cameraView.setAspectRatio(AspectRatio.of(16, 9));//设置16 : 9 的宽高比
    }

    private void setupPresenter(int pageModel) {
        // Any page model other than 0 or 1 builds nothing, leaving presenter and maskView as they
        // were.
        if (pageModel == 0) {//自动
            // This fragment is passed twice so the auto presenter can call back both as a rotation
            // listener and as a load-progress listener.
            AutoSwitchCardScanPresenter presenter = new AutoSwitchCardScanPresenter(
                    getActivity(), cameraView, this, this, detectMode, startTime);

            ScanMaskView maskView = createCropMaskView(presenter, container, detectMode, modelPath);
            this.maskView = maskView.getView();

            // The mask is handed to the presenter and its view added after the camera, so it draws
            // on top of the preview.
            presenter.setMaskView(maskView);
            container.addView(this.maskView);
            this.presenter = presenter;
        } else if (pageModel == 1) {//极简
            SimpleCardScanPresenter presenter = new SimpleCardScanPresenter(
                    getActivity(), cameraView, detectMode, startTime);

            MaskView maskView = createMaskView(presenter, container, detectMode, modelPath);
            this.maskView = maskView.getView();

            presenter.setMaskView(maskView);
            container.addView(this.maskView);
            this.presenter = presenter;
        }
    }

    private MaskView createMaskView(CardScanPresenterView presenter,
                                    ViewGroup container, int detectMode, String modelPath) {
        // Prefers a MaskViewProvider registered on CardScanner; falls back to a fresh
        // MaskViewFactory when none is registered or the provider returns null.
        MaskViewProvider maskViewProvider = CardScanner.getInstance().getMaskView();
        if (maskViewProvider != null) {
            MaskView maskView = maskViewProvider
                    .createMaskView(getActivity(), container, presenter, detectMode, modelPath);
            if (maskView != null) {
                return maskView;
            }
        }
        MaskViewFactory maskViewFactory = new MaskViewFactory();
        return maskViewFactory
                .createMaskView(getActivity(), container, presenter, detectMode, modelPath);
    }

    private ScanMaskView createCropMaskView(RectCardScanView presenter,
                                            ViewGroup container, int detectMode, String modelPath) {
        // Same fallback as createMaskView, but builds the ScanMaskView the auto presenter needs
        // through its RectCardScanView interface.
        MaskViewProvider maskViewProvider = CardScanner.getInstance().getMaskView();
        if (maskViewProvider != null) {
            ScanMaskView maskView = maskViewProvider.createScanMaskView(getActivity(),
                    container, presenter, detectMode, modelPath);
            if (maskView != null) {
                return maskView;
            }
        }
        MaskViewFactory maskViewFactory = new MaskViewFactory();
        return maskViewFactory.createScanMaskView(getActivity(), container, presenter,
                detectMode, modelPath);
    }

    @Override
    public void onRotationChanged(int rotation, int mode) {
        // Only mode 1 rebuilds the page; any other mode just updates pageModel, which changes only
        // the reported PAGE_MODEL.
        this.pageModel = mode;

        if (mode == 1) {
            //remove auto scan cardview
            container.removeView(maskView);
            presenter.stop();
            setupPresenter(mode);
        }
    }

    /**
     * 结束页面
     */
    private void finishActivity() {
        // The fragment may already be detached, in which case getActivity returns null and nothing
        // is finished.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void showPermissionDialog() {
        if (permissionDialog == null) {
            // The dialog is not cancelable, so the user must choose either settings or cancel, and
            // cancel ends the page.
            permissionDialog = new AlertDialog.Builder(getContext())
                    .setMessage(ResourceIds.StringIds.request_camera_permission_desc)
                    .setPositiveButton(ResourceIds.StringIds.request_camera_permission_ok,
                            (dialog, which) -> openAppSettings(dialog, which))
                    .setNegativeButton(ResourceIds.StringIds.request_camera_permission_cancel,
                            (dialog, which) -> onPermissionDenied(dialog, which))
                    .setCancelable(false).create();
        }
        permissionDialog.show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        // Opens this app's system details screen; when the user comes back, onResume checks the
        // permission again.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getContext().getPackageName()));
        startActivity(intent);
    }

    private void onPermissionDenied(DialogInterface dialog, int which) {
        // The error is reported to CardScanner before the activity finishes, so listeners learn
        // why the page closed.
        CardScanner.getInstance().notifyError(ResultCodes.ERR_CAMERA_DENIED, ResultCodes.getMessage(ResultCodes.ERR_CAMERA_DENIED));
        finishActivity();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_CAMERA) {
            // Granted starts the camera. A denial that may still show a rationale (a plain
            // refusal) reports the error and finishes. A denial where the rationale is false, as
            // after "don't ask again", sends the user to settings through the dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                cameraView.start();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), CAMERA_PERMISSION)) {
                CardScanner.getInstance().notifyError(ResultCodes.ERR_CAMERA_DENIED, ResultCodes.getMessage(ResultCodes.ERR_CAMERA_DENIED));
                finishActivity();
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it reports ERR_USER_CANCEL, finishes and returns true. Every other key
        // returns false so the caller handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //上报直接主动返回
            CardScanner.getInstance().notifyError(ResultCodes.ERR_USER_CANCEL, ResultCodes.getMessage(ResultCodes.ERR_USER_CANCEL));
            finishActivity();
            return true;
        }
        return false;
    }

    //页面统计
    private void reportPageStats() {
        // Extras carry the page model, network state as 1 or 0, and ModelManager's status as
        // strings.
        Map<String, String> extraData = new HashMap<>();
        //页面模式
        extraData.put("PAGE_MODEL", String.valueOf(pageModel));
        //网络状态
        extraData.put("NET_STATUS",
                String.valueOf(NetworkUtils.isNetworkConnected(getContext()) ? 1 : 0));
        //模型加载状态
        extraData.put("MODEL_STATUS", String.valueOf(ModelManager.getInstance().getStatus()));

        String key = "cardscanner_page";
        // Elapsed milliseconds since the fragment was constructed; for example, destroyed 12,000
        // ms after creation reports 12000 under cardscanner_page.
        long value = System.currentTimeMillis() - startTime;
        CardScannerMonitor.getInstance().reportTimingWithParams(key, value, extraData);
        LogUtils2.logInfo(TAG, "key: " + key + " extraData: " + extraData);
    }

    /**
     * 开始加载模型
     */
    @Override
    public void onLoadStart() {
        LogUtils2.logInfo(TAG, "start to load model and library");
        // Posted to the container so the overlay is added on the UI thread, whichever thread
        // reports the load start.
        container.post(() -> showModelLoadingView());
    }

    private void showModelLoadingView() {
        View modelLoadingView = LayoutInflater.from(getContext())
                .inflate(ResourceIds.LayoutIds.model_loading_view,
                        container, false);
        // The fixed id lets hideModelLoadingView find the overlay later without keeping a
        // reference to it.
        modelLoadingView.setId(ResourceIds.ViewIds.model_loading_view);
        container.addView(modelLoadingView);
    }

    /**
     * 模型加载结束
     *
     * @param success 加载模型&库成功
     */
    @Override
    public void onLoadComplete(boolean success) {
        LogUtils2.logInfo(TAG, "model and library load success:" + success);
        // Posted like the show step, so it queues after an earlier posted show; the overlay is
        // hidden whether loading succeeded or not.
        container.post(() -> hideModelLoadingView());

    }

    private void hideModelLoadingView() {
        View modelLoadingView = container.findViewById(
                ResourceIds.ViewIds.model_loading_view);
        // A hide with no overlay present does nothing; each call removes at most the first view
        // with that id.
        if (modelLoadingView != null) {
            container.removeView(modelLoadingView);
        }
    }

}
