/*
 * Drives the card-scan MSI API from call to answer. Invoking "scanCard" with a JSON argument must
 * start an activity that resolves to BaseScanActivity. A recognition result pushed through the
 * CardScanner singleton then completes the returned callback. The scan is invoked first so the
 * callback is already waiting when notifyResult runs. The test then reads the text field back and
 * checks that the bitmap was written to a real file.
 */
package com.meituan.android.edfu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;

import com.meituan.android.edfu.cardscanner.BaseScanActivity;
import com.meituan.android.edfu.cardscanner.CardScanner;
import com.meituan.android.edfu.cardscanner.msi.MsiRecognizeResponse;
import com.meituan.android.edfu.cardscanner.recognize.RecognizeResult;
import com.meituan.msi.MsiApiPortal;
import com.meituan.msi.bean.MsiCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

/** The MSI API scanCard opens the scan page and answers the page's result with the fields and the image file. */
@RunWith(RobolectricTestRunner.class)
public class CardScanMsiJobsTest {

    @Test
    public void scanCardAnswersFieldsAndImagePath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A plain Activity is built and set up so invoke has a host to start the scan page from;
        // its shadow records that start for the check below.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        MsiCallback call = MsiApiPortal.getInstance(app).invoke("scanCard",
                "{\"appId\":10,\"businessId\":\"gms-store\",\"type\":1,\"detectMode\":1}", page, null, null);
        assertEquals(BaseScanActivity.class.getName(), app.getPackageManager()
                .resolveActivity(shadowOf(page).getNextStartedActivity(), 0).activityInfo.name);

        RecognizeResult result = new RecognizeResult();
        result.recResult = Collections.singletonMap("text", "91310000MA1K4XXX");
        // A small 40x30 bitmap is enough to give the response an image to save.
        result.image = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        CardScanner.getInstance().notifyResult(result);

        // await blocks for up to 5000 ms; false means notifyResult never reached the pending call.
        assertTrue(call.await(5000));
        MsiRecognizeResponse response = (MsiRecognizeResponse) call.getData();
        assertEquals("91310000MA1K4XXX", response.scanResult.getString("text"));
        assertTrue(new File(response.imagePath).isFile());
    }
}
