package org.cocos2dx;

import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.UpdateHelper;
import org.cocos2dx.game.NativeLog;
import org.cocos2dx.sdk_utils.Iqitool;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part only. Launches AppActivity under Robolectric as Android would
 * and prints what the started app holds and what reached the game's native side.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("started " + activity.getClass().getName() + " of " + activity.getPackageName()
                + ", versionName " + Iqitool.getAppVersion() + ", update channel " + UpdateHelper.getUpdateChannel()
                + ", network type " + UpdateHelper.getNetWorkType());
        printViews(activity.getWindow().getDecorView(), "");
        System.out.println("native calls: " + NativeLog.calls());
    }

    private static void printViews(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
