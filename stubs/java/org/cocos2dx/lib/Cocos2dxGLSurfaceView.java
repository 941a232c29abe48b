/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView (the engine library is not served).
 * No renderer is drawn: queueEvent runs the events in order on one thread of its own, which
 * stands in for the GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

    private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor();

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        mCocos2dxGLSurfaceView = this;
    }

    public static Cocos2dxGLSurfaceView getInstance() {
        return mCocos2dxGLSurfaceView;
    }

    @Override
    public void queueEvent(Runnable r) {
        mGLThread.execute(r);
    }
}
