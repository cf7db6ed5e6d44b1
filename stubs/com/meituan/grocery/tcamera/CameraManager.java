package com.meituan.grocery.tcamera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Stand-in for the tzxing camera driver (a device: no camera is opened). What the camera "sees" is the
 * image file named by the system property {@code gms.camera.image}, as for the app's other camera
 * stand-ins: openDriver reads it, and fails with an IOException when there is none. Each requested
 * preview frame is that image as NV21 (width in arg1, height in arg2), handed to the requester's
 * handler while the preview runs. The preview is taken to fill the screen: the framing rect (screen
 * pixels, by default a centred square of 5/8 of the shorter side) is scaled to the frame for
 * {@link #getFramingRectInPreview()}. Torch and zoom are kept; nothing is lit or zoomed.
 */
public class CameraManager {
    public static final String IMAGE_PROPERTY = "gms.camera.image";

    private final Context context;
    private byte[] frame;
    private int width;
    private int height;
    private boolean previewing;
    private boolean torch;
    private float zoom;
    private Rect framingRect;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty(IMAGE_PROPERTY);
        if (path == null || !new File(path).isFile()) {
            throw new IOException("no camera");
        }
        BufferedImage image = ImageIO.read(new File(path));
        if (image == null) {
            throw new IOException("camera gives no picture");
        }
        width = image.getWidth();
        height = image.getHeight();
        int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            frame[i] = (byte) ((((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000);
        }
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
    }

    public synchronized void closeDriver() {
        previewing = false;
        frame = null;
    }

    public synchronized void startPreview() {
        previewing = frame != null;
    }

    public synchronized void stopPreview() {
        previewing = false;
    }

    /** Hands the next preview frame to the handler as the given message, while the preview runs. */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (previewing && handler != null) {
            handler.obtainMessage(message, width, height, frame).sendToTarget();
        }
    }

    public synchronized void setTorch(boolean on) {
        torch = on;
    }

    /** Zooms to percent/total of the camera's zoom range. */
    public synchronized void setZoom(int percent, int total) {
        zoom = total <= 0 ? 0 : Math.max(0f, Math.min(1f, percent / (float) total));
    }

    public synchronized void setFramingRect(Rect rect) {
        framingRect = rect == null ? null : new Rect(rect);
    }

    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics screen = context.getResources().getDisplayMetrics();
            int side = Math.min(screen.widthPixels, screen.heightPixels) * 5 / 8;
            int left = (screen.widthPixels - side) / 2;
            int top = (screen.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /** The framing rect in frame pixels, or null while no frame is there. */
    public synchronized Rect getFramingRectInPreview() {
        if (frame == null) {
            return null;
        }
        Rect rect = getFramingRect();
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        Rect inPreview = new Rect(rect.left * width / screen.widthPixels, rect.top * height / screen.heightPixels,
                rect.right * width / screen.widthPixels, rect.bottom * height / screen.heightPixels);
        return inPreview.intersect(0, 0, width, height) ? inPreview : null;
    }
}
