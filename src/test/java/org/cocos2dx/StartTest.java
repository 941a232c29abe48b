/*
 * Checks that a started activity has wired up the GL view, update channel 1 and the version name
 * 1.0.0 that the test build reports.
 */
package org.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.cocos2dx.cpp.UpdateHelper;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.sdk_utils.Iqitool;
import org.junit.Test;

public class StartTest extends AppTestSupport {

    @Test
    public void startedActivityHasEveryHelperReady() {
        assertSame(activity, Cocos2dxGLSurfaceView.getInstance().getContext());
        assertEquals(1, UpdateHelper.getUpdateChannel());
        assertEquals("1.0.0", Iqitool.getAppVersion());
    }
}
