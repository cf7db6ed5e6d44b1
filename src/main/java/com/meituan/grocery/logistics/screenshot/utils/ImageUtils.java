package com.meituan.grocery.logistics.screenshot.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image compression for screenshots.
 */
public class ImageUtils {
    /**
     * Reads the image at uri (a content/file uri or a plain path), scales both sides to scale
     * percent, writes it as JPEG at the given quality into the cache folder "screenshot" and
     * returns the written path.
     */
    public static String compressAndSaveImage(Context context, String uri, int scale, int quality) throws IOException {
        Bitmap source;
        Uri parsed = Uri.parse(uri);
        if (parsed.getScheme() == null || "file".equals(parsed.getScheme())) {
            source = BitmapFactory.decodeFile(parsed.getScheme() == null ? uri : parsed.getPath());
        } else {
            try (InputStream in = context.getContentResolver().openInputStream(parsed)) {
                source = BitmapFactory.decodeStream(in);
            }
        }
        if (source == null) {
            throw new IOException("cannot decode " + uri);
        }
        int width = Math.max(1, source.getWidth() * scale / 100);
        int height = Math.max(1, source.getHeight() * scale / 100);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        File dir = new File(context.getCacheDir(), "screenshot");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File out = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        }
        return out.getAbsolutePath();
    }
}
