/*
 * Builds the top half of the PTT screen from three child areas: action bar, LCD and menu. Each is
 * created from its own sub-layout. Most public methods log the caller's tag f and pass the request
 * on to one or more children. The main and splash refreshes are posted to the parent view's queue,
 * while the OKTK refreshes run at once. The whole area can be slid into view with an animation or
 * hidden immediately.
 */
package com.ti2.okitoki.ui.main.include;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.data.ChannelObject;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.realtalk.R;

public class MainPTTTopArea extends BaseArea {

	public static final String TAG = MainPTTTopArea.class.getSimpleName();

	public int state = 0;

	public MainActionBarArea mActionBarArea;
	public MainLcdArea mLcdArea;
	public MainMenuArea mMenuArea;
	public View ll_lcd_line;

	/**
	 * viewType is handed only to the LCD area. The action bar and menu don't depend on it.
	 */
	public MainPTTTopArea(Context context, ViewGroup parent, int viewType) {
		super(context, parent);

		mActionBarArea = new MainActionBarArea(context, (ViewGroup) findViewById(R.id.ll_action_bar_area));
		mLcdArea = new MainLcdArea(context, (ViewGroup) findViewById(R.id.ll_lcd_area), viewType);
		mMenuArea = new MainMenuArea(context, (ViewGroup) findViewById(R.id.ll_menu_area));

		ll_lcd_line = findViewById(R.id.ll_lcd_line);
	}

	/**
	 * @return the mActionBarArea
	 */
	public MainActionBarArea getActionBarArea() {
		return mActionBarArea;
	}

	public MainLcdArea getLcdArea() {
		return mLcdArea;
	}

	public MainMenuArea getMenuArea() {
		return mMenuArea;
	}

	public void hideComment(final String f) {
		Log.d(TAG, "[" + f + "] hideComment()");
		// Clearing is done by showing a comment with null talker and status, so it relies on
		// MainLcdArea treating nulls as empty.
		mLcdArea.showComment(null, null);

	}

	/**
	 * Menu items are cleared first, then the LCD's audio indicators.
	 */
	public void initAudioState(final String f) {
		mMenuArea.initAudioState(f);
		mLcdArea.initAudioState(f);
	}

	public void setBackgroundResource(int bg) {
		mParent.setBackgroundResource(bg);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		mActionBarArea.setOnClickListener(listener);
		mLcdArea.setOnClickListener(listener);
		mMenuArea.setOnClickListener(listener);
	}

	public void setOnPowerActionListener(MainActionBarArea.PowerActionListener listener) {
		mActionBarArea.setOnPowerActionListener(listener);
	}

	public void showComment(final String talker, final String talkerStatus, final String f) {
		Log.d(TAG, "[" + f + "] showComment() - talker: " + talker + ", talkerStatus: " + talkerStatus);
		mLcdArea.showComment(talker, talkerStatus);
	}

	public void showMyNickName(final String nickName, final String f) {
		Log.d(TAG, "[" + f + "] showMyNickName() - nickName: " + nickName);
		mLcdArea.showMyNickName(nickName);
	}

	/**
	 * LCD STATUS About PTT, CALL, GroupCALL.<br>
	 * 
	 * @param f
	 *            tag
	 * @param timeout
	 *            lcd status display time
	 * @param status
	 *            string text
	 */
	public void showStatus(final String status, final long timeout, final String f) {
		Log.d(TAG, "[" + f + "] showStatus() - status: " + status);
		mLcdArea.showStatus(status, timeout);
	}

	/**
	 * Acts only when the area is not already visible. A hardware layer is set before the
	 * slide-down animation starts, and visibility is set to VISIBLE right after start so the
	 * animated view is drawn.
	 */
	public void slideDownToShow(String f) {
		Log.d(TAG, "slideDownToShow() - f: " + f);
		if (mParent.getVisibility() != View.VISIBLE) {
			mParent.setLayerType(View.LAYER_TYPE_HARDWARE, null);

			// slide down
			Animation animSlide = AnimationUtils.loadAnimation(mContext, R.anim.ptt_top_slide_down_to_show);
			mParent.startAnimation(animSlide);

			mParent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An area that is INVISIBLE also ends up GONE. No animation runs, so the area disappears at
	 * once.
	 */
	public void slideUpToHide(String f) {
		Log.d(TAG, "slideUpToHide() - f: " + f);
		if (mParent.getVisibility() != View.GONE) {
			// hidden right away, without an animation
			mParent.setLayerType(View.LAYER_TYPE_HARDWARE, null);

			mParent.setVisibility(View.GONE);
		}
	}

	/**
	 * Only prepares the LCD splash view. It starts no animation and ignores f. The overload that
	 * takes a listener also starts the animation.
	 */
	public void startSplashAnimation(final String f) {
		mLcdArea.updateViewSplash();
	}

	public void stopSplashAnimation(final String f) {
		mLcdArea.stopSplashAnimation(f);
	}

	public void update1To1(final String f) {
		Log.d(TAG, "[" + f + "] update1To1()");
		mLcdArea.update1To1();
		mActionBarArea.update1To1();
	}

	public void updateAudioState(final String f) {
		mMenuArea.updateAudioState(f);
		mLcdArea.updateAudioState(f);
	}

	public void updateHistoryBadgeOfOKTK(final String f) {
		Log.d(TAG, "updateHistoryBadgeOfOKTK() - f: " + f);
		// A fixed tag is passed instead of f, so the menu's log shows this method's name. The
		// badge changes about 500 ms later.
		mMenuArea.updateNotiState("updateHistoryBadgeOfOKTK()");
	}

	public void updateLcdTitle(final String title, final String f) {
		Log.d(TAG, "[" + f + "] updateLcdTitle() - title: " + title);
		mLcdArea.updateLcdTitle(title);
	}

	public void updateLockState(final String f) {
	}

	/**
	 * @param channel
	 * @param f
	 *            tag
	 */
	public void updateNotiState(final ChannelObject channel, final String f) {
		// The action bar and the menu both refresh their notification state. The menu's message
		// badge follows after its 500 ms delay.
		mActionBarArea.updateNotiState(f);
		mMenuArea.updateNotiState(f);
	}

	public void updateMuteState(final String f) {
	}

	public void updateRecordState(final String f) {
	}

	public void updateViewOfCommander(String f) {
		Log.d(TAG, "[" + f + "] updateViewOfCommander()");
		mLcdArea.updateViewOfCommander();
	}

	public void updateViewOfMain(final ChannelObject channel, final String f) {
		Log.d(TAG, "[" + f + "] updateViewOfMain()");

		// Posted so the three children refresh together on the UI thread after the current
		// message. The menu part does nothing.
		mParent.post(new Runnable() {
			@Override
			public void run() {
				mActionBarArea.updateViewOfMain();
				mLcdArea.updateViewOfMain(channel, "MainPTTTopArea:updateViewOfMain");
				mMenuArea.updateViewOfMain();
			}
		});
	}

	/**
	 * call must be non-null, because its channel is read for the menu. All three children update
	 * synchronously on the calling thread.
	 */
	public void updateViewOfOKTK(final Call call, final String f) {
		Log.d(TAG, "[" + f + "] updateViewOfOKTK(call)");

		mActionBarArea.updateViewOfOKTK(call);
		mLcdArea.updateViewOfOKTK(call);
		mMenuArea.updateViewOfOKTK(call.getChannel());
	}

	public void updateViewOfOKTK(final ChannelObject channel, final String f) {
		Log.d(TAG, "[" + f + "] updateViewOfOKTK(channel)");

		mActionBarArea.updateViewOfOKTK();
		mLcdArea.updateViewOfOKTK(channel);
		mMenuArea.updateViewOfOKTK(channel);
	}

	public void updateViewOfSplash(final String f) {
		Log.d(TAG, "[" + f + "] updateViewOfSplash()");

		// Posted like updateViewOfMain. The LCD gets the same splash view preparation that
		// startSplashAnimation uses.
		mParent.post(new Runnable() {
			@Override
			public void run() {
				mActionBarArea.updateViewOfSplash();
				mLcdArea.updateViewSplash();
				mMenuArea.updateViewOfMain();
			}
		});
	}

	/**
	 * Splash animation
	 * 
	 * @param f
	 *            tag
	 * @param listener
	 */
	public void startSplashAnimation(final String f, MainLcdArea.SplashListener listener) {
		// The splash view is prepared first so the animation runs on a laid-out splash layout. The
		// listener is handed to the LCD area to report on the animation.
		mLcdArea.updateViewSplash();
		mLcdArea.startSplashAnimation(f, listener);
	}
}
