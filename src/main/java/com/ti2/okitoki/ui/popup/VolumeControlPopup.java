/*
 * Shows seven volume-level indicator views in a full-screen popup centred over a parent view. The
 * constructor inflates the layout, wraps it in a focusable PopupWindow and caches the indicator
 * views. Afterwards setVolumeLevel can redraw the bar, and show, dismiss and isShowing work
 * through the one PopupWindow.
 */
package com.ti2.okitoki.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ti2.realtalk.R;

public class VolumeControlPopup {
	public Context mContext;
	public View mParent;
	public PopupWindow mPopupWindow;
	public View mLayout;
	public PopupWindow.OnDismissListener mDismissListener;
	public int mVolumeLevel;
	/**
	 * One slot per indicator view, filled in order from level 1 to level 7, so index i stands for
	 * level i + 1.
	 */
	public View[] mVolumeViews = new View[7];

	public VolumeControlPopup(Context context, View parent) {
		mContext = context;
		mParent = parent;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayout = inflater.inflate(R.layout.popup_volume_control, null);
		// Both sizes are MATCH_PARENT, so the window covers the whole screen. The final true makes
		// it focusable, so it takes touch and key input while shown.
		mPopupWindow = new PopupWindow(mLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		mVolumeViews[0] = mLayout.findViewById(R.id.vw_volume_level_1);
		mVolumeViews[1] = mLayout.findViewById(R.id.vw_volume_level_2);
		mVolumeViews[2] = mLayout.findViewById(R.id.vw_volume_level_3);
		mVolumeViews[3] = mLayout.findViewById(R.id.vw_volume_level_4);
		mVolumeViews[4] = mLayout.findViewById(R.id.vw_volume_level_5);
		mVolumeViews[5] = mLayout.findViewById(R.id.vw_volume_level_6);
		mVolumeViews[6] = mLayout.findViewById(R.id.vw_volume_level_7);
	}

	public void show(PopupWindow.OnDismissListener dismissListener) {
		try {
			if (mPopupWindow == null) {
				return;
			}
			
			// Without a parent view there is nothing to anchor showAtLocation to, so any open
			// window is closed instead.
			if(mParent == null) {
				dismiss();
				return;
			}
			

			mPopupWindow.setAnimationStyle(0);
			mPopupWindow.showAtLocation(mParent, Gravity.CENTER, 0, 0);
			// The listener is attached after the window is shown, and it replaces any earlier
			// listener for this and later dismissals.
			mPopupWindow.setOnDismissListener(dismissListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void dismiss() {
		try {
			if (mPopupWindow == null) {
				return;
			}

			mPopupWindow.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isShowing() {
		if (mPopupWindow == null ) {
			return false;
		}

		return mPopupWindow.isShowing();
	}

	public void setVolumeLevel(int volumeLevel) {
		mVolumeLevel = volumeLevel;
		for (int i = 0; i < mVolumeViews.length; i++) {
			// Shows the first volumeLevel indicators and hides the rest. For example, level 3
			// makes indices 0 to 2 VISIBLE and 3 to 6 INVISIBLE. Level 0 or below hides all seven,
			// and 7 or more shows them all. INVISIBLE keeps each view's space, so the bar does not
			// reflow.
			if (i < mVolumeLevel) {
				mVolumeViews[i].setVisibility(View.VISIBLE);
			} else {
				mVolumeViews[i].setVisibility(View.INVISIBLE);
			}
		}
	}
}
