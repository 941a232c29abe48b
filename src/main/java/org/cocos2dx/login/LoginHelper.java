/*
 * Static login entry points, one per provider, plus the bridge back to native code. Only miLogin
 * starts a real flow, through XiaoMiLoginUtils; facebookLogin and twitterLogin just record a code
 * in resultCode. Errors reach native loginError through loginErrorJava.
 */
package org.cocos2dx.login;

import android.app.Activity;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class LoginHelper {

    /**
     * Holds 101 or 102 after the last facebookLogin or twitterLogin call, and 0 before either.
     */
    public static int resultCode;
    private static LoginHelper instance;
    private static Activity mContext;

    public static void init(Activity context) {
        mContext = context;
    }

    public static LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }

        return instance;
    }

    public static void miLogin() {
        XiaoMiLoginUtils.getToken();
    }

    public static void wxLogin() {
        Log.d("loginJni", "wxLogin");
    }

    public static void facebookLogin() {
        resultCode = 101;
    }

    public static void twitterLogin() {
        resultCode = 102;
    }

    public static void qqLogin() {
    }

    public static void logout(int type) {
        Log.d("loginJni", "logout:" + type);
        switch (type) {
            default:
                break;
        }
    }


    public static void loginErrorJava(final int code) {

        // queueEvent runs the native call on the GL render thread rather than on the caller's
        // thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                Log.d("ceshi runOnUI", "runUi");
                loginError(code);
            }
        });

    }


    public static native void loginError(int code);

    public static native void loginCallback(String unionId, String miliaoNick, String miliaoIcon, int type);


}
