/*
 * Helper base for a screen region rooted at one ViewGroup. findViewById searches only inside that
 * parent, and show and hide toggle the parent itself. The setters skip null views and change a
 * property only when it differs from the current value. Subclasses look up their own views and
 * implement setOnClickListener to attach a listener to them.
 */
package com.ti2.okitoki.ui.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.common.DisplayUtil;

public abstract class BaseArea {

	public static final String TAG = BaseArea.class.getSimpleName();
	public Context mContext;
	public ViewGroup mParent;
	
	public BaseArea(Context context, ViewGroup parent) {
		mContext = context;
		mParent = parent;
	}
	
	public View findViewById(int id) {
		return mParent.findViewById(id);
	}
	
	public boolean isVisible() {
		// Checks only the parent's own flag; a visible parent inside a hidden ancestor still
		// counts as visible.
		return (mParent != null && mParent.getVisibility() == View.VISIBLE);
	}
	
	public boolean isVisible(View v) {
		return (v != null && v.getVisibility() == View.VISIBLE);
	}
	
	public void show() {
		setVisibility(mParent, View.VISIBLE);
	}
	
	public void hide() {
		// GONE also drops the region from layout, so it takes no space until show.
		setVisibility(mParent, View.GONE);
	}
	
	public boolean isSelected(View v) {
		if (v != null) {
			return v.isSelected();
		}
		return false;
	}
	
	public void setEnabled(View v, boolean enabled) {
		if (v != null && v.isEnabled() != enabled) {
			v.setEnabled(enabled);
		}
	}
	
	/**
	 * Converts dp to pixels for the current display and writes that height into the parent's
	 * existing layout params, which must already be set. requestLayout makes the new height take
	 * effect.
	 */
	public void setHeight(int dp) {
		int pixel = DisplayUtil.convertDipToPixel(mContext, dp);
		ViewGroup.LayoutParams lp = mParent.getLayoutParams();
		int h = lp.height;
		lp.height = pixel;
		mParent.setLayoutParams(lp);
		mParent.requestLayout();
		lp = mParent.getLayoutParams();
		Log.d(TAG, "setHeight() - old: " + h + ", new: " + lp.height + "/" + pixel);
	}
	
	public void setImageResource(ImageView v, int resId) {
		if (v != null) {
			v.setImageResource(resId);
		}
	}
	
	public void setSelected(View v, boolean selected) {
		if (v != null && v.isSelected() != selected) {
			v.setSelected(selected);
		}
	}
	
	public void setText(TextView v, String text) {
		if (v != null) {
			v.setText(text);
		}
	}
	
	public void setVisibility(View v, int visibility) {
		if (v != null && v.getVisibility() != visibility) {
			v.setVisibility(visibility);
		}
	}
	
	/**
	 * Subclasses attach the listener to their own clickable views, usually through the null-safe
	 * overload below.
	 */
	public abstract void setOnClickListener(View.OnClickListener listener);
	
	public void setOnClickListener(View v, View.OnClickListener listener) {
		if (v != null) {
			v.setOnClickListener(listener);
		}
	}
	
}
