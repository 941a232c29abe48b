/*
 * Walks the path from the GPS settings screen back into the app. BluetoothUtils starts the
 * settings with REQUEST_CODE_GPS, and the result reaches Iqitool through AppActivity. Iqitool is
 * expected to ask for coarse location only when GPS is on and the permission is missing. A denied
 * answer is expected to show a toast.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;

import org.cocos2dx.AppTestSupport;
import org.cocos2dx.sdk_utils.Iqitool;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends AppTestSupport {

    private void returnFromGpsSettings(boolean gpsOn) {
        LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        BluetoothUtils.getInstance().openGPS();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(Iqitool.REQUEST_CODE_GPS, settings.requestCode);
        // The result comes back cancelled with no data, as when the user backs out, so the
        // expected behaviour rests only on the GPS state set above.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void gpsOnWithoutPermissionAsksForLocationAndDenialShowsToast() {
        returnFromGpsSettings(true);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Iqitool.REQUEST_CODE_ACCESS_COARSE_LOCATION, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, request.requestedPermissions);

        // Delivered through the activity, so the answer reaches Iqitool the same way a real one
        // would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("您没有授权定位权限，关闭此权限可能无法连接设备,请打开此权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsOffOrPermissionHeldAsksForNothing() {
        returnFromGpsSettings(false);
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // Granted after the first pass, so the second pass covers GPS on with the permission
        // already held. A null last request shows that neither pass asked.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        returnFromGpsSettings(true);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }
}
