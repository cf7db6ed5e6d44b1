package com.meituan.msi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.meituan.epassport.base.EPassportSdkManager;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.grocery.logistics.initializer.XmsInitializer;
import com.meituan.grocery.logistics.monitor.service.CtxSingletonInitializer;
import com.meituan.msi.addapter.location.ChooseLocationResponse;
import com.meituan.msi.bean.MsiCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * The MSI jobs as the host calls them: the app starts, the MSI portal registers the API classes of
 * the app's ServiceLoader table, and a page calls an API by name with a JSON argument.
 */
@RunWith(RobolectricTestRunner.class)
public class MsiJobsTest {
    private Application app;
    private MsiApiPortal portal;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        XmsInitializer.init(app);
        portal = MsiApiPortal.getInstance(app);
        MsiEnvironment.init(app);
    }

    private JsonObject json(MsiCallback call) {
        return new Gson().toJsonTree(call.getData()).getAsJsonObject();
    }

    @Test
    public void currentProcessInfoNamesTheAppProcess() {
        MsiCallback call = portal.invoke("getCurrentProcessInfo", "{}");
        assertTrue(call.isSuccess());
        assertEquals(app.getPackageName(), json(call).get("processName").getAsString());
    }

    @Test
    public void batteryOptimizationExemptionIsRead() {
        shadowOf((PowerManager) app.getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        assertTrue(json(portal.invoke("isIgnoringBatteryOptimizations", "{}")).get("isIgnoring").getAsBoolean());
    }

    @Test
    public void swimlaneRewritesByTheStoredRule() {
        CIPStorageCenter.instance(app, "mtplatform_oneclick", 2)
                .setStringSet("forward_rules", Collections.singleton("https://a.example/api=>https://lane.example/api"));
        MsiCallback call = portal.invoke("getSwimlaneSync", "{\"url\":\"https://a.example/api/x\"}");
        assertEquals("https://lane.example/api/x", json(call).get("url").getAsString());
    }

    @Test
    public void keyboardNeedsAnActivity() {
        MsiCallback none = portal.invoke("showKeyboard", "{}");
        assertEquals(58999, none.getErrno());
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertTrue(portal.invoke("showKeyboard", "{}", activity, null, null).isSuccess());
    }

    @Test
    public void riskControlFingerprintIsHandedBack() {
        MsiCallback call = portal.invoke("getRiskControlFingerprint", "{}");
        assertTrue(call.isSuccess());
        assertEquals(64, json(call).get("fingerprint").getAsString().length());
    }

    @Test
    public void chooseLocationOpensThePickerAndReadsItsResult() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MsiCallback call = portal.invoke("chooseLocation", "{\"latitude\":39.9,\"longitude\":116.4}", activity, null, null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("39.9", picker.getData().getQueryParameter("latitude"));
        assertFalse(call.isAnswered());
        portal.onActivityResult(97, Activity.RESULT_OK, new Intent()
                .putExtra("resultData", "{\"resultContent\":{\"name\":\"Depot\",\"latitude\":39.91,\"longitude\":116.41}}"));
        ChooseLocationResponse response = (ChooseLocationResponse) call.getData();
        assertEquals("Depot", response.address);
        assertEquals(116.41, response.longitude, 1e-9);

        MsiCallback cancelled = portal.invoke("chooseLocation", "{}", activity, null, null);
        portal.onActivityResult(97, Activity.RESULT_CANCELED, null);
        assertEquals(10001, cancelled.getErrno());
    }

    @Test
    public void bizAccountSessionEndsWithTheLogout() {
        new CtxSingletonInitializer().initialize(app);
        app.getSharedPreferences(EPassportSdkManager.PREFS, 0).edit().putString(EPassportSdkManager.KEY_TOKEN, "t-1").commit();
        assertTrue(json(portal.invoke("bizCheckSession", "{}")).get("isLogin").getAsBoolean());
        assertTrue(portal.invoke("bizLogout", "{}").isSuccess());
        assertFalse(json(portal.invoke("bizCheckSession", "{}")).get("isLogin").getAsBoolean());
    }

    @Test
    public void codeIsReadFromAnImageFile() throws Exception {
        BitMatrix m = new QRCodeWriter().encode("BIN-12/SKU-9", BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File file = new File(app.getCacheDir(), "qr.png");
        ImageIO.write(image, "png", file);
        MsiCallback call = portal.invoke("scanCodeWithImage", "{\"imageUrl\":\"file://" + file.getPath() + "\"}");
        for (int i = 0; i < 300 && !call.isAnswered(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("BIN-12/SKU-9", json(call).getAsJsonArray("result").get(0).getAsJsonObject().get("result").getAsString());
        assertEquals(10002, portal.invoke("scanCodeWithImage", "{\"imageUrl\":\"/no/such.png\"}").getErrno());
    }

    @Test
    public void hostSuppliedApisAnswerThatNoImplementationIsPresent() {
        for (String name : new String[] {"mtRequestPayment", "pickCity", "getLocation", "createPrinter", "jumpToLauncher"}) {
            assertTrue(name, portal.isDeclared(name));
            MsiCallback call = portal.invoke(name, "{}");
            assertEquals(name, MsiApiPortal.ERRNO_NO_IMPLEMENTATION, call.getErrno());
        }
        assertFalse(portal.isDeclared("noSuchApi"));
        assertNotNull(portal.invoke("noSuchApi", "{}").getErrMsg());
    }
}
