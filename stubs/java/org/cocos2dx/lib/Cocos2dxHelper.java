/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper (the engine library is not served):
 * only runOnGLThread, which hands the runnable to the GL thread's queue.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable r) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(r);
    }
}
