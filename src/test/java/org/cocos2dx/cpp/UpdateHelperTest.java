/*
 * Exercises UpdateHelper's version comparison, store-listing check, APK download, network type and
 * toast, plus Iqitool's Wi-Fi-only update check and store link. The helpers fake the active
 * network through the ConnectivityManager shadow. They also write a properties file whose path
 * goes into the market.listing system property, which the store check reads. The property is
 * cleared after each test so one listing cannot leak into the next.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.AppTestSupport;
import org.cocos2dx.game.NativeLog;
import org.cocos2dx.sdk_utils.Iqitool;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Collections;

public class UpdateHelperTest extends AppTestSupport {

    @After
    public void dropListing() {
        System.clearProperty("market.listing");
    }

    private void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null models no connection at all; any other value models a connected network of that
        // type.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void storeLists(int versionCode) throws Exception {
        File listing = File.createTempFile("listing", ".properties");
        listing.deleteOnExit();
        try (FileWriter out = new FileWriter(listing)) {
            // versionCode, path and updateLog are the listing fields that later show up in the
            // game's dialog.
            out.write("versionCode=" + versionCode + "\npath=https://store.example/robot.apk\nupdateLog=Faster robots\n");
        }
        System.setProperty("market.listing", listing.getPath());
    }

    @Test
    public void compareVersionAgainstInstalledOneDotZeroDotZero() {
        assertTrue(UpdateHelper.compareVersion("1.0.1"));
        assertTrue(UpdateHelper.compareVersion("1.10.0"));
        assertFalse(UpdateHelper.compareVersion("1.0.0"));
        assertFalse(UpdateHelper.compareVersion("0.9.9"));
        assertFalse(UpdateHelper.compareVersion("0.0.0.1"));
        assertFalse(UpdateHelper.compareVersion("2.0"));
    }

    @Test
    public void storeUpdateShowsTheGameDialogInEitherLanguage() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        storeLists(2);

        // Going by the expected output, the first argument picks English (1) or Chinese (0) text.
        // The second, when 0, keeps a check with nothing to offer from showing a toast.
        UpdateHelper.checkXiaoMiUpdateVersion(1, 1);
        UpdateHelper.checkXiaoMiUpdateVersion(0, 1);

        assertEquals(Arrays.asList("showDialog(Update Tips, Faster robots, https://store.example/robot.apk)",
                "showDialog(更新提示, Faster robots, https://store.example/robot.apk)"), NativeLog.calls());
        // An available update goes only to the game's dialog and not to a toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void storeCheckWithoutUpdateShowsItsToastWhenAsked() throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        storeLists(1);
        UpdateHelper.checkXiaoMiUpdateVersion(1, 1);
        assertEquals("Is the Latest Version", ShadowToast.getTextOfLatestToast());

        network(null);
        UpdateHelper.checkXiaoMiUpdateVersion(0, 1);
        assertEquals("没有网络", ShadowToast.getTextOfLatestToast());
        UpdateHelper.checkXiaoMiUpdateVersion(1, 0);
        // Two toasts in all, the latest-version one and the no-network one; the call with 0 as its
        // second argument adds none.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(NativeLog.calls().isEmpty());
    }

    @Test
    public void downloadQueuesTheApkIntoTheAppsFiles() {
        UpdateHelper.download("https://store.example/robot.apk");

        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // mDownloadId is read straight from UpdateHelper to find the request that download queued.
        DownloadManager.Request request = shadowOf(dm).getRequest(UpdateHelper.mDownloadId);
        assertEquals("https://store.example/robot.apk", shadowOf(request).getUri().toString());
        assertEquals(new File(activity.getExternalFilesDir("sample_studio"), "MiMiniRobotBuilder.apk").getPath(),
                shadowOf(request).getDestination().getPath());
    }

    @Test
    public void netWorkTypeFollowsTheActiveNetwork() {
        network(null);
        // The expected mapping is no network -1, mobile 0 and Wi-Fi 1.
        assertEquals(-1, UpdateHelper.getNetWorkType());
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(0, UpdateHelper.getNetWorkType());
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(1, UpdateHelper.getNetWorkType());

        UpdateHelper.showToast("Robot connected");
        assertEquals("Robot connected", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void iqitoolUpdateCheckTellsTheGameOnWifiOnly() throws Exception {
        storeLists(2);
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data nothing reaches the game even after the GL thread is drained; on Wi-Fi
        // the same listing at version 2 posts updateToast.
        Iqitool.checkUpdate();
        drainGlThread();
        assertTrue(NativeLog.calls().isEmpty());

        network(ConnectivityManager.TYPE_WIFI);
        Iqitool.checkUpdate();
        assertEquals(Collections.singletonList("updateToast()"), awaitNativeCalls(1));

        Iqitool.gotoAppStore();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.aiqi.miminirobot", store.getDataString());
    }
}
