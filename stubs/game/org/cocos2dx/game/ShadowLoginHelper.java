/*
 * Stand-in for the game's native side of LoginHelper: each native call is recorded in NativeLog.
 */
package org.cocos2dx.game;

import org.cocos2dx.login.LoginHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LoginHelper.class)
public class ShadowLoginHelper {

    @Implementation
    public static void loginError(int code) {
        NativeLog.record("loginError", code);
    }

    @Implementation
    public static void loginCallback(String unionId, String miliaoNick, String miliaoIcon, int type) {
        NativeLog.record("loginCallback", unionId, miliaoNick, miliaoIcon, type);
    }
}
