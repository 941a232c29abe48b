/*
 * Stand-in for the game's native side of Iqitool: each native call is recorded in NativeLog.
 */
package org.cocos2dx.game;

import org.cocos2dx.sdk_utils.Iqitool;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Iqitool.class)
public class ShadowIqitool {

    @Implementation
    public static void cameraCallback(String str) {
        NativeLog.record("cameraCallback", str);
    }

    @Implementation
    public static void updateToast() {
        NativeLog.record("updateToast");
    }
}
