/*
 * Shows a full-screen video overlay with a top bar holding back, play/pause and a title, a bottom
 * seek bar, and a side next button, all sized from the screen height against a 1536-pixel design
 * height. addVideo puts a Cocos2dxVideoView into videoBg and scales the root in from zero, and
 * only when that animation ends does playback start, the once-per-second seek-bar timer run and
 * the 3-second auto-hide get posted. Back and next stop and remove the video, scale the root out,
 * and then call the helper's closeClick or nextClick. Most fields are static, so the static
 * methods act on the views of the most recently built instance.
 */
package org.cocos2dx.video;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aiqi.miminirobot.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxVideoView;

public class IqiControl extends LinearLayout {

	/**
	 * Static, so building a new instance overwrites these, and hideControl, showControl, setTitle
	 * and hideNext need an instance built first.
	 */
	private static Context mContext;
	private static View mRootView;
	private static RelativeLayout topView, bottomView, nextView;
	private static FrameLayout videoBg;
	private Button backBtn , playerBtn , nextBtn;
	private static TextView nameView;
	private SeekBar seekBar = null;
	/**
	 * One Timer and task per instance, scheduled once in scaleMax's animation end and cancelled
	 * and nulled by back or next, since a cancelled Timer accepts no new tasks.
	 */
	private static Timer _timer;
	private static TimerTask timerTask;
	/**
	 * The no-argument Handler binds to the looper of the constructing thread, which is where
	 * mRunnable (the auto-hide) runs.
	 */
	private static Handler timeHandler;
	private static Runnable mRunnable;
	private static int _index = -1;

	public static void hideNext() {
		nextView.setVisibility(GONE);
	}
	public static void setTitle(String title) {
		nameView.setText(title);
	}
	public static int getIndex() {
		return _index;
	}
	public static void removeVideo() {
		
	}
	private static IqiVideoHelper _helper;
	/**
	 * The context must be an AppActivity, because initView and the hide and show methods cast it
	 * to read the display size.
	 */
	public IqiControl(Context context, IqiVideoHelper helper, int index) {
		super(context);
		this.setOrientation(VERTICAL);
		mContext = context;
		_index = index;
		_helper = helper;
		timeHandler = new Handler();
		_timer = new Timer();
		// Runs on the Timer's own thread every 1000 ms once scaleMax schedules it, not on the UI
		// thread.
		timerTask = new TimerTask() {			
			@Override
			public void run() {
				// Percent for a 0..100 bar. For example, 30000 ms into 120000 ms gives
				// 30000*100/120000 = 25. The duration check keeps the division from dividing by
				// zero. Back and next null videoView on the UI thread, so it is read once here.
				Cocos2dxVideoView view = videoView;
				if (view != null && view.getDuration() > 0 && view.getCurrentPosition() > 0) {
					seekBar.setProgress(view.getCurrentPosition()*100/view.getDuration());
					Log.d("SEEKBAR TIME = ", "GETALLTIME = " + view.getDuration() + " : play = " + view.getCurrentPosition());
				}
			}
		};
		mRunnable = new Runnable() {
			@Override
			public void run() {
				hideControl();
			}
		};
		// Called last, because the click listeners set up there use timeHandler, mRunnable and
		// _timer.
		initView();
	}

	/**
	 * Set only by addVideo and nulled by back and next, so the pause button and both exits need
	 * addVideo to have run first.
	 */
	private Cocos2dxVideoView videoView = null;
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();
        ((AppActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);     
        // Each size below is design pixels times mHeight/1536, multiplied before dividing so
        // integer math truncates once; with a 1080-pixel height the 150 bar height becomes
        // 162000/1536 = 105 px.
        int mHeight = dm.heightPixels; 
		mRootView = inflate(mContext, R.layout.iqicontrol, null);
		mRootView.setBackgroundColor(0xff000000);
		addView(mRootView);
		
		topView = mRootView.findViewById(R.id.topView);
		bottomView = mRootView.findViewById(R.id.bottomView);
		nextView = mRootView.findViewById(R.id.nextView);
		backBtn = mRootView.findViewById(R.id.backBtn);
		playerBtn = mRootView.findViewById(R.id.playBtn);
		nextBtn = mRootView.findViewById(R.id.nextBtn);
		nameView = mRootView.findViewById(R.id.name);
		nameView.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "res/fonts/zt1.TTF"));
		videoBg = mRootView.findViewById(R.id.videoBg);
		seekBar = mRootView.findViewById(R.id.seekBar);
		RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) topView.getLayoutParams();
		topParams.height = mHeight * 150/1536;
		topView.setLayoutParams(topParams);
		
		RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
		bottomParams.height = mHeight * 150/1536;
		bottomView.setLayoutParams(bottomParams);
		
		RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) backBtn.getLayoutParams();
		backParams.width = mHeight * 111/1536;
		backParams.height = mHeight * 76/1536;
		backParams.leftMargin = mHeight * 75/ 1536;
		backBtn.setLayoutParams(backParams);
		
		RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) playerBtn.getLayoutParams();
		playParams.width = mHeight * 70/1536;
		playParams.height = mHeight * 80/1536;
		playParams.leftMargin = mHeight * 85/1536;
		playerBtn.setLayoutParams(playParams);
		
		RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) nextView.getLayoutParams();
		nextParams.width = mHeight * 82/1536;
		nextParams.height = mHeight * 384/ 1536;
		nextView.setLayoutParams(nextParams);
		
		RelativeLayout.LayoutParams nextBtnParams = (RelativeLayout.LayoutParams) nextBtn.getLayoutParams();
		nextBtnParams.width = mHeight * 82/1536;
		nextBtnParams.height = mHeight * 384/1536;
		nextBtn.setLayoutParams(nextBtnParams);
		
		RelativeLayout.LayoutParams nameParams = (RelativeLayout.LayoutParams) nameView.getLayoutParams();
		nameParams.width = LayoutParams.WRAP_CONTENT;
		nameParams.height = LayoutParams.WRAP_CONTENT;
		nameParams.leftMargin = mHeight * 242/1536;
		nameView.setLayoutParams(nameParams);
		// Set in pixels like the sizes above. With a 1080-pixel height, 30*1080/1536 = 21 px.
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight * 30/1536);
		
		RelativeLayout.LayoutParams seekParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
		// With a 1080-pixel height, 1500*1080/1536 = 1054 px wide.
		seekParams.width = mHeight * 1500/1536;
		seekParams.height = LayoutParams.WRAP_CONTENT;
		seekBar.setLayoutParams(seekParams);
		seekBar.setProgress(0);
		// A maximum of 100 matches the percent the timer task writes and the divide by 100 in
		// onProgressChanged.
		seekBar.setMax(100);
		seekBar.getProgressDrawable().setBounds(0, 0, mHeight * 1086/1536, mHeight*47/1536);
		// Pause icon first, because playback starts by itself when the scale-in ends.
		playerBtn.setBackgroundResource(R.drawable.iqicontrol_pause_btn);
		playerBtn.setOnClickListener(new Button.OnClickListener() {			
			@Override
			public void onClick(View v) {
				pausePlay();
			}
		});

Log.d("next y = ", ((RelativeLayout.LayoutParams) nextBtn.getLayoutParams()).rightMargin + "left = " + ((RelativeLayout.LayoutParams) nextBtn.getLayoutParams()).leftMargin );
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				// The timer's own setProgress calls arrive with fromUser false, so only drags
				// seek; for example dragging to 25 on a 120000 ms video seeks to 120000*25/100 =
				// 30000 ms.
				if (fromUser){
					if(videoView != null)
						videoView.seekTo(videoView.getDuration() * progress / 100);
				}
			}
		});
		backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitPlayView();
			}
		});
		nextBtn.setOnClickListener(new Button.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Buttons go off first so a second tap during the 1000 ms animation cannot act on
				// the video nulled below.
				setClickEnable(false);
				// Drops a pending auto-hide so it cannot animate views of a control that is
				// closing.
				timeHandler.removeCallbacks(mRunnable);
				if ( _timer != null) {
					_timer.cancel();
					_timer = null;
					timerTask = null;
				}
				videoView.stop();
				videoView.setVisibility(View.GONE);
				videoBg.removeView(videoView);
				videoView = null;
				// Shrinks the root to nothing about its centre, and the helper is told only when
				// the shrink ends.
				ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimation.setDuration(1000);//动画时间
				scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						_helper.nextClick();
					}
				});
				mRootView.startAnimation(scaleAnimation);
				
			}
		});
	}

	/**
	 * Same teardown as the next button, but the end of the shrink calls closeClick instead of
	 * nextClick.
	 */
	public void exitPlayView() {
		setClickEnable(false);
		timeHandler.removeCallbacks(mRunnable);
		if ( _timer != null) {
			_timer.cancel();
			_timer = null;
			timerTask = null;
		}
		videoView.stop();
		videoView.setVisibility(View.GONE);
		videoBg.removeView(videoView);
		videoView = null;
		ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);//动画时间
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				_helper.closeClick();
			}
		});
		mRootView.startAnimation(scaleAnimation);
		
	}
	/**
	 * The view must be a Cocos2dxVideoView or the cast throws; videoBg stays hidden until
	 * scaleMax's animation ends, which starts from this call.
	 */
	public void addVideo(View view, ViewGroup.LayoutParams params) {
		videoBg.addView(view, params);
		videoBg.setEnabled(false);
		videoView = (Cocos2dxVideoView)view;
		videoView.setEnabled(false);
		videoBg.setVisibility(GONE);
		scaleMax();
	}
	
	public void setClickEnable(boolean enable) {
		backBtn.setEnabled(enable);
		playerBtn.setEnabled(enable);
		nextBtn.setEnabled(enable);
	}
	/**
	 * Clears any running animation on the root so this scale from zero to full size about the
	 * centre is the one whose end fires.
	 */
	public void scaleMax() {
		setClickEnable(false);

		mRootView.clearAnimation();
		ScaleAnimation scaleAnimation=new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(1000);//动画时间
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Playback, the visible video area, enabled buttons, the progress timer and the
				// 3000 ms auto-hide all begin only after the 1000 ms scale-in.
				videoView.start();//激活播放
				videoBg.setVisibility(VISIBLE);
				setClickEnable(true);
				// First run right away, then every 1000 ms; scheduling throws
				// IllegalStateException if this task was already scheduled or the timer cancelled.
				_timer.schedule(timerTask, 0, 1000);
				timeHandler.postDelayed(mRunnable, 3000);
			}
		});
		mRootView.startAnimation(scaleAnimation);
	}
	
	/**
	 * Slides the top bar up and the bottom bar down by their 150-design-pixel height and the next
	 * strip right by its 82-pixel width, with fillAfter keeping them off screen; with a 1080-pixel
	 * height that is 105 px and 57 px.
	 */
	public static void hideControl() {
		DisplayMetrics dm = new DisplayMetrics();
        ((AppActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);     
        int mHeight = dm.heightPixels; 

		TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, 
				Animation.RELATIVE_TO_PARENT, 0, 
				Animation.RELATIVE_TO_PARENT, 0, 
				Animation.ABSOLUTE, (-150) * mHeight/1536);
		translateAnimation.setDuration(500);//动画时间
		translateAnimation.setFillAfter(true);
		topView.setAnimation(translateAnimation);
		topView.startAnimation(translateAnimation);
		
		TranslateAnimation translateAnimation2=new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, 
				Animation.RELATIVE_TO_PARENT, 0, 
				Animation.RELATIVE_TO_PARENT, 0, 
				Animation.ABSOLUTE, 150 * mHeight/1536);
		translateAnimation2.setDuration(500);//动画时间
		translateAnimation2.setFillAfter(true);
		bottomView.setAnimation(translateAnimation2);
		bottomView.startAnimation(translateAnimation2);
		
		TranslateAnimation translateAnimation3=new TranslateAnimation(Animation.ABSOLUTE, 0 * mHeight/1536, 
				Animation.ABSOLUTE, 82 * mHeight/1536, 
				Animation.RELATIVE_TO_PARENT, 0, 
				Animation.RELATIVE_TO_PARENT, 0);
		translateAnimation3.setDuration(500);//动画时间
		translateAnimation3.setFillAfter(true);
		nextView.setAnimation(translateAnimation3);
		nextView.startAnimation(translateAnimation3);
		
	}
	
	public static void showControl() {
		// Cancels an earlier hide first so it cannot fire just after the bars come back, then
		// posts a fresh 3000 ms hide at the end.
		timeHandler.removeCallbacks(mRunnable);
		DisplayMetrics dm = new DisplayMetrics();
        ((AppActivity)mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);     
        int mHeight = dm.heightPixels; 
        
		TranslateAnimation translateAnimation=new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, 
				Animation.RELATIVE_TO_PARENT, 0, 
				Animation.ABSOLUTE, (-150) * mHeight/1536, 
				Animation.ABSOLUTE, 0 * mHeight/1536);
		translateAnimation.setDuration(500);//动画时间
		translateAnimation.setFillAfter(true);
		topView.setAnimation(translateAnimation);
		topView.startAnimation(translateAnimation);
		
		TranslateAnimation translateAnimation2=new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, 
				Animation.RELATIVE_TO_PARENT, 0, 
				Animation.ABSOLUTE, 150 * mHeight/1536, 
				Animation.ABSOLUTE, 0 * mHeight/1536);
		translateAnimation2.setDuration(500);//动画时间
		translateAnimation2.setFillAfter(true);
		bottomView.setAnimation(translateAnimation2);
		bottomView.startAnimation(translateAnimation2);
		
		// Slides the next strip back from 82 scaled pixels to the right of its place to its normal
		// position.
		TranslateAnimation translateAnimation3=new TranslateAnimation(Animation.ABSOLUTE, 82 * mHeight/1536, 
				Animation.RELATIVE_TO_PARENT, 0, 
				Animation.RELATIVE_TO_PARENT, 0, 
				Animation.RELATIVE_TO_PARENT, 0);
		translateAnimation3.setDuration(500);//动画时间
		translateAnimation3.setFillAfter(true);
		nextView.setAnimation(translateAnimation3);
		nextView.startAnimation(translateAnimation3);
		timeHandler.postDelayed(mRunnable, 3000);
	}
	/**
	 * Starts false to match the pause icon set in initView, which shows while the video plays.
	 */
	private boolean isPause = false;
	
	/**
	 * Toggles between paused and playing; the button shows the pause icon while playing and the
	 * play icon while paused.
	 */
	public void pausePlay() {
		if (isPause) { 
			playerBtn.setBackgroundResource(R.drawable.iqicontrol_pause_btn);
			isPause = false;
			videoView.resume();
		}
		else {
			playerBtn.setBackgroundResource(R.drawable.iqicontrol_play_btn);
			isPause = true;
			videoView.pause();
		}
	}
	
}
