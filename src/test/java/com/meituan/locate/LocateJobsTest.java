/*
 * Checks the permissions dialog against a Robolectric activity whose GPS provider and Wi-Fi are
 * set through shadows. The dialog shows eight rows, and its GPS switch follows the provider state.
 * Clicking the Wi-Fi row switches Wi-Fi on, and clicking the GPS row starts the location source
 * settings screen. PermissionUtils.isGpsEnabled is checked before and after the provider is turned
 * off.
 */
package com.meituan.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.meituan.locate.tools.permission.MtPermissionDialogFragment;
import com.meituan.locate.tools.permission.PermissionUtils;
import com.meituan.locate.tools.permission.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The permissions and radio-settings dialog over the permission and radio helpers. */
@RunWith(RobolectricTestRunner.class)
public class LocateJobsTest {

    @Test
    public void dialogListsTheSettingsAndItsRowsActOnThem() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LocationManager location = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS is on and Wi-Fi is off, so the GPS switch should start checked and the Wi-Fi row has
        // a state to change.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        assertTrue(PermissionUtils.isGpsEnabled(activity));

        MtPermissionDialogFragment dialog = new MtPermissionDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "permissions");
        // Runs the queued fragment work on the main looper so the dialog's view exists before
        // getView() is called.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.getView().findViewById(R.id.listview);
        assertEquals(8, list.getAdapter().getCount());
        // Asks the adapter for the row at the GPS index directly, so the row is built without
        // being laid out on screen.
        android.view.View gpsRow = list.getAdapter().getView(MtPermissionDialogFragment.ITEM_GPS_SERVICE, null, list);
        assertEquals("GPS服务", ((TextView) gpsRow.findViewById(R.id.name)).getText().toString());
        assertTrue(((Switch) gpsRow.findViewById(R.id.switch_open)).isChecked());

        // The Wi-Fi row turns Wi-Fi on; the GPS row opens the location source settings.
        list.performItemClick(null, MtPermissionDialogFragment.ITEM_WIFI_ENABLE, 0);
        assertTrue(wifi.isWifiEnabled());
        // The GPS row does not toggle the provider itself; the expected outcome is an activity
        // start, read back from the shadow.
        list.performItemClick(null, MtPermissionDialogFragment.ITEM_GPS_SERVICE, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started.getAction());

        // Turning the provider off after the dialog was built shows that isGpsEnabled follows the
        // provider's current state.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(PermissionUtils.isGpsEnabled(activity));
    }
}
