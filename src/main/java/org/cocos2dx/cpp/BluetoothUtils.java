/*
 * Checks whether the GPS provider is on and whether coarse location is granted. It can also start
 * the permission request or the location settings screen, using Iqitool's request codes so the
 * answers come back through AppActivity to Iqitool. The activity is held statically from init, and
 * every instance method needs init to have run first. getInstance lazily creates one shared
 * object.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.cocos2dx.sdk_utils.Iqitool;

/**
 * GPS and location permission checks. The return from the GPS settings is handled by
 * Iqitool.onActivityResult under REQUEST_CODE_GPS.
 */
public class BluetoothUtils {

    private static Activity mContext;
    private static BluetoothUtils instance;

    public static void init(Activity context) {
        mContext = context;
    }

    public static BluetoothUtils getInstance() {
        if (instance == null) {
            instance = new BluetoothUtils();
        }
        return instance;
    }

    public boolean GPSisOPen() {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Only the coarse permission is checked, which is the same single permission requested below.
     */
    public boolean checkLocationPermission() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(mContext, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                Iqitool.REQUEST_CODE_ACCESS_COARSE_LOCATION);
    }

    /**
     * No result code is read here; LocationTest returns RESULT_CANCELED and still expects Iqitool
     * to carry on from the GPS state.
     */
    public void openGPS() {
        mContext.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Iqitool.REQUEST_CODE_GPS);
    }
}
