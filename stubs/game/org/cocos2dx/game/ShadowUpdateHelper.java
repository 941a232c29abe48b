/*
 * Stand-in for the game's native side of UpdateHelper: each native call is recorded in NativeLog.
 */
package org.cocos2dx.game;

import org.cocos2dx.cpp.UpdateHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UpdateHelper.class)
public class ShadowUpdateHelper {

    @Implementation
    public static void showDialog(String title, String strMsg, String url) {
        NativeLog.record("showDialog", title, strMsg, url);
    }
}
