// Stand-in for HMS ScanKit's camera scan view (outside code; a device with a native decoder). What the
// camera "sees" is the image file named by the system property gms.camera.image (as for the app's other
// camera stand-in); while resumed with the camera permission granted, the view decodes it with zxing and
// hands the codes found to the result callback, once per resume, on the main thread.
package com.huawei.hms.hmsscankit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class RemoteView extends FrameLayout {
    public static final String IMAGE_PROPERTY = "gms.camera.image";

    private final Rect boundingBox;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnResultCallback callback;
    private boolean resumed;
    private boolean light;

    public static class Builder {
        private Context context;
        private Rect boundingBox;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        /** Scan types to look for; 0 (all) is what the stand-in always does. */
        public Builder setFormat(int format, int... formats) {
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, boundingBox);
        }
    }

    private RemoteView(Context context, Rect boundingBox) {
        super(context);
        this.boundingBox = boundingBox;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        resumed = true;
        scan();
    }

    public void onPause() {
        resumed = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onStop() {
    }

    public void onDestroy() {
        onPause();
    }

    /** The host hands on the permission answer; with the camera granted, scanning starts. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        scan();
    }

    public void switchLight() {
        light = !light;
    }

    public boolean getLightStatus() {
        return light;
    }

    private void scan() {
        if (!resumed || getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final String text = decode();
        if (text == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resumed && callback != null) {
                    callback.onResult(new HmsScan[]{new HmsScan(text, 0)});
                }
            }
        });
    }

    private String decode() {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            BufferedImage image = ImageIO.read(new File(path));
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
            return result.getText();
        } catch (Exception e) {
            return null;
        }
    }
}
