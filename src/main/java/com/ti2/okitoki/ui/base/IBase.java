/*
 * Contract for a screen host: it looks up or swaps UI pieces by key or instance, takes state
 * updates, shows and hides a loading indicator, exposes its Context and Activity, and reports its
 * lifecycle phase.
 */
package com.ti2.okitoki.ui.base;

import android.app.Activity;
import android.content.Context;

public interface IBase {
	static final int state = -1;
	
	public BaseUI getBaseUI(int key);
	public void updateUIState(int state);
	public void replaceUI(BaseUI contents);
	public void replaceUI(int key);
	
	public void showLoading(boolean isTranceparent, String msg); // show loading indicator
	public void hideLoading(String msg); // hide loading indicator
	
	public Context getContext();
	public Activity getActivity();
	
	public boolean isCREATED();
	public boolean isSTARTED();
	public boolean isRESUMED();
	public boolean isPAUSED();
	public boolean isSTOPPED();
	public boolean isDESTROYED();
}
