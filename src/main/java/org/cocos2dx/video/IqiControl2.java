/*
 * Builds the same iqicontrol layout as IqiControl, but keeps every view per instance and sizes
 * each one through initPos, which scales 1536-based design values by heightMetric. The constructor
 * only stores the context, helper and index; initData, then initUI, then initClick set up the
 * rest. initData must run before initUI, because heightMetric is 0.0 until initData sets it, and
 * every size initPos writes would then come out as zero.
 */
package org.cocos2dx.video;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aiqi.miminirobot.R;

import org.cocos2dx.cpp.AppActivity;

public class IqiControl2 extends LinearLayout {

	private Context _Context;

	private View _rootView;
	private View _topView;
	private View _nextView;
	private View _bottomView;
	private View _videoBg;
	private Button _playerBtn;
	private Button _backBtn;
	private Button _nextBtn;
	private TextView _nameView;
	private SeekBar _progressBar;
	private int _index = -1;
	/**
	 * heightMetric is screen height divided by 1536.0, the factor initPos multiplies design pixels
	 * by.
	 */
	private double heightMetric = 0.0, widthMetric = 0.0;

	private IqiVideoHelper _helper;

	private static final int ControlScaleMax = 0;
	private static final int ControlClose = 1;
	private static final int ControlNext = 2;
	private static final int ControlPlay = 3;
	private static final int ControlShow = 4;
	/**
	 * Marks an initPos argument as leave unchanged; it is tested before the negative-size check,
	 * so it is never mistaken for a layout constant.
	 */
	private static final int PosNotSet = -810;

	/**
	 * The context must be an AppActivity, because initData casts it to read the display size.
	 */
	public IqiControl2(Context context, IqiVideoHelper helper, int index) {
		super(context);

		_Context = context;
		_helper = helper;
		_index = index;
	}

	private void initData() {

		DisplayMetrics dm = new DisplayMetrics();
		((AppActivity) _Context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mWidth = dm.widthPixels;
		int mHeight = dm.heightPixels;
		// Floating-point division keeps the fraction, so a 1080-pixel height gives 0.703125, and
		// initPos turns 150 into 105 px, the same as IqiControl's integer math.
		heightMetric = mHeight / 1536.0;
		widthMetric = mWidth * mHeight / 1536;
	}

	/**
	 * Each argument that is not PosNotSet is multiplied by heightMetric and truncated toward zero
	 * by the int cast, except a negative width or height, a layout constant for match or wrap,
	 * which is kept. The view must sit in a RelativeLayout, or the cast of its params throws.
	 */
	private void initPos(View view, int width, int height, int left, int right) {

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
		if (width != PosNotSet)
			params.width = width < 0 ? width : (int) (width * heightMetric);
		if (height != PosNotSet)
			params.height = height < 0 ? height : (int) (height * heightMetric);
		if (left != PosNotSet)
			params.leftMargin = (int) (left * heightMetric);
		if (right != PosNotSet)
			params.rightMargin = (int) (right * heightMetric);

		view.setLayoutParams(params);
	}

	private void initUI() {

		// Inflated without a parent, so the view is sized through initPos and only joins this
		// layout at addView below.
		_rootView = inflate(_Context, R.layout.iqicontrol, null);
		_rootView.setBackgroundColor(0xff000000);

		_topView = _rootView.findViewById(R.id.topView);
		_bottomView = _rootView.findViewById(R.id.bottomView);
		_nextView = _rootView.findViewById(R.id.nextView);
		_videoBg = _rootView.findViewById(R.id.videoBg);

		_playerBtn = _rootView.findViewById(R.id.playBtn);
		_backBtn = _rootView.findViewById(R.id.backBtn);
		_nextBtn = _rootView.findViewById(R.id.nextBtn);
		_nameView = _rootView.findViewById(R.id.name);
		_progressBar = _rootView.findViewById(R.id.seekBar);

		initPos(_topView, PosNotSet, 150, PosNotSet, PosNotSet);
		initPos(_bottomView, PosNotSet, 150, PosNotSet, PosNotSet);
		initPos(_nextView, 82, 384, PosNotSet, PosNotSet);

		initPos(_backBtn, 111, 76, 75, PosNotSet);
		initPos(_playerBtn, 70, 80, 85, PosNotSet);
		initPos(_nextBtn, 82, 384, PosNotSet, PosNotSet);
		// WRAP_CONTENT is negative, so initPos keeps it as is and only scales the 242 left margin.
		initPos(_nameView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 242, PosNotSet);
		initPos(_progressBar, 1500, LayoutParams.WRAP_CONTENT, PosNotSet, PosNotSet);

		addView(_rootView);

		// The video area stays hidden until something makes it visible again.
		_videoBg.setVisibility(GONE);

		_nameView.setTypeface(Typeface.createFromAsset(_Context.getAssets(), "res/fonts/zt1.TTF"));
		// With a 1080-pixel height, 30*0.703125 truncates to 21 px, matching IqiControl.
		_nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (30 * heightMetric));

		_progressBar.setProgress(0);
		// Progress drawable bounds of 1086 by 47 design pixels; with a 1080-pixel height that is
		// 763 by 33 px.
		_progressBar.getProgressDrawable().setBounds(0, 0, (int) (1086 * heightMetric), (int) (47 * heightMetric));

		// Pause icon from the start, as in IqiControl.
		_playerBtn.setBackgroundResource(R.drawable.iqicontrol_pause_btn);
	}

	private void initClick() {

		_backBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		_playerBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		_nextBtn.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		_progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});
	}
}
