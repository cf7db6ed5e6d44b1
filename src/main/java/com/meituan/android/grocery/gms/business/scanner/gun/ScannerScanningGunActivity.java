/*
 * Runs a continuous barcode-checking screen: it reads a restart delay, a delivery order code and
 * an SKU list from the launching intent's query string, sends each scanned or typed code to
 * ScannerScanningGunViewModel, and renders that view model's streams. Subscriptions made in
 * onCreate turn scanning-state changes into a sliding info card with sound and vibration, keep the
 * expected and delivered totals on screen, and raise a completion alert when counts line up.
 * Scanning resumes through restart, after restartTime seconds for scan results or at once after a
 * manual count. Back, the back button and either alert call finishCounting, which returns the SKU
 * list as JSON to the caller.
 */
package com.meituan.android.grocery.gms.business.scanner.gun;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.edfu.mbar.util.ScanOptions;
import com.meituan.android.edfu.mbar.util.ScanResult2;
import com.meituan.android.edfu.mbar.view.QRScanActivity;
import com.meituan.android.grocery.gms.R;
import com.meituan.android.mrn.utils.QueryUtils;
import com.meituan.grocery.logistics.base.log.AppLogger;
import com.meituan.grocery.logistics.base.utils.ServiceLoaderUtil;
import com.meituan.grocery.logistics.monitor.lx.LxReporter;
import com.meituan.grocery.logistics.raptor.ReporterFacade;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Builds on QRScanActivity, whose handleDecode, setConfig, restart, flashLight and dp2px members
 * this class overrides or calls.
 */
public class ScannerScanningGunActivity extends QRScanActivity {


    private static final String TAG = "ScannerScanningGunActivity";

    private AudioManager am;
    private Button flashLightBtn;

    /**
     * Set once from the first non-null SKU list; it decides which completion alert can fire: the
     * over-count alert only when it is true, the finished alert only when it is false.
     */
    private boolean initIsAllIndifference;//初始状态的isAllIndifference

    private View infoCard;
    private TextView cardInfoSkuTitle;
    private TextView cardInfoSkuSubTitle;
    private TextView scanCardInfoTitle;
    private TextView scanCardInfoSubTitle;
    private ImageView icon;
    private String deliveryOrderCode;//配送单号

    private ScanAnimView scanAnimView;

    /**
     * Reset on every onResume, so handleDecode reports the time since the screen last resumed, not
     * since it was created.
     */
    private long mActivityCreateTime;//mr埋点：页面加载时间

    /**
     * Seconds to wait before scanning restarts after a success or error card; it defaults to 2 and
     * the restartTime query parameter can override it.
     */
    private int restartTime;

    private ScannerScanningGunViewModel viewModel;

    private String pageId; //lx 扫码过程多次操作，pageId一致
    /**
     * Starts at onCreate and moves forward after each reported success, so each reported duration
     * is the gap between two success cards.
     */
    private long lastScanSuccessTime;//用于获取单次操作的停留时间


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fixed for the activity's lifetime, so every event sent from lxPostOnceScanTarget carries
        // the same pageUID.
        pageId = generatePageId();
        lastScanSuccessTime = System.currentTimeMillis();
        infoCard = findViewById(R.id.scanning_gun_info_card);
        scanAnimView = (ScanAnimView) findViewById(R.id.scan_anim_view);
        flashLightBtn = (Button) findViewById(R.id.btn_flash_light);
        // onInitData must run before the view model is built: it sets restartTime and
        // deliveryOrderCode, while the skuInfoList JSON goes straight to the view model
        // constructor.
        onInitData(getIntent());
        viewModel = new ScannerScanningGunViewModel(getInitDataFromIntent(getIntent()));
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The ringer state is pushed only once here; the silent tip binding below reads it, and
        // nothing in this class refreshes it later.
        viewModel.isRingerOpen.onNext(isRingerOpen());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        infoCard = findViewById(R.id.scanning_gun_info_card);
        icon = (ImageView) findViewById(R.id.scan_info_card_status_icon);
        scanCardInfoTitle = (TextView) findViewById(R.id.scan_info_card_title);
        scanCardInfoSubTitle = (TextView) findViewById(R.id.scan_info_card_sub_title);
        cardInfoSkuTitle = (TextView) findViewById(R.id.sku_info_title);
        cardInfoSkuSubTitle = (TextView) findViewById(R.id.sku_info_sub_title);
        TextView leftInfo = (TextView) findViewById(R.id.leftInfo);
        TextView rightInfo = (TextView) findViewById(R.id.rightInfo);

        // Each matching state picks up the newest SKU without waiting for it; withLatestFrom drops
        // the state if the SKU stream has not emitted yet.
        viewModel.currentScanningState
                .filter(c -> c == ScanningState.SCANNING_STATE_COUNT_ONE)
                .withLatestFrom(viewModel.getDifferenceReportSkuObservable(), (a, b) -> b)
                .subscribe(this::displayInfoCard);

        viewModel.currentScanningState
                .filter(c -> c == ScanningState.SCANNING_STATE_COUNT_INPUT)
                .withLatestFrom(viewModel.getDifferenceReportSkuObservable(), (a, b) -> b)
                .subscribe(this::displayUserInputCountCard);

        // Error states take the most recent ScanningError from the view model in the same way.
        viewModel.currentScanningState
                .filter(c -> c == ScanningState.SCANNING_STATE_ERROR)
                .withLatestFrom(viewModel.currentScanningError, (a, b) -> b)
                .subscribe(this::displayScanningError);

        // Both totals are recomputed from the whole list each time reportSkuModelsSubject emits,
        // including when onEditCount emits the same list again after an edit.
        Observable<Integer> shouldCount = viewModel.reportSkuModelsSubject.map(viewModel::getAllSowingNumCount);
        shouldCount.map(String::valueOf).map(h -> String.format("应交付: %s 件", h)).subscribe(leftInfo::setText);

        Observable<Integer> transferCount = viewModel.reportSkuModelsSubject.map(viewModel::getAllTransferCount);
        transferCount.map(String::valueOf).map(h -> String.format("实交付: %s 件", h)).subscribe(rightInfo::setText);

        // True when the two totals are equal, e.g. 10 expected and 10 delivered; the cache
        // operator replays earlier values to any later subscriber.
        Observable<Boolean> isAllIndifference = Observable.combineLatest(shouldCount, transferCount, (a, b) -> a.equals(b)).cacheWithInitialCapacity(4);

        //初始时，记录所有商品数量是否与订单数量一致
        viewModel.reportSkuModelsSubject.filter(a -> a != null).first().map(viewModel::isAllProductCountSameToOrder).
                subscribe(a -> initIsAllIndifference = a);

        // skip(1) ignores the first combined value; after that, the alert fires only when the
        // totals are equal again and the starting list already matched the order.
        isAllIndifference.skip(1)
                .filter(k -> k && this.initIsAllIndifference)
                .debounce(10, TimeUnit.MICROSECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::displayOutCountingAlert);

        // This check is per product, through isAllProductCountSameToOrder rather than on totals,
        // and applies only when the starting list did not match; skip(1) ignores that starting
        // list.
        viewModel.reportSkuModelsSubject.skip(1)
                .map(viewModel::isAllProductCountSameToOrder)
                .filter(k -> k && this.initIsAllIndifference == false)
                .debounce(10, TimeUnit.MICROSECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this::displayFinishedCountingAlert);

        View soundSilenceTip = findViewById(R.id.sound_silence_tip);
        // The tip shows whenever isRingerOpen reported false, that is in silent or vibrate mode.
        viewModel.isRingerOpen.map(a -> a ? View.GONE : View.VISIBLE).subscribe(soundSilenceTip::setVisibility);

        // The label follows the last state that flashLight returned in openOrCloseFlashLight.
        viewModel.isTouchOpen.map(a -> a ? "关闭手电筒" : "开启手电筒").subscribe(flashLightBtn::setText);

        configScanner();
    }

    private void configScanner() {
        // All scanner options for this screen are set here and applied through the superclass's
        // setConfig.
        setConfig(new ScanOptions.Builder().setContinuous(true).setInverted(true).setPreviewHeight(2).build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityCreateTime = System.currentTimeMillis();
        scanAnimView.startAnimation();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scanAnimView.stopAnimation();
    }

    @Override
    public void onBackPressed() {
        // The result is set before the superclass handles back, so the caller receives the SKU
        // list even on a hardware back press.
        finishCounting();
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Counts one trigger metric for each destroyed screen.
        ReporterFacade.getInstance().reportIndex("scanner-trigger", 1F);
        if (scanAnimView != null) {
            scanAnimView.stopAnimation();
        }
    }

    /**
     * Layout click handler; like the back key, it returns the current counts to the caller.
     */
    public void onClickBack(View view) {
        finishCounting();
    }
    @Override
    protected void onBack() {
        super.onBack();
    }
    public int dp2px(int dp) {
        return super.dp2px(dp);
    }

    /**
     * 完成核货操作
     */
    private void finishCounting() {
        // Serializes the view model's current SKU list, including counts edited on this screen, to
        // JSON under skuInfoList.
        Gson gson = new Gson();
        Intent intent = new Intent();
        intent.putExtra("skuInfoList", gson.toJson(viewModel.reportSkuModelsSubject.getValue()));
        intent.putExtra("isAllIndifference", viewModel.isAllIndifference());
        // 200 is used as the result code, not RESULT_OK (-1).
        this.setResult(200, intent);
        finish();
    }

    @Override
    public void handleDecode(ScanResult2 rawResult) {
        AppLogger.info(TAG, "scan success");
        long currentTime = System.currentTimeMillis();
        // The elapsed value is in milliseconds since the last onResume, e.g. resumed at 1000 and
        // decoded at 3500 gives 2500.
        ReporterFacade.getInstance()
                .reportPvFields("scanner-time-start-end", 0,rawResult.getText(),currentTime - mActivityCreateTime);
        ReporterFacade.getInstance().reportIndex("scanner-success", 1F);
        viewModel.isBarCodeFromScanning = true;
        LxReporter.logEventSimple(AppUtil.generatePageInfoKey(this), "c_youxuan_b_ejreyxw4",
                "b_youxuan_b_cgy44tvq_mc");
        confirmCode(rawResult.getText());
    }

    /**
     * 进入扫码核货页面时调用，读取重启扫码间隔和配送单号
     */
    public void onInitData(Intent intent) {
        // Two seconds by default; a restartTime that is missing or empty keeps this value, while
        // "3" gives a three second delay.
        restartTime = 2;
        Map<String, Object> json = QueryUtils.parseQuery(intent.getData().getQuery());
        if (json.containsKey("restartTime")) {
            String restartTimeText = (String)json.get("restartTime");
            if (restartTimeText != null && !restartTimeText.isEmpty()) {
                restartTime = Integer.valueOf(restartTimeText);
            }
        }

        if (json.containsKey("deliveryOrderCode")) {
            // Kept as-is and attached to the reported events whenever it is not null.
            deliveryOrderCode = (String)json.get("deliveryOrderCode");
        }
    }


    /**
     * Parses the same query again and returns the raw skuInfoList text for the view model, or null
     * when the key is absent.
     */
    public String getInitDataFromIntent(Intent intent) {
        Map<String, Object> json = QueryUtils.parseQuery(intent.getData().getQuery());
        if (json.containsKey("skuInfoList")) {
            return json.get("skuInfoList").toString();
        }
        return null;
    }

    @Override
    protected void initMaskView(View maskView) {
        scanAnimView = (ScanAnimView) findViewById(R.id.scan_anim_view);
        scanAnimView.startAnimation();
    }

    /**
     * Shared path for scanned and typed codes: the view model chooses the next state, the onCreate
     * subscriptions turn that state into a card, and the animation stays stopped until restart
     * runs.
     */
    private void confirmCode(String code) {
        AppLogger.info(TAG, "confirmCode code: " + code);
        viewModel.onScanResult(code);
        scanAnimView.stopAnimation();
    }


    /**
     * 简单点的，播放个声音
     */
    private void playSound(String soundFileName) {
        // Each call creates a new MediaPlayer that releases itself on completion or on an
        // IOException such as a missing asset, so sounds that overlap never share a player.
        MediaPlayer m = new MediaPlayer();
        try {
            AssetManager assetManager = getResources().getAssets();
            AssetFileDescriptor fileDescriptor = assetManager.openFd(soundFileName);
            m.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
            fileDescriptor.close();
            m.setOnCompletionListener(MediaPlayer::release);
            m.prepare();
            m.start();
        } catch (IOException e) {
            m.release();
            e.printStackTrace();
        }
    }

    private void displayUserInputCountCard(DifferenceReportSkuModel reportSkuModel) {
        // Hidden first, because displayInfoCard makes the card visible only when its delayed
        // slide-in begins.
        infoCard.setVisibility(View.INVISIBLE);
        scanCardInfoTitle.setText("保存成功");
        icon.setImageResource(R.drawable.ic_arraw_icon);
        TextView skuCount = (TextView) findViewById(R.id.sku_count);
        // Reads like "共12": the first character at 14dp and the number bold at 36dp, all in green.
        StringBuffer sb = new StringBuffer("共").append(reportSkuModel.getTranforCount());
        SpannableStringBuilder builder = new SpannableStringBuilder(sb);
        builder.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(36, true), 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.skuCountGreen)), 0, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        skuCount.setText(builder);
        skuCount.setMovementMethod(LinkMovementMethod.getInstance());


        cardInfoSkuTitle.setText(reportSkuModel.getItemName());
        cardInfoSkuSubTitle.setText(reportSkuModel.getBarcode());
        scanCardInfoSubTitle.setVisibility(View.GONE);

        displayInfoCard();
        // Unlike the scan cards, scanning restarts at once rather than after restartTime, while
        // the card slides in 500 ms later.
        restart();
    }

    private void displayScanningError(ScanningError error) {
        infoCard.setVisibility(View.INVISIBLE);
        playSound("scan_failed.wav");
        icon.setImageResource(R.drawable.ic_alarm);

        View skuInfo = findViewById(R.id.scan_info_card_sku_info);
        // An over-count error shows the affected SKU with a gray "+0"; other errors hide the SKU
        // block and give the subtitle a bottom margin of 25.
        if (error.getErrorType() == ScanningErrorType.SCANNING_ERROR_TYPE_OUT_COUNTING) {
            TextView skuCount = (TextView) findViewById(R.id.sku_count);
            SpannableStringBuilder builder = new SpannableStringBuilder("+0");
            builder.setSpan(new AbsoluteSizeSpan(20, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(36, true), 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.skuCountGray)), 0, builder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            skuCount.setText(builder);
            skuCount.setMovementMethod(LinkMovementMethod.getInstance());

            cardInfoSkuTitle.setText(error.getSkuModel().getItemName());
            cardInfoSkuSubTitle.setText(error.getSkuModel().getBarcode());
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(cardInfoSkuTitle.getLayoutParams());
            // setMargins takes raw pixels, not dp.
            layoutParam.setMargins(45,20,15,0);
            scanCardInfoSubTitle.setLayoutParams(layoutParam);
            skuInfo.setVisibility(View.VISIBLE);
        } else {
            skuInfo.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(cardInfoSkuTitle.getLayoutParams());
            layoutParam.setMargins(45,20,15,25);
            scanCardInfoSubTitle.setLayoutParams(layoutParam);
        }

        // Chooses one of two event ids, depending on whether the error is an over-count.
        String lxBid = "b_youxuan_b_oq73dkit_mc";
        if (error.getErrorType() == ScanningErrorType.SCANNING_ERROR_TYPE_OUT_COUNTING) lxBid = "b_youxuan_b_w9ncz8ub_mc";
        LxReporter.logEventSimple(AppUtil.generatePageInfoKey(this), "c_youxuan_b_ejreyxw4", lxBid);

        scanCardInfoTitle.setText(error.getErrorName());
        scanCardInfoSubTitle.setVisibility(View.VISIBLE);
        scanCardInfoSubTitle.setText(error.getErrorMessage());
        displayInfoCard();
        // restartTime is in seconds, so 2 becomes 2000 ms before scanning resumes.
        infoCard.postDelayed(this::restart, restartTime * 1000);
    }


    /**
     * 扫码成功的信息卡片
     */
    private void displayInfoCard(DifferenceReportSkuModel reportSkuModel) {
        infoCard.setVisibility(View.INVISIBLE);
        playSound("scan_successed.wav");
        // With a null SKU the success sound still plays, but no card appears and no restart is
        // scheduled from here.
        if (reportSkuModel == null) {
            return;
        }
        findViewById(R.id.scan_info_card_sku_info).setVisibility(View.VISIBLE);
        // The flag is set by handleDecode for camera scans and cleared in the input dialog for
        // typed codes.
        if (viewModel.isBarCodeFromScanning) {
            scanCardInfoTitle.setText("扫码成功");
        } else {
            scanCardInfoTitle.setText("验证成功");
        }
        icon.setImageResource(R.drawable.ic_arraw_icon);
        TextView skuCount = (TextView) findViewById(R.id.sku_count);
        // The "+" is drawn at 20dp and the "1" bold at 36dp, both in green.
        SpannableStringBuilder builder = new SpannableStringBuilder("+1");
        builder.setSpan(new AbsoluteSizeSpan(20, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(36, true), 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 1, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.skuCountGreen)), 0, builder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        skuCount.setText(builder);
        skuCount.setMovementMethod(LinkMovementMethod.getInstance());

        scanCardInfoSubTitle.setVisibility(View.GONE);
        displayInfoCard();
        cardInfoSkuTitle.setText(reportSkuModel.getItemName());
        cardInfoSkuSubTitle.setText(reportSkuModel.getBarcode());
        // Only success cards record an operation time; error and manual-count cards do not.
        lxPostOnceScanTarget();
        infoCard.postDelayed(this::restart, restartTime * 1000);
    }

    /**
     * lx 上传单次操作时长
     */
    private void lxPostOnceScanTarget() {
        // E.g. a previous success at 10000 ms and this one at 13500 ms sends an onceOperationTime
        // of 3500; the first call measures from onCreate.
        long mCurrentTime = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        if (deliveryOrderCode != null) params.put("deliveryOrderCode", deliveryOrderCode);
        if (pageId != null) params.put("pageUID", pageId);
        params.put("onceOperationTime", mCurrentTime - lastScanSuccessTime);
        LxReporter.logClick(AppUtil.generatePageInfoKey(this), "c_youxuan_b_ejreyxw4",
                "b_youxuan_b_y7yo00ho_mc", params);
        lastScanSuccessTime = mCurrentTime;
    }

    /**
     * 信息卡片滑动出现
     */
    public void displayInfoCard() {
        // Slides the card up from one of its own heights below to its final place over 400 ms.
        final TranslateAnimation ctrlAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        ctrlAnimation.setDuration(400L);
        final Runnable r = new Runnable() {
            public void run() {
                infoCard.setVisibility(View.VISIBLE);
                infoCard.startAnimation(ctrlAnimation);
            }
        };
        // Callers set the card INVISIBLE beforehand; it becomes VISIBLE only when the slide starts
        // 500 ms later.
        infoCard.postDelayed(r, 500);

        Vibrator vibrator;
        // Any Throwable from getting or using the vibrator is swallowed; the slide-in is already
        // scheduled at this point.
        try {
            vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        } catch (Throwable e) {
        }
    }

    /**
     * Layout click handler; it hides the card and resumes scanning without waiting for the delayed
     * restart.
     */
    public void dismissInfoCard(View v) {
        infoCard.setVisibility(View.GONE);
        restart();
    }

    public void openOrCloseFlashLight(View view) {
        try {
            // flashLight comes from the superclass and returns the new torch state; if it throws,
            // the button label stays as it was.
            viewModel.isTouchOpen.onNext(flashLight());
        } catch (Exception e) {
            AppLogger.info(TAG, "打开闪光灯失败");
        }
    }

    public void clickOpenInputCodeDialog(View view) {
        // The lifecycle methods are called directly here, paired with the onResume call in the
        // cancel callback.
        onPause();
        scanAnimView.stopAnimation();
        InputDialog dialog = new InputDialog(this);
        dialog.setIPositiveListener(new InputDialog.INegativeListener() {
            @Override
            public void onNegativeClick(String code) {
                AppLogger.info(TAG, "input: " + code);
                // Cleared so the success card reads 验证成功 for a typed code.
                viewModel.isBarCodeFromScanning = false;
                confirmCode(code);
                ReporterFacade.getInstance().reportIndex("scanner-input", 1F);
                LxReporter.logEventSimple(AppUtil.generatePageInfoKey(ScannerScanningGunActivity.this), "c_youxuan_b_ejreyxw4",
                        "b_youxuan_b_fskhkybv_mc");
            }
        });
        dialog.setCancelCallback(v -> onResume());
        dialog.show();
    }

    /**
     * Targets the last scanned SKU, or failing that the SKU of the current error; with neither, no
     * dialog opens.
     */
    public void onEditCount(View view) {
        onPause();
        DifferenceReportSkuModel model = null;
        if (viewModel.currentScanSkuNumber.getValue() != null) {
            model = viewModel.findSkuBybarCode(viewModel.currentScanSkuNumber.getValue());
        } else if (viewModel.currentScanningError.getValue().getSkuModel() != null) {
            model = viewModel.currentScanningError.getValue().getSkuModel();
        } else {
            return;
        }
        InputEditDialog dialog = new InputEditDialog(this, model);
        DifferenceReportSkuModel finalModel = model;
        // Changes the model in place and then emits the same list again, so the totals and
        // completion checks from onCreate run again; the state emitted first shows the saved-count
        // card.
        dialog.inputSaveCallback = t -> {
            finalModel.setTranforCount(t);
            finalModel.setMtime(System.currentTimeMillis());
            viewModel.currentScanningState.onNext(ScanningState.SCANNING_STATE_COUNT_INPUT);
            viewModel.reportSkuModelsSubject.onNext(viewModel.reportSkuModelsSubject.getValue());
            // After a manual count, every fail detail number of the SKU is reset to 0.
            if (finalModel.getFailDetails() != null) {
                for (FailDetail detail : finalModel.getFailDetails()) {
                    detail.setNum(0);
                }
            }
        };
        dialog.show();
        Map<String, Object> params1 = new HashMap<>();
        if (deliveryOrderCode != null) params1.put("deliveryOrderCode", deliveryOrderCode);
        params1.put("skuId", model.getSkuId());
        LxReporter.logClick(AppUtil.generatePageInfoKey(this), "c_youxuan_b_ejreyxw4",
                "b_youxuan_b_yv2utajc_mc", params1);
    }

    /**
     * Opens with the SKU's current count and its order count as the limit, and resumes the
     * activity when closed or saved.
     */
    class InputEditDialog extends ScannerScanningGunSkuCountEditDialog {
        public UserInputSaveCallback inputSaveCallback;

        public InputEditDialog(@NonNull Context context, DifferenceReportSkuModel skuModel) {
            super(context, skuModel.getTranforCount(), orderLimit(skuModel.getOrderCount()));
            this.skuModel = skuModel;
        }

        @Override
        public void close(View v) {
            super.close(v);
            ScannerScanningGunActivity.this.onResume();
        }

        @Override
        public void save(View view) {
            super.save(view);
            int num = super.getCurrentValue();
            AppLogger.debug("InputEditDialog", "input num changed==>" + num);
            // onEditCount sets this callback right after building the dialog, before it is shown.
            inputSaveCallback.onUserInputSave(num);
            dismiss();
            LxReporter.logEventSimple(AppUtil.generatePageInfoKey(ScannerScanningGunActivity.this), "c_youxuan_b_ejreyxw4",
                    "b_youxuan_b_o9u5nz26_m");
            ScannerScanningGunActivity.this.onResume();
        }
    }

    // A missing or non-numeric order count is a limit of 0, as a scan of that SKU takes it.
    private static int orderLimit(String orderCount) {
        try {
            return Integer.parseInt(orderCount);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Receives the count the user saved in InputEditDialog.
     */
    interface UserInputSaveCallback {
        void onUserInputSave(Integer count);
    }

    /**
     * Silent and vibrate both count as closed; normal or any other mode counts as open.
     */
    public boolean isRingerOpen() {
        boolean isOpen;
        switch (am.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                isOpen = false;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                isOpen = false;
                break;
            default:
                isOpen = true;
        }
        return isOpen;
    }

    /**
     * 关闭铃声未打开的提示
     */
    public void closeTip(View view) {
        // Layout click handler that hides the silent-ringer tip.
        findViewById(R.id.sound_silence_tip).setVisibility(View.GONE);
    }

    @Override
    public void restart() {
        super.restart();
        scanAnimView.startAnimation();
    }

    /**
     * 提示核货数量超出
     */
    private void displayOutCountingAlert(boolean allCountsMatch) {
        ScannerScanningGunAlert dialog = new ScannerScanningGunAlert(this, "核货数量过多",
                "本次核货已全部完成，请拿出多余商品", R.drawable.ic_alarm);
        dialog.show();
        dialog.setOnClickListener(v -> finishCounting());
        onStop();
    }

    /**
     * 扫描完成
     */
    private void displayFinishedCountingAlert(boolean allCountsMatch) {
        // Shown when every product matches the order after a change; confirming it also goes
        // through finishCounting.
        ScannerScanningGunAlert dialog = new ScannerScanningGunAlert(this, "本次核货已经全部完成", null,
                R.drawable.ic_arraw_icon);
        dialog.show();
        dialog.setOnClickListener(v -> finishCounting());
        onStop();
    }

    /**
     * 页面唯一性标识，用于lx上报
     */
    private String generatePageId() {
        // Joins the user id and the current milliseconds with no separator, e.g. user 42 at time
        // 1234 gives "421234".
        String key = String.format("%s%d",
                ServiceLoaderUtil.getAccount().getUserId(), System.currentTimeMillis());
        return key;
    }

    @Override
    protected int getMaskViewId() {
        return R.layout.activity_scanner_gun;
    }
}
