/*
 * Stand-in for the Xiaomi store update SDK (not served), a plain app-store agent. update() tells
 * the listener once: 3 with no active network, 2 when only Wi-Fi is allowed and the network is not
 * Wi-Fi, else from the store's listing, a properties file (versionCode, path, updateLog) named by
 * the system property "market.listing": 4 when there is none to read, 5 when this app's
 * PackageInfo can't be had, 0 when the listing's versionCode is above the installed one, else 1.
 * The auto-popup setting is kept as set; this stand-in shows no dialog of its own.
 */
package com.xiaomi.market.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class XiaomiUpdateAgent {

    private static boolean sUpdateAutoPopup = true;
    private static boolean sCheckUpdateOnlyWifi;
    private static XiaomiUpdateListener sListener;
    private static Context sContext;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sUpdateAutoPopup = autoPopup;
    }

    public static void setCheckUpdateOnlyWifi(boolean onlyWifi) {
        sCheckUpdateOnlyWifi = onlyWifi;
    }

    public static void setUpdateListener(XiaomiUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context) {
        sContext = context;
        UpdateResponse response = new UpdateResponse();
        int status = check(context, response);
        if (sListener != null) {
            sListener.onUpdateReturned(status, response);
        }
    }

    /** Opens this app's page in the store, from the context of the last update. */
    public static void arrange() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + sContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    private static int check(Context context, UpdateResponse response) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return 3;
        }
        if (sCheckUpdateOnlyWifi && network.getType() != ConnectivityManager.TYPE_WIFI) {
            return 2;
        }
        Properties listing = new Properties();
        String listingFile = System.getProperty("market.listing");
        if (listingFile == null) {
            return 4;
        }
        try (InputStream in = new FileInputStream(listingFile)) {
            listing.load(in);
        } catch (IOException e) {
            return 4;
        }
        long installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 5;
        }
        if (Long.parseLong(listing.getProperty("versionCode", "0").trim()) <= installed) {
            return 1;
        }
        response.path = listing.getProperty("path");
        response.updateLog = listing.getProperty("updateLog");
        return 0;
    }
}
