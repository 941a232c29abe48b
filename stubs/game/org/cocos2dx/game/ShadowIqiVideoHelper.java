/*
 * Stand-in for the game's native side of IqiVideoHelper: each native call is recorded in NativeLog.
 */
package org.cocos2dx.game;

import org.cocos2dx.video.IqiVideoHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(IqiVideoHelper.class)
public class ShadowIqiVideoHelper {

    @Implementation
    public static void nextCallback(int index) {
        NativeLog.record("nextCallback", index);
    }

    @Implementation
    public static void closeCallback(int index) {
        NativeLog.record("closeCallback", index);
    }
}
