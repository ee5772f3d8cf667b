package com.ti2.okitoki.ui.base;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.call.Call;
import com.ti2.okitoki.common.PopupManager;

/**
 * One screen that an activity swaps in and out of a container (MainActivity's OKTK_RuntimeUI and
 * OKTK_OneUI, CallRuntimeActivity's call screens). The view inflates its layout into itself; the
 * activity forwards its life cycle, intents and keys to the screen that is shown.
 */
public abstract class BaseUI extends RelativeLayout {
	public static final String TAG = BaseUI.class.getSimpleName();

	/**
	 * What a screen asks of its activity; ui is the screen's view type.
	 */
	public interface ActionListener {
		void onBack(int ui);

		void onCallStart(int ui, Call call, boolean requestor);

		void onCallAccept(int ui);

		void onCallDeny(int ui);

		void onCallEnd(int ui);
	}

	public Context mContext;
	public IBase mBase;
	public PopupManager mPopup;
	/** The view posts go to (this screen). */
	public ViewGroup mParent;
	public ActionListener mActionListener;

	private final int mUIType;

	public BaseUI(IBase base, int layoutId) {
		this(base, layoutId, 0);
	}

	/**
	 * @param uiType MAIN_UI_TYPE of the screen (getUIType())
	 */
	public BaseUI(IBase base, int layoutId, int uiType) {
		super(base.getContext());
		mBase = base;
		mContext = base.getContext();
		mUIType = uiType;
		mParent = this;
		mPopup = PopupManager.getInstance(mContext);
		LayoutInflater.from(mContext).inflate(layoutId, this, true);
	}

	public int getUIType() {
		return mUIType;
	}

	public void setActionListener(ActionListener listener) {
		mActionListener = listener;
	}

	/**
	 * Runs r on a new thread.
	 */
	public void runNew(Runnable r) {
		new Thread(r, getClass().getSimpleName()).start();
	}

	// ------------------------------------------------------------------ every screen implements these

	/** Refreshes the views from the current state. */
	public abstract void onUpdate();


	public abstract void onBackPressed();

	/** An intent that reached the activity. */
	public abstract void onProcess(Intent intent);

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onDestroy();

	// ------------------------------------------------------------------ optional

	public void onCreate() {
	}

	/** The screen was added to (true) or removed from (false) the container. */
	public void onReplace(boolean visible) {
		Log.d(TAG, getClass().getSimpleName() + ".onReplace(" + visible + ")");
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onProximityChanged(boolean near) {
	}

	/** @return true when the key was handled. */
	public boolean onKeyDownEvent(int keyCode, KeyEvent event, String from) {
		return false;
	}

	/** @return true when the key was handled. */
	public boolean onKeyUpEvent(int keyCode, KeyEvent event, String from) {
		return false;
	}

	/** @return true when the volume change was handled. */
	public boolean onVolumeJump(int volume) {
		Log.d(TAG, "onVolumeJump(" + volume + ") - not handled by " + getClass().getSimpleName());
		return false;
	}
}
