/*
 * Loads images into ImageViews through ImageLoaders and waits for the asynchronous result by
 * advancing the main looper's clock. It checks that a sized, shaped full load yields a bitmap of
 * exactly the requested size. It also checks that loading a missing file shows the placeholder at
 * once and the error image later, and that a view whose activity is finishing receives nothing.
 */
package com.sankuai.xm.integration.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.sankuai.xm.integration.imageloader.shape.RadiusShape;
import com.sankuai.xm.integration.imageloader.utils.ImageLoaders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Images load into views through the image loader (Picasso): size, mode, shape, error image. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadJobsTest {

    /**
     * Polls up to 400 times until the view's drawable differs from before. Each round advances the
     * main looper by 100 ms and sleeps 50 ms of real time. After about 20 s of real waiting it
     * returns whatever is set, which may still be before.
     */
    private static Drawable await(ImageView view, Drawable before) throws InterruptedException {
        // Picasso batches its results on its own threads after a delay: the clock moves on while waiting
        for (int i = 0; i < 400 && view.getDrawable() == before; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return view.getDrawable();
    }

    @Test
    public void anImageIsSizedAndShapedAndAMissingOneShowsTheErrorImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An android.resource URI built from the app's package name and a drawable id, so the
        // image is served from resources.
        Uri picture = Uri.parse("android.resource://" + app.getPackageName() + "/" + com.meituan.android.grocery.gms.R.drawable.ic_right);
        ImageView view = new ImageView(app);
        // FIT_XY at 20x10 means the resulting bitmap must be exactly 20 wide and 10 tall, whatever
        // the resource's own proportions.
        ImageLoaders.loadFull(view, picture, 20, 10, ImageScaleType.FIT_XY, new RadiusShape(4), 0, 0);
        Drawable loaded = await(view, null);
        assertEquals(20, ((BitmapDrawable) loaded).getBitmap().getWidth());
        assertEquals(10, ((BitmapDrawable) loaded).getBitmap().getHeight());

        ImageView missing = new ImageView(app);
        ImageLoaders.loadPlaceholder(missing, Uri.fromFile(new File(app.getCacheDir(), "none.png")),
                android.R.drawable.star_off, android.R.drawable.ic_delete);
        // Read without waiting, because the placeholder is set synchronously before the failed
        // load ends; await then waits for it to be replaced.
        Drawable placeholder = missing.getDrawable();
        assertEquals(android.R.drawable.star_off, Shadows.shadowOf(placeholder).getCreatedFromResId());
        assertEquals(android.R.drawable.ic_delete, Shadows.shadowOf(await(missing, placeholder)).getCreatedFromResId());

        // a view of a finishing page is not loaded into
        ActivityController<android.app.Activity> page = Robolectric.buildActivity(android.app.Activity.class).setup();
        ImageView onFinished = new ImageView(page.get());
        page.get().finish();
        ImageLoaders.load(onFinished, picture);
        // A real sleep followed by an idle gives any background result time to land, and the
        // drawable must still be null afterwards.
        Thread.sleep(300);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(onFinished.getDrawable());
    }
}
