package org.cocos2dx.sdk_utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SDKCommonUtils {

    private static Activity mContext;

    public static void init(Activity context) {
        mContext = context;
    }

    /**
     * Opens this app's page in the system settings, where the user can grant its permissions.
     */
    public static void normal_setting_permission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        mContext.startActivity(intent);
    }
}
