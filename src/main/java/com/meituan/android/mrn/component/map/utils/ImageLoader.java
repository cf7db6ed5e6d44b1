/*
 * Turns an image string into a load request and passes the outcome to a caller's callback, or
 * reads the loaded file as raw bytes. load picks the source from the string's form: a base64 data
 * URI becomes decoded bytes, a URI that UriUtils reports as a React resource uses the request from
 * d_2.a, any other URI with a scheme is passed as is, and a string with no scheme becomes a
 * resource id. parseUri and resolveResourceId report bad input through ExceptionReporter instead
 * of throwing. scaleBitmap and readFileBytes are static helpers that need no instance.
 */
package com.meituan.android.mrn.component.map.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.facebook.react.d_2;
import com.meituan.android.mrn.util.UriUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.ab;
import com.squareup.picasso.af;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageLoader {
    /**
     * Group 1 captures only the base64 payload after "data:image/<type>;base64,"; find() lets the
     * match start anywhere in the string.
     */
    private static final Pattern dataUriPattern = Pattern.compile("data:image/[\\*a-z]+;base64,([a-zA-Z0-9\\+/=]+)");
    private Context context;

    private ImageLoader(Context context) {
        // Holding the application context rather than the passed one keeps the loader from pinning
        // a short-lived context such as an activity.
        this.context = context.getApplicationContext();
    }

    public static ImageLoader create(Context context) {
        return new ImageLoader(context);
    }

    public void load(String image, final af target) {
        if (this.context != null && !TextUtils.isEmpty(image)) {
            try {
                Uri uri = parseUri(image);
                Object source = uri;
                ab requestCreator = null;
                if (uri != null && !TextUtils.isEmpty(uri.getScheme())) {
                    if (TextUtils.equals(uri.getScheme(), "data")) {
                        // If the pattern does not match, source stays the parsed Uri.
                        Matcher matcher = dataUriPattern.matcher(image);
                        if (matcher != null && matcher.find() && !TextUtils.isEmpty(matcher.group(1))) {
                            // The loaded source becomes the decoded byte array.
                            source = Base64.decode(matcher.group(1), Base64.DEFAULT);
                        }
                    } else if (UriUtils.isReactResourceUri(uri)) {
                        requestCreator = d_2.a(this.context, uri);
                    }
                } else {
                    // Reached when parsing failed or the string has no scheme, so "12" or a bare
                    // drawable name ends up here as an Integer id.
                    source = Integer.valueOf(resolveResourceId(image));
                }
                if (source == null) {
                    return;
                }
                // Forwards the load callbacks to the caller's target, if any.
                (requestCreator == null ? Picasso.u(this.context).d(source) : requestCreator).a(new af() {
                    @Override
                    public void a(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        if (target != null) {
                            target.a(bitmap, loadedFrom);
                        }
                    }

                    @Override
                    public void a(Drawable drawable) {
                        if (target != null) {
                            target.a(drawable);
                        }
                    }

                    @Override
                    public void b(Drawable drawable) {
                        if (target != null) {
                            target.b(drawable);
                        }
                    }
                });
            } catch (Exception e) {
                // Any failure is only reported; target then receives none of its callbacks.
                ExceptionReporter.report(e, "other");
            }
        }
    }

    /**
     * Blocks on get() and casts its result to a File, which is then read whole; returns null for
     * an empty string or a null context, and lets load and read errors propagate to the caller.
     */
    public byte[] loadBytes(String image) throws ExecutionException, InterruptedException, IOException {
        if (this.context != null && !TextUtils.isEmpty(image)) {
            return readFileBytes((File) Picasso.u(this.context).a(parseUri(image)).d(-1, -1).get());
        }
        return null;
    }

    private int resolveResourceId(String name) {
        int identifier;
        if (TextUtils.isEmpty(name) || this.context == null) {
            return 0;
        }
        try {
            // A plain number such as "2131230720" is taken directly as the id.
            return Integer.parseInt(name);
        } catch (NumberFormatException e) {
            ExceptionReporter.report(e, "param");
            synchronized (this) {
                // For a name like "ic_pin", looks up a drawable in the app's own package;
                // getIdentifier yields 0 when no such drawable exists.
                identifier = this.context.getResources().getIdentifier(name, "drawable", this.context.getPackageName());
            }
            return identifier;
        }
    }

    private Uri parseUri(String uriString) {
        try {
            return Uri.parse(uriString);
        } catch (Exception e) {
            ExceptionReporter.report(e, "param");
            // A null result sends load down the resource-id branch.
            return null;
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {
        if (bitmap == null) {
            return null;
        }
        // A negative target means keep that side unchanged, so both negative means nothing to do.
        if (targetHeight < 0 && targetWidth < 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A zero-sized bitmap would make the scale factors divide by zero, so it is returned as
        // is.
        if (width == 0 || height == 0) {
            return bitmap;
        }
        if (width == targetWidth && height == targetHeight) {
            return bitmap;
        }
        if (targetWidth < 0) {
            targetWidth = width;
        }
        if (targetHeight < 0) {
            targetHeight = height;
        }
        if (width == targetWidth && height == targetHeight) {
            return bitmap;
        }
        // Example: a 200x100 bitmap with targets (-1, 50) becomes 200x50, so scaleX is 1.0 and
        // scaleY 0.5.
        float scaleX = (float) targetWidth / width;
        float scaleY = (float) targetHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        // The true argument asks for filtering, which smooths the result when scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    public static byte[] readFileBytes(File file) throws IOException {
        // Failing early gives a FileNotFoundException naming the path rather than a failure from
        // the stream constructor.
        if (!file.exists()) {
            throw new FileNotFoundException(file.getPath());
        }
        FileChannel channel = null;
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(file);
            channel = stream.getChannel();
            // The buffer is sized once to the whole file, so the array returned holds exactly its
            // contents.
            ByteBuffer buffer = ByteBuffer.allocate((int) channel.size());
            // Repeats until read returns 0 once the buffer is full, or -1 at end of file.
            while (channel.read(buffer) > 0) {
            }
            return buffer.array();
        } catch (IOException e) {
            e.printStackTrace();
            // The exception is printed and then still thrown to the caller.
            throw e;
        } finally {
            // Close failures are only printed, so they never replace the result or the exception
            // already on its way out.
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
