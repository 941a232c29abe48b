/*
 * Entry activity of the game. Once the Cocos2d-x activity is created, it gives itself to each
 * static helper and builds the video helper over its frame layout. It then forwards every activity
 * result and permission answer to Iqitool, which owns the request codes.
 */
package org.cocos2dx.cpp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.login.LoginHelper;
import org.cocos2dx.login.XiaoMiLoginUtils;
import org.cocos2dx.sdk_utils.Iqitool;
import org.cocos2dx.sdk_utils.SDKCommonUtils;
import org.cocos2dx.video.IqiVideoHelper;

/**
 * The start. Hands itself to every static helper before the game calls them, and passes activity
 * and permission results on to Iqitool.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the helpers receive the activity, so mFrameLayout is read only after the
        // superclass has done its own setup.
        super.onCreate(savedInstanceState);
        LoginHelper.init(this);
        XiaoMiLoginUtils.init(this);
        UpdateHelper.init(this);
        Iqitool.init(this);
        SDKCommonUtils.init(this);
        BluetoothUtils.init(this);
        // The constructor registers itself as the static target of playVideo, so the object needs
        // no variable here.
        new IqiVideoHelper(this, mFrameLayout);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Iqitool.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Iqitool.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
