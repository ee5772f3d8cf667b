/*
 * Runs the main screen's action bar. It finds the back, power, info and setting buttons and the
 * new-notice badge, wires their listeners, and sets what each screen state shows from PTTSettings.
 * Power input comes through touch or key listeners that share pressedView with a delayed
 * longPressRunnable. A press schedules a long-press report 1500 ms later, and a release reports
 * onReleased and cancels it. Events reach nothing until setOnPowerActionListener supplies a
 * PowerActionListener.
 */
package com.ti2.okitoki.ui.main.include;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CallManager;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.ProvisionManager;
import com.ti2.okitoki.ui.base.BaseArea;
import com.ti2.okitoki.ui.popup.CommonFullPopup;
import com.ti2.realtalk.R;

public class MainActionBarArea extends BaseArea {

    /**
     * This -1 is the code every PowerActionListener callback receives, because getViewCode returns
     * it for any view.
     */
    public static final int BTN_TYPE_NONE       = -1;
	public static final int BTN_TYPE_LOCK_ON	= 0;	
	public static final int BTN_TYPE_LOCK_OFF	= 1;

	public static final String TAG = "MainActionBarArea";

    /**
     * Field initializers run after the BaseArea constructor returns, so these findViewById lookups
     * resolve against the view that super(context, parentView) prepared.
     */
    public View ll_action_btn_back = findViewById(R.id.ll_action_btn_back);
	public View ll_action_btn_power_off = findViewById(R.id.ll_action_btn_power_off);
	public View ll_action_btn_power_on = findViewById(R.id.ll_action_btn_power_on);
    public ImageView iv_action_btn_back = (ImageView) findViewById(R.id.iv_action_btn_back);
	public ImageView iv_action_btn_power_off = (ImageView) findViewById(R.id.iv_action_btn_power_off);
	public ImageView iv_action_btn_power_on = (ImageView) findViewById(R.id.iv_action_btn_power_on);
    public ImageView iv_main_title_1 = (ImageView) findViewById(R.id.iv_main_title_1);
    public TextView tv_main_title_2 = (TextView) findViewById(R.id.tv_main_title_2);
    public View ll_action_btn_info = findViewById(R.id.ll_action_btn_info);
	public View ll_action_btn_setting = findViewById(R.id.ll_action_btn_setting);
    public ImageView iv_action_btn_info = (ImageView) findViewById(R.id.iv_action_btn_info);
	public ImageView iv_action_btn_setting = (ImageView) findViewById(R.id.iv_action_btn_setting);
	public View iv_action_btn_new_noti = findViewById(R.id.iv_action_btn_new_noti);
	public TextView tvNotice = null;
	public TextView tvExtra = null;
	public TextView tv_layout_id;
    public PowerActionListener powerActionListener;


    public MainActionBarArea(Context context, ViewGroup parentView) {
    	super(context, parentView);

		updateViewOfTitle();
    }

	public View getFocusableSetting() {
		return ll_action_btn_setting;
	}

	@Override
	public void setOnClickListener(View.OnClickListener onClickListener) {
		// The same listener goes on both the power-on container and its image, so a tap on either
		// reaches the caller.
		setOnClickListener(ll_action_btn_back, onClickListener);
		setOnClickListener(ll_action_btn_power_on, onClickListener);
		setOnClickListener(ll_action_btn_info, onClickListener);
		setOnClickListener(ll_action_btn_setting, onClickListener);

		setOnClickListener(iv_action_btn_power_on, onClickListener);
	}


	/**
	 * Shared by all three power listeners and longPressRunnable: set on press, read when
	 * reporting, cleared on release.
	 */
	public View pressedView;


	public View.OnTouchListener powerTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			int action = event.getActionMasked();

			switch (action) {
				case MotionEvent.ACTION_DOWN :
					Log.d(TAG, "ACTION_DOWN");
					pressedView = view;
					// If the release comes before 1500 ms, removeCallbacks below cancels this, so
					// only onReleased fires. If the press is held longer, onLongPressed fires
					// first and onReleased follows on release.
					view.postDelayed(longPressRunnable, 1500);
				break;
				case MotionEvent.ACTION_UP :
				// CANCEL counts as a release so the pending long-press is removed when the gesture
				// is taken away from this view.
				case MotionEvent.ACTION_CANCEL :
					Log.d(TAG, "ACTION_UP");
					if (powerActionListener != null) {
						powerActionListener.onReleased(getViewCode(pressedView));
					}
					pressedView = null;
					view.removeCallbacks(longPressRunnable);
				break;
				default :
				break;
			}
			// Consuming DOWN is what keeps the later UP or CANCEL events coming to this listener.
			return true;
		}
	};


	public View.OnKeyListener powerKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				Log.d(TAG, "onKey() - view: ll_action_btn_power_lock_on, keyCode: " + keyCode + ", keyEvent: " + keyEvent);
				// events already flagged as long press are ignored
				if ((keyEvent.getFlags() & KeyEvent.FLAG_LONG_PRESS) == 0) {
					Log.d(TAG, "onKey() - only system - view: ll_action_btn_power_lock_on, keyCode: " + keyCode + ", keyEvent: " + keyEvent);
					switch (keyEvent.getAction()) {
						case KeyEvent.ACTION_DOWN :
							// Key auto-repeat sends more DOWN events with rising repeat counts.
							// Each would post another runnable and give extra onLongPressed calls,
							// so only the first schedules one.
							if (keyEvent.getRepeatCount() == 0) {
								pressedView = view;
								view.postDelayed(longPressRunnable, 1500);
							}
							break;
						case KeyEvent.ACTION_UP :
							if (powerActionListener != null) {
								powerActionListener.onReleased(getViewCode(pressedView));
							}
							pressedView = null;
							view.removeCallbacks(longPressRunnable);
							break;
						default :
							break;
					}
				}
			}
			// Returning false leaves the key event to the view's default handling as well.
			return false;	
		}
	};


	/**
	 * There is no timer here. Each DOWN/UP pair with center or enter is reported as a long press
	 * at once, followed by a release, and repeated DOWNs only overwrite pressedView.
	 */
	public View.OnKeyListener powerLongKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
				Log.d(TAG, "onKey() - view: ll_action_btn_power_lock_on, keyCode: " + keyCode + ", keyEvent: " + keyEvent);
				switch (keyEvent.getAction()) {
					case KeyEvent.ACTION_DOWN :
						pressedView = view;
						break;
					case KeyEvent.ACTION_UP :
						if (powerActionListener != null) {
							powerActionListener.onLongPressed(getViewCode(pressedView));
							powerActionListener.onReleased(getViewCode(pressedView));
						}
						pressedView = null;
						break;
					default :
						break;
				}
			}
			return false;
		}
	};


	/**
	 * Runs on the view's message queue after the delay and reads pressedView as it is at that
	 * moment.
	 */
	public Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			if (powerActionListener != null) {
				powerActionListener.onLongPressed(getViewCode(pressedView));
			}
		}
	};



	public void setOnPowerActionListener(PowerActionListener powerActionListener) {
		this.powerActionListener = powerActionListener;
	}

	public final int getViewCode(View pressedView) {
		return BTN_TYPE_NONE;
	}


    /**
     * Only update1To1 sets this, and nothing in this class clears it.
     */
    public boolean is1To1 = false;

	public void update1To1() {
		is1To1 = true;
	}

	/**
	 * An unread BSS notice wins first. For example, lastBssNoticeId 5 against a read id of 3
	 * returns true whatever the app version is. Otherwise the result is whether a newer app
	 * version exists. The other ids in the log do not affect the result.
	 */
	public final boolean hasNewNotice() {
		PTTSettings settings = PTTSettings.getInstance(mContext);

		Log.d(TAG, "hasNew()"
				+ " - curVersion: " + AppUtils.getAppVersion(mContext)
				+ ", newVersion: " + PTTSettings.getInstance(mContext).getAppLatestVersion()
				+ ", lastNoticeId: " + settings.getLastNoticeId()
				+ ", lastReadNoticeId: " + settings.getLastReadNoticeId()
				+ ", lastHelpId: " + settings.getLastHelpId()
				+ ", lastReadHelpId: " + settings.getLastReadHelpId());

		if (settings.getLastBssNoticeId() > settings.getLastBssReadNoticeId()) {
			return true;
		}

		return AppUtils.hasNewAppVersion(mContext);
	}

	/**
	 * Shows the badge when there is a new notice and hides it otherwise. The argument is used only
	 * for logging.
	 */
	public void updateNotiState(String f) {
		Log.d(TAG, "updateNotiState() - f: " + f);

		if (!hasNewNotice()) {
			setVisibility(iv_action_btn_new_noti, View.GONE);
		} else {
			setVisibility(iv_action_btn_new_noti, View.VISIBLE);
		}
	}

	/**
	 * The splash state hides the badge and notice without asking hasNewNotice, and leaves only the
	 * setting button shown.
	 */
	public void updateViewOfSplash() {
		setVisibility(ll_action_btn_info, 	View.GONE);
		setVisibility(ll_action_btn_setting, View.VISIBLE);
		setVisibility(ll_action_btn_back,	View.GONE);

		// The selected state of the power button mirrors the stored main-power flag.
		ll_action_btn_power_on.setSelected(PTTSettings.getInstance(mContext).getMainPower());

		setVisibility(iv_action_btn_new_noti, View.GONE);
		setVisibility(tvNotice, View.GONE);
	}

	/**
	 * The call argument is not used; the bar looks the same as in the no-argument form.
	 */
	public void updateViewOfOKTK(Call call) {

		updateViewOfOKTK();
	}


	public void updateViewOfOKTK() {
		setVisibility(ll_action_btn_info, 	View.GONE);
		setVisibility(ll_action_btn_setting, View.VISIBLE);

		ll_action_btn_power_on.setSelected(PTTSettings.getInstance(mContext).getMainPower());

		if (PTTSettings.getInstance(mContext).getMainPowerLock()) {
			setVisibility(ll_action_btn_back, View.GONE);
		} else {
			setVisibility(ll_action_btn_back, View.GONE);
		}

		// Badge visibility is recomputed from settings on each refresh, not cached.
		updateNotiState("updateViewOfOKTK");
	}

	public void updateViewOfMain() {

		setVisibility(ll_action_btn_info, 	View.GONE);
		setVisibility(ll_action_btn_setting, View.VISIBLE);

		ll_action_btn_power_on.setSelected(PTTSettings.getInstance(mContext).getMainPower());

		setVisibility(ll_action_btn_back,	View.GONE);

		// Apart from the log tag, this leaves the same buttons and badge as updateViewOfOKTK.
		updateNotiState("updateViewOfMain");
	}


	public void updateViewOfTitle() {
	}

	/**
	 * The codes passed here come from getViewCode.
	 */
	public interface PowerActionListener {
		void onLongPressed(int code);
		void onReleased(int code);
	}



	// a tap sequence shows and reports the current call's debug info
	public View.OnTouchListener debugTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// The report is built only when tap returns true. The listener always returns false,
			// so normal touch handling goes on.
			if (CurrentManager.getInstance(mContext).tap(7, TAG)) {
				StringBuffer sb = new StringBuffer();

				Call call = CallManager.getInstance(mContext).getCall("TapTapListener");

				// With no active call, the power flag is reported so the report still says
				// something about state.
				if (call == null) {
					sb.append("NULL and POWER: " + PTTSettings.getInstance(mContext).getMainPower());
				} else {
					sb.append(call.toDebug());
				}
				ProvisionManager.getInstance(mContext).crashReport("CallInfo", sb.toString(), null);
				// The cast requires mContext to be an Activity; any other Context throws
				// ClassCastException here.
				new CommonFullPopup((Activity) mContext, sb.toString()).show();
				Log.d(TAG, sb.toString());
			}

			return false;
		}
	};

}
