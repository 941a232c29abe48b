/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxVideoView (the engine library is not served):
 * a view that plays one file through android.media.MediaPlayer.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;

import java.io.IOException;

/**
 * Unlike the engine's class, a SurfaceView that shows the video, this stub extends plain View and
 * draws no frames.
 */
public class Cocos2dxVideoView extends View {

    private final MediaPlayer mMediaPlayer = new MediaPlayer();

    public Cocos2dxVideoView(Context context) {
        super(context);
    }

    public void setVideoFileName(String path) {
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            Log.e("Cocos2dxVideoView", "can't play " + path, e);
        }
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void resume() {
        mMediaPlayer.start();
    }

    public void stop() {
        mMediaPlayer.stop();
    }

    public void seekTo(int msec) {
        mMediaPlayer.seekTo(msec);
    }

    public int getDuration() {
        return mMediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }
}
