/*
 * Image editing screen that is opened for a result. start() packs a file URI, player token,
 * orientation and capture time into the Intent, and onCreate decodes the bitmap into the canvas
 * and locks the orientation. The user can toggle rectangle drawing or reset the canvas. Tapping
 * complete exports the canvas on a HikExecutor worker, writes it as a JPEG under the app files
 * directory and uploads it through ImageUploader. Upload results are posted back to the main
 * thread; on success the result goes back as JSON under "captureInfo" with RESULT_OK. saveStatus
 * rejects a second save while one is in progress.
 */
package com.meituan.android.aiot.player.hikplayer.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.meituan.android.aiot.player.hikplayer.R;
import com.meituan.android.aiot.player.hikplayer.log.HikLog;
import com.meituan.android.aiot.player.hikplayer.util.HikExecutor;
import com.meituan.android.aiot.player.hikplayer.image.core.ImageMode;
import com.meituan.android.aiot.player.hikplayer.image.view.ImageCanvasView;
import com.meituan.android.aiot.player.hikplayer.uploadImage.ImageUploader;
import com.meituan.android.aiot.player.hikplayer.uploadImage.UploadCallback;
import com.meituan.android.aiot.player.hikplayer.uploadImage.UploadImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片编辑页面 Activity
 */
public class HIKPlayerImageEditActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "HIKPlayerImageEditActivity";

    // Intent 参数 key
    public static final String EXTRA_IMAGE_EDIT_URI = "IMAGE_EDIT_URI";

    // 请求码
    public static final int REQUEST_CODE_EDIT = 1001;

    // 错误码
    public static final int ERROR_UPLOAD_FAILED = 2001;
    /**
     * Sent to onUploadError when the canvas exports no bitmap. ERROR_UPLOAD_FAILED is used instead
     * when a bitmap existed but no file path was produced.
     */
    public static final int ERROR_BITMAP_NULL = 2002;

    // UI 组件
    private ImageCanvasView canvasView;
    private AppCompatTextView tvComplete;
    private AppCompatTextView tvCancel;
    private LinearLayout llRectangle,llReset;
    private AppCompatImageView ivRectangle,ivReset;

    // 状态变量
    private boolean rectangleMode = false;
    /**
     * Source file name without its extension, set in loadBitmapFromIntent. The edited copy is
     * written as imageName + "_edit.jpg".
     */
    private String imageName;
    /**
     * Passed to ImageUploader.upload with the saved file path.
     */
    private String playerToken;
    /**
     * Compared with Configuration.ORIENTATION_LANDSCAPE in onCreate to choose between setLandscape
     * and setPortrait.
     */
    private int orientation;
    /**
     * Copied into the upload result in finishWithResult, so it appears in the returned captureInfo
     * JSON.
     */
    private long captureTime;

    /**
     * Made visible when a save starts and hidden again on either upload outcome.
     */
    ProgressBar loadingView;

    // 标记是否正在保存中（防重复点击）
    volatile int saveStatus = 0;  //0:未开始 ；1:处理中；2:完成 ；3:失败；

    /**
     * 启动图片编辑页面
     *
     * @param activity  当前 Activity
     * @param imagePath 图片的本地路径
     * @param token     播放器 token
     */
    public static void start(Activity activity, String imagePath, String token,int orientation,long captureTime) {
        // A null activity makes this a no-op.
        if (activity == null) return;
        Intent intent = new Intent(activity, HIKPlayerImageEditActivity.class);
        // The path is given a file scheme so that decodeUri can open it through ContentResolver.
        // getPath() on the receiving side still yields the plain path used for imageName.
        intent.putExtra(EXTRA_IMAGE_EDIT_URI, Uri.parse(imagePath).buildUpon().scheme("file").build());
        intent.putExtra("playerToken", token);
        intent.putExtra("orientation", orientation);
        intent.putExtra("captureTime", captureTime);
        // The caller receives the outcome under REQUEST_CODE_EDIT, with a "captureInfo" extra only
        // on success.
        activity.startActivityForResult(intent, REQUEST_CODE_EDIT);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiot_hikplayer_image_edit_activity);

        rectangleMode = false;
        saveStatus = 0;

        Bitmap bitmap = loadBitmapFromIntent();
        // Views are wired only when decoding succeeds. Otherwise no click listener is set, and
        // canvasView stays null, which onConfigurationChanged checks for.
        if (bitmap != null) {
            initViews();
            canvasView.setImageBitmap(bitmap);
        }

        // These extras are read even when decoding failed. A missing orientation defaults to 0,
        // which is not ORIENTATION_LANDSCAPE, so it leads to portrait.
        playerToken = getIntent().getStringExtra("playerToken");
        orientation = getIntent().getIntExtra("orientation",0);
        captureTime = getIntent().getLongExtra("captureTime",0L);
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setLandscape();
        } else {
            setPortrait();
        }

    }

    /**
     * 强制横屏
     */
    public void setLandscape() {
        // Locks the screen to landscape and hides the status bar with FLAG_FULLSCREEN.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 强制竖屏
     */
    public void setPortrait() {
        // Clears the fullscreen flag that setLandscape adds and allows either portrait direction,
        // following the sensor.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 执行父类方法
        super.onConfigurationChanged(newConfig);
        if (canvasView == null) {
            return;
        }

        // 检查屏幕方向是否为横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时记录缩放比例
            HikLog.info(TAG,canvasView.getScaleX()+":"+"横屏"+":"+canvasView.getScaleY());
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏时记录缩放比例
            HikLog.info(TAG,canvasView.getScaleX()+":"+"竖屏"+":"+canvasView.getScaleY());
        }
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        // onClick and the upload callback use these views, so each id must exist in
        // aiot_hikplayer_image_edit_activity. The loading view starts hidden.
        canvasView =  findViewById(R.id.image_canvas);
        tvComplete = findViewById(R.id.tv_complete);
        tvComplete.setOnClickListener(this);
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        llRectangle = findViewById(R.id.ll_rectangle);
        llRectangle.setOnClickListener(this);
        llReset = findViewById(R.id.ll_reset);
        llReset.setOnClickListener(this);
        ivRectangle = findViewById(R.id.iv_rectangle);
        ivReset = findViewById(R.id.iv_reset);
        loadingView = findViewById(R.id.loadingView);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.tv_complete) {
            // While a save is running (status 1), another tap only shows a toast. After a failure
            // (status 3) the button can start a new save. After success the activity has already
            // finished.
            if (saveStatus == 1){
                Toast.makeText(HIKPlayerImageEditActivity.this, "图片保存中...", Toast.LENGTH_SHORT).show();
                return;
            }
            // The status is set on the main thread before the task is queued, so a tap that lands
            // before the worker starts is still rejected.
            saveStatus = 1;
            loadingView.setVisibility(View.VISIBLE);
            // Export, file write and upload all run off the main thread.
            HikExecutor.getInstance().execute(() -> saveImage());
        }else if(id == R.id.tv_cancel) {
            // Cancel is tracked with code "-1" and no capture info, the same event that
            // onBackPressed sends.
            ImageEventTracker.getInstance().track(null,"-1","cancelEdit");
            finish();
        }else if(id == R.id.ll_rectangle) {
            // Switches the canvas between RECTANGLE and NONE and swaps the icon to show which mode
            // is active.
            rectangleMode = !rectangleMode;
            if (rectangleMode) {
                ivRectangle.setImageResource(R.mipmap.aiot_hikplayer_rectangle_checked);
                canvasView.setMode(ImageMode.RECTANGLE);
            }else {
                ivRectangle.setImageResource(R.mipmap.aiot_hikplayer_rectangle);
                canvasView.setMode(ImageMode.NONE);
            }
        }else if(id == R.id.ll_reset) {
            canvasView.reset();
            canvasView.getMode();
        }
    }

    /**
     * 导出图片并上传
     */
    final void  saveImage() {
        // Runs on the HikExecutor worker queued from onClick.
        saveAndUploadImage();
    }

    // 图片上传结果回调
    private UploadCallback uploadCallback = new UploadCallback() {
        @Override public Context getContext() {
            return HIKPlayerImageEditActivity.this;
        }

        @Override public void onUploadSuccess(UploadImageData result) {
            // This can be called from the worker thread (saveAndUploadImage reports errors
            // directly), so UI work is posted with executeOnMain.
            HikExecutor.getInstance().executeOnMain(() -> handleUploadSuccess(result));
        }

        final void handleUploadSuccess(UploadImageData result){
            // Status 2 is set just before finishing, so no further save can start.
            saveStatus = 2;
            loadingView.setVisibility(View.GONE);
            finishWithResult(result);
        }

        @Override public void onUploadError(String message, int errorCode, int progress) {
            HikExecutor.getInstance().executeOnMain(() -> handleUploadError(message, errorCode));
        }

        final void handleUploadError(String message, int errorCode){
            // Moving away from 1 re-enables the complete button. The toast shows the message
            // followed by " errorCode:" and the numeric code. The progress argument plays no part
            // here.
            saveStatus = 3;
            loadingView.setVisibility(View.GONE);
            Toast.makeText(HIKPlayerImageEditActivity.this, message+" errorCode:"+errorCode, Toast.LENGTH_SHORT).show();
        }
    };


    /**
     * Runs on the worker thread. It exports the canvas, writes a quality-100 JPEG to
     * filesDir/HIKPlayerImage/<imageName>_edit.jpg, then uploads that file. Each failure detected
     * here is reported through uploadCallback.onUploadError, which resets the loading view and
     * status on the main thread.
     */
    public void saveAndUploadImage() {
        // 生成图片路径
        String imagePath = "";
        FileOutputStream imageFile = null;
        String fileName = imageName + "_edit.jpg";
        // 导出图片
        Bitmap bitmap = canvasView.exportBitmap();
        if (bitmap != null) {
            try {
                File directory = new File(this.getFilesDir(), "HIKPlayerImage");
                if (!directory.exists()){
                    // Creates the folder on the first save.
                    directory.mkdirs();
                }
                File file = new File(directory, fileName);
                imageFile = new FileOutputStream(file);
                // FileOutputStream truncates an existing file, so saving the same source again
                // overwrites the earlier edited copy.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageFile);
                imageFile.flush();
                // The path is assigned only after compress and flush succeed, so an empty path
                // below means the write threw.
                imagePath = file.getAbsolutePath();
                HikLog.info(TAG,"图片已保存到: " + imagePath);

            } catch (Exception e) {
                e.printStackTrace();
                // A write failure shows this toast and then, through the empty path, the error
                // callback as well.
                HikExecutor.getInstance().executeOnMain(() -> Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show());
            } finally {
                if (imageFile != null) {
                    try {
                        imageFile.close();
                    } catch (IOException e) {
                        HikLog.info(TAG,"imageFile close error:"+e.getMessage());
                    }
                }
                if (bitmap != null) {
                    // The exported bitmap is recycled once written; only the file path is used
                    // after this.
                    bitmap.recycle();
                }
            }

            if (!TextUtils.isEmpty(imagePath)) {
                // 上传图片
                ImageUploader.upload(imagePath, playerToken, uploadCallback);
            } else {
                // Progress -2 marks a failed write, while -1 below marks that the canvas exported
                // no bitmap.
                uploadCallback.onUploadError("图片编辑失败",ERROR_UPLOAD_FAILED,-2);
            }
        } else {
            uploadCallback.onUploadError("图片编辑失败",ERROR_BITMAP_NULL,-1);
        }
    }

    /**
     * 上传成功，返回结果给调用页面
     */
    private void finishWithResult(UploadImageData result) {
        // The capture time from the Intent is stamped onto the result before Gson serializes it,
        // so it is part of the captureInfo string.
        result.setCaptureTime(captureTime);
        String captureInfo = new Gson().toJson(result);
        // A success is tracked with code "0" together with the same JSON that goes back to the
        // caller.
        ImageEventTracker.getInstance().track(captureInfo,"0","");
        Intent data = new Intent();
        data.putExtra("captureInfo", captureInfo);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 从 Intent 中加载 Bitmap
     */
    public Bitmap loadBitmapFromIntent() {
        // Returns null when there is no intent, URI or path, or when decoding fails. imageName is
        // set before decoding, so it is filled in even if decoding fails.
        Intent intent = getIntent();
        if (intent == null) return null;
        Uri srcUri = intent.getParcelableExtra(EXTRA_IMAGE_EDIT_URI);
        if (srcUri == null) return null;
        String path = srcUri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        imageName = getFileNameWithoutExtension(path);
        Bitmap bitmap = null;
        try {
            bitmap = decodeUri(this,srcUri);
        }catch (Exception e) {
            HikLog.error(TAG,"uriToBitmap error:"+e.getMessage());
        }

        return bitmap;
    }

    /**
     * Uri 转 bitmap
     */
    public  Bitmap decodeUri(Context context,Uri uri) throws IOException {
        // openInputStream failures surface as exceptions that loadBitmapFromIntent catches.
        // BitmapFactory.decodeStream returns null for data it cannot decode.
        ContentResolver resolver = context.getContentResolver();
        InputStream input = resolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(input);
        if (input != null) {
            input.close();
        }
        return bitmap;
    }

    /**
     * 从路径获取文件名 去掉后缀
     */
    private String getFileNameWithoutExtension(String filePath) {
        // Cuts at the last dot: "shot.v2.png" gives "shot.v2", a name with no dot is returned
        // whole, and ".png" gives an empty string.
        File file = new File(filePath);
        String fileName = file.getName();
        int lastDotIndex = fileName.lastIndexOf('.');
        if (lastDotIndex != -1) {
            return fileName.substring(0, lastDotIndex);
        }
        return fileName;
    }


    @Override
    public void onBackPressed() {
        // Back is tracked as the same cancel event as the cancel button. No result is set, so the
        // caller receives RESULT_CANCELED.
        ImageEventTracker.getInstance().track(null,"-1","cancelEdit");
        super.onBackPressed();
        finish();
    }
}
