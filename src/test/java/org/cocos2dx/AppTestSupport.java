package org.cocos2dx;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.game.NativeLog;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts AppActivity as Android would before each test, and waits on the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected AppActivity activity;

    @Before
    public void startApp() {
        NativeLog.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /** Waits until everything queued on the GL thread so far has run. */
    protected static void drainGlThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /** Runs the main looper until the game has received `count` native calls, or 5 s pass. */
    protected static List<String> awaitNativeCalls(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (NativeLog.calls().size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        drainGlThread();
        return NativeLog.calls();
    }
}
