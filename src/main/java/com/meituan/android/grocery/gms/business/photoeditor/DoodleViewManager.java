/*
 * Serves the React Native view named PhotoEditor: each created PhotoEditorViewGroup receives a
 * doodle drawing view built around a bitmap loaded from a file path, a content URI or an http URL.
 * JavaScript drives it through two props, the source image and an edit flag, and through commands
 * mapped by name in getCommandsMap and dispatched in receiveCommand. Results go back to JavaScript
 * in two ways: as bitmapSaved and bitmapSaveFailed device events carrying filePath, and as
 * topChange events, exposed as onChange, carrying hasChanged. The manager keeps the last created
 * group, its current doodle view and the rotation angle in fields, so props and commands act on
 * those. A source image must be set before commands other than createDoodleView can reach a doodle
 * view.
 */
package com.meituan.android.grocery.gms.business.photoeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.android.grocery.gms.business.photoeditor.doodle.DoodleColor;
import com.meituan.android.grocery.gms.business.photoeditor.doodle.DoodlePen;
import com.meituan.android.grocery.gms.business.photoeditor.doodle.DoodleShape;
import com.meituan.android.grocery.gms.business.photoeditor.doodle.core.Doodle;
import com.meituan.android.grocery.gms.business.photoeditor.doodle.core.DoodleItem;
import com.meituan.android.grocery.gms.business.photoeditor.doodle.DoodleTouchGestureListener;
import com.meituan.android.grocery.gms.business.photoeditor.doodle.DoodleTouchDetector;
import com.meituan.android.grocery.gms.business.photoeditor.doodle.DoodleView;
import com.meituan.android.grocery.gms.business.photoeditor.doodle.DoodleViewListener;
import com.meituan.android.grocery.gms.utils.FileUtils;
import com.meituan.grocery.logistics.base.log.AppLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DoodleViewManager extends SimpleViewManager<ViewGroup> {

    /**
     * Application context used for content resolver reads, JavaScript event emission, the media
     * scanner broadcast and the touch detector; the doodle view itself is built with
     * themedReactContext.
     */
    ReactApplicationContext mCallerContext;
    /**
     * Only the group from the latest createViewInstance call is kept; newDoodleView adds to this
     * field rather than to the view passed to a prop setter, and commands ignore their root
     * argument in favour of it.
     */
    private PhotoEditorViewGroup mPhotoEditorViewGroup;

    ThemedReactContext themedReactContext;

    public static final String REACT_CLASS = "PhotoEditor";
    private static final String PROPS_LOCAL_SOURCE_IMAGE = "localSourceImage";
    private static final String PROPS_IS_EDIT = "isEdit";

    public DoodleViewManager(ReactApplicationContext reactContext) {
        super();
        this.mCallerContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public ViewGroup createViewInstance(ThemedReactContext reactContext) {
        this.themedReactContext = reactContext;
        mPhotoEditorViewGroup = new PhotoEditorViewGroup(reactContext);
        return mPhotoEditorViewGroup;
    }

    /**
     * Null paths are ignored. Paths starting with "http" are downloaded in the background. Other
     * paths are opened as files, after content URIs are mapped to a file path; a content URI with
     * no such path is read through the content resolver. If opening or decoding fails, the doodle
     * view is still built, with a null bitmap.
     */
    @ReactProp(name = PROPS_LOCAL_SOURCE_IMAGE)
    public void setLocalSourceImage(PhotoEditorViewGroup view, String imagePath) {
        if (imagePath != null) {
            if (imagePath.startsWith("http")) {
                // The bitmap arrives later: DownloadImageTask builds the doodle view when the
                // download ends, even when the download yields null.
                new DownloadImageTask().execute(imagePath);
            } else {
                Uri contentUri = null;
                if (imagePath.contains("content://")) {
                    contentUri = Uri.parse(imagePath);
                    imagePath = getRealPathFromUri(mCallerContext, contentUri);
                }

                InputStream in = null;
                Bitmap bmp = null;
                try {
                    // imagePath is null here only when a content URI had no DATA path, since plain
                    // paths were checked non-null above, so contentUri is set whenever the
                    // resolver branch runs.
                    if (imagePath == null) {
                        in = new BufferedInputStream(
                                mCallerContext.getContentResolver().openInputStream(contentUri));
                    } else {
                        in = new BufferedInputStream(new FileInputStream(imagePath));
                    }
                    bmp = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                newDoodleView(bmp);
            }
        }
    }

    @ReactProp(name = PROPS_IS_EDIT)
    public void setPenEnabled(PhotoEditorViewGroup view, boolean isEdit) {

        // The prop value is passed inverted to setEditMode; when no doodle view exists yet the
        // value is dropped, not stored for one built later.
        if (myDoodleView != null) {
            myDoodleView.setEditMode(!isEdit);
        }
    }

    public static final int COMMAND_CLEAR = 1;
    public static final int COMMAND_SAVE = 2;
    public static final int COMMAND_UNDO = 3;
    public static final int COMMAND_CHANGE_EDITMODE = 4;
    public static final int COMMAND_NEW_DOODLE = 5;
    public static final int COMMAND_ROTATE = 6;

    @Override
    public Map<String, Integer> getCommandsMap() {

        // Keys are the command names JavaScript sends; values select the case in receiveCommand.
        Map<String, Integer> maps = new HashMap<>();
        maps.put("clear", COMMAND_CLEAR);
        maps.put("save", COMMAND_SAVE);
        maps.put("undo", COMMAND_UNDO);
        maps.put("setEditMode", COMMAND_CHANGE_EDITMODE);
        maps.put("createDoodleView", COMMAND_NEW_DOODLE);
        maps.put("rotate", COMMAND_ROTATE);

        return maps;
    }

    @Override
    public void receiveCommand(@Nonnull ViewGroup root, int commandId, @Nullable ReadableArray args) {
        // Every case but createDoodleView dereferences myDoodleView, so one of those commands
        // needs a doodle view built by an earlier image load.
        switch (commandId) {
            case COMMAND_CLEAR:
                myDoodleView.clear();
                break;
            case COMMAND_SAVE:
                // Zero items means nothing was drawn, so instead of saving, bitmapSaveFailed is
                // emitted with filePath set to empty; otherwise the doodle view's save runs, and
                // the onSaved listener set in newDoodleView is what writes the file and emits the
                // result.
                if (myDoodleView.getItemCount() > 0) {
                    myDoodleView.save();
                } else {
                    WritableMap map = Arguments.createMap();
                    map.putString("filePath", "empty");
                    mCallerContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                            .emit("bitmapSaveFailed", map);
                }
                break;
            case COMMAND_UNDO:
                myDoodleView.undo();
                // Undoing the last item tells JavaScript, through topChange, that nothing is drawn
                // any more.
                if (myDoodleView.getItemCount() == 0) {
                    mPhotoEditorViewGroup.sendChangedEvent(false);
                }
                break;
            case COMMAND_CHANGE_EDITMODE:
                // args must hold a boolean at index 0; unlike the isEdit prop, this value is
                // passed through uninverted and kept in isEditable.
                isEditable = args.getBoolean(0);
                myDoodleView.setEditMode(isEditable);
                break;
            case COMMAND_NEW_DOODLE:
                // Rebuilds the doodle view from the source path in args index 0, through the same
                // loading path as the prop.
                setLocalSourceImage(mPhotoEditorViewGroup, args.getString(0));
                break;
            // The angle grows by 90 and never wraps: three rotates pass 270, a fifth passes 450.
            // It lives on the manager and restarts at 0 for each newly built doodle view.
            case COMMAND_ROTATE:
                rotateDegree += 90;
                myDoodleView.setDoodleRotation(rotateDegree);
                break;
            default:
                throw
                        new IllegalArgumentException(String.format(
                                "Unsupported command %d received by %s.",
                                commandId,
                                getClass().getSimpleName()));
        }
    }

    private int rotateDegree = 0;

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Registers topChange as a bubbling event whose JavaScript handler prop is onChange;
        // sendChangedEvent on the group emits it.
        return
                MapBuilder.builder()
                        .put(
                                "topChange",
                                MapBuilder.of(
                                        "phasedRegistrationNames",
                                        MapBuilder.of("bubbled", "onChange")))
                        .build();
    }

    private DoodleTouchGestureListener mTouchGestureListener;
    private DoodleView myDoodleView;
    /**
     * Ends with a separator so saveBitmap can append a file name directly.
     */
    private String basePath = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "grocery-android-gms-doodle" + File.separator;
    /**
     * Written only by the setEditMode command.
     */
    private boolean isEditable = false;

    @SuppressLint("ClickableViewAccessibility")
    private void newDoodleView(Bitmap bitmap) {
        // Listener handed to the DoodleView constructor; its onSaved writes the bitmap and reports
        // the outcome to JavaScript.
        DoodleViewListener doodleViewListerner = new DoodleViewListener() {
            @Override
            public void onReady(Doodle doodle) {
                // 当涂鸦初始化时，需要设置其画笔的大小
                doodle.setSize(9);
            }

            @Override
            public void onSaved(Doodle doodle, Bitmap bitmap,
                          Runnable callback) {
                // saveBitmap runs synchronously on the calling thread; a runtime exception from it
                // is logged at verbose level with the manager name as tag and not rethrown.
                try {
                    ((Runnable) () -> saveBitmap(bitmap)).run();
                } catch (Exception e) {
                    AppLogger.verbose(getName(), "保存图片回调失败信息：" + e.getMessage());
                }
            }

            // Each save writes a new file named from currentTimeMillis plus ".jpg", at JPEG
            // quality 100. After the try block, bitmapSaved is emitted if writing succeeded, and
            // bitmapSaveFailed otherwise.
            private void saveBitmap(final Bitmap bitmap) {
                FileUtils.createDirectory(basePath);

                String mPath = basePath + System.currentTimeMillis() + ".jpg";
                File mFile = new File(mPath);

                // The timestamped file normally does not exist yet, so mkdir runs on basePath
                // again; it simply returns false when the directory already exists.
                if (!mFile.exists()) {
                    File mDirectory = new File(basePath);
                    mDirectory.mkdir();
                }
                FileOutputStream fileOutputStream = null;
                boolean saved = false;
                try {
                    fileOutputStream = new FileOutputStream(mFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    Uri uri = Uri.fromFile(mFile);
                    // Asks the media scanner to index the new file so it shows up among the
                    // device's media.
                    mCallerContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    saved = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                WritableMap map = Arguments.createMap();
                // filePath is sent in both events, so a failure still reports the path that was
                // attempted.
                map.putString("filePath", mPath);
                mCallerContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(saved ? "bitmapSaved" : "bitmapSaveFailed", map);
            }
        };

        // 创建涂鸦视图
        if (myDoodleView != null) {
            // Only one doodle view lives in the group at a time; the old one is detached before
            // the new one is built.
            mPhotoEditorViewGroup.removeView(myDoodleView);
        }
        rotateDegree = 0;
        myDoodleView = new DoodleView(themedReactContext, bitmap, doodleViewListerner);

        // Both gesture callbacks are empty, so creating or selecting an item triggers nothing in
        // this class.
        mTouchGestureListener = new DoodleTouchGestureListener(
                myDoodleView,
                new DoodleTouchGestureListener.GestureCallback() {
                    @Override
                    public void onCreateSelectableItem(Doodle doodle, float x, float y) {
                    }

                    @Override
                    public void onSelectedItem(Doodle doodle, DoodleItem e, boolean onDown) {
                        // 选择涂鸦项发生变化时触发的事件
                    }
                });

        DoodleTouchDetector doodleTouchDetector = new DoodleTouchDetector(
                mCallerContext,
                mTouchGestureListener);

        // set 1: 替换手势监听器
        myDoodleView.setDefaultTouchDetector(doodleTouchDetector);


        // 3-1.设置涂鸦的Touch监听器
        myDoodleView.setOnTouchListener((view, motionEvent) -> {
            // Changes are reported only while isEditMode is false, on finger lift, with hasChanged
            // true when at least one item exists. Returning false leaves the event unconsumed, so
            // the view's own touch handling still runs.
            if (!myDoodleView.isEditMode()) {
                int action = motionEvent.getAction() & MotionEvent.ACTION_MASK;
                int actionCode = action & MotionEvent.ACTION_MASK;

                if (actionCode == MotionEvent.ACTION_UP) {
                    mPhotoEditorViewGroup.sendChangedEvent(myDoodleView.getItemCount() > 0);
                }
            }
            return false;
        });

        // 4.设置当前的画笔为毛笔
        myDoodleView.setPen(DoodlePen.BRUSH);
        // 5.设置当前的形状为手绘
        myDoodleView.setShape(DoodleShape.HAND_WRITE);
        // 6.设置当前的画笔颜色为红色
        myDoodleView.setColor(new DoodleColor(Color.RED));

        // Index -1 appends the view; the doodle view built earlier was removed above. requestLayout
        // on the group measures and lays out immediately.
        mPhotoEditorViewGroup.addView(myDoodleView, -1);
        mPhotoEditorViewGroup.requestLayout();
    }

    /**
     * Returns the DATA column of the first row, or null when there is no row or no such column.
     * The cursor is closed in finally on every path.
     */
    private String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (column_index < 0) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The image is downloaded inside doInBackground; the doodle view is built on the UI thread, in
     * onPostExecute.
     */
    private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... imageURL) {
            // Only the first argument is used; this step runs off the UI thread because
            // downloadImage blocks on the network.
            return downloadImage(imageURL[0]);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // bitmap is null when the connection or decode failed; the doodle view is built
            // regardless.
            DoodleViewManager.this.newDoodleView(bitmap);
        }
    }

    /**
     * Blocks on the network, so it is called from DownloadImageTask's background step. Returns
     * null when getHttpConnection gives no stream, because decodeStream returns null for a null
     * stream, or when an IOException such as a malformed URL is thrown.
     */
    public static Bitmap downloadImage(String urlString) {
        Bitmap bitmap = null;
        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        // Sample size 1 decodes at full resolution, with no subsampling.
        bmpFactoryOptions.inSampleSize = 1;

        try {
            InputStream in = getHttpConnection(urlString);
            bitmap = BitmapFactory.decodeStream(in, null, bmpFactoryOptions);
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }


    /**
     * Returns the response stream only for HTTP 200; any other code, such as 404, leaves it null.
     * A malformed URL or a failing openConnection throws IOException to the caller, while failures
     * inside the try, including a ClassCastException for a non-HTTP URL, are printed and yield
     * null.
     */
    private static InputStream getHttpConnection(String urlString) throws IOException {
        URL url = new URL(urlString);
        URLConnection urlConnection = url.openConnection();
        InputStream in = null;
        try {
            HttpURLConnection httpConn = (HttpURLConnection) urlConnection;
            httpConn.setRequestMethod("GET");
            httpConn.connect();
            int rspCode = httpConn.getResponseCode();
            if (rspCode == HttpURLConnection.HTTP_OK) {
                in = httpConn.getInputStream();
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("downloadImage" + e.toString());
        }
        return in;

    }
}
