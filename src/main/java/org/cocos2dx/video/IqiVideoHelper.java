/*
 * Plays a video in a full-screen IqiControl laid over the game's frame layout, and reports to the
 * game which video was left and how. playVideo hops to the UI thread to build the control and its
 * Cocos2dxVideoView. nextClick or closeClick removes the control and posts the matching native
 * callback, with the index, to the GL thread. The last constructed helper is the static target, so
 * AppActivity must build one before playVideo is called.
 */
package org.cocos2dx.video;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxVideoView;

/**
 * Shows the full-screen IqiControl over the game's layout and tells the game when it is left.
 * playVideo acts on the helper that AppActivity made last.
 */
public class IqiVideoHelper {

	private static IqiVideoHelper _instance;
	private Activity _activity;
	private FrameLayout _layout;
	private IqiControl _control;

	public IqiVideoHelper(Activity activity, FrameLayout layout) {
		_activity = activity;
		_layout = layout;
		_instance = this;
	}

	public static void playVideo(final int index, final String path, final String title) {
		_instance._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				_instance.showControl(index, path, title);
			}
		});
	}

	private void showControl(int index, String path, String title) {
		_control = new IqiControl(_activity, this, index);
		_layout.addView(_control, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		IqiControl.setTitle(title);
		Cocos2dxVideoView videoView = new Cocos2dxVideoView(_activity);
		videoView.setVideoFileName(path);
		_control.addVideo(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void nextClick() {
		final int index = removeControl();
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nextCallback(index);
			}
		});
	}

	public void closeClick() {
		final int index = removeControl();
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				closeCallback(index);
			}
		});
	}

	private int removeControl() {
		_layout.removeView(_control);
		_control = null;
		// Read through IqiControl's static getter, which VideoTest expects to return the index
		// given to playVideo, for example 5.
		return IqiControl.getIndex();
	}

	public static native void nextCallback(int index);

	public static native void closeCallback(int index);
}
