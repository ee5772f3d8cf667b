/*
 * Abstract lifecycle-tracking base for FragmentActivity screens. Each callback calls super first
 * and then updateUIState, which feeds the isXXX checks. onCreate and onDestroy register and
 * unregister the activity as running in CurrentManager, and onResume and onStop do the same for
 * visibility. Hiding the navigation bar on resume and on every focus change can be turned off with
 * setHideNavigationOption. Keys go through DPadManager, except the end-call key, which sends the
 * user home.
 */
package com.ti2.okitoki.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DPadManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.VariantManager;

public abstract class BaseFragmentActivity extends FragmentActivity implements IBase {

	public int state = -1;
	/**
	 * Defaults to true. It is read in onResume and onWindowFocusChanged, so a change takes effect
	 * at the next resume or focus change.
	 */
	public boolean hideNavigation = true;

	public void setHideNavigationOption(boolean hide) {
		// Turning this off only stops further hiding; it does not bring back navigation that is
		// already hidden.
		this.hideNavigation = hide;
	}
	
	@Override
	public void showLoading(boolean visible, String msg) {
		PopupManager.getInstance(this).showLoading(this, visible, msg);
	}

	@Override
	public void hideLoading(String msg) {
		try {
			PopupManager.getInstance(this).hideLoading(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void replaceUI(BaseUI ui) {}
	
	/**
	 * Has no effect unless a subclass overrides getBaseUI to return non-null and replaceUI(BaseUI)
	 * to act.
	 */
	public synchronized void replaceUI(int id) {
		BaseUI ui = getBaseUI(id);
		if (ui != null) {
			replaceUI(ui);
		}
	}
	
	public BaseUI getBaseUI(int id) {
		return null;
	}

	public boolean isCREATED() {
		return state == PTTDefine.UI_STATE.I_CREATED;
	}
	
	public boolean isSTARTED() {
		return state == PTTDefine.UI_STATE.I_STARTED;
	}

	public boolean isRESUMED() {
		return state == PTTDefine.UI_STATE.I_RESUMED;
	}

	public boolean isPAUSED() {
		return state == PTTDefine.UI_STATE.I_PAUSED;
	}
	
	public boolean isSTOPPED() {
		return state == PTTDefine.UI_STATE.I_STOPPED;
	}
	
	public boolean isDESTROYED() {
		return state == PTTDefine.UI_STATE.I_DESTROYED;
	}
	
	public Activity getActivity() {
		return this;
	}
	
	public Context getContext() {
		return this;
	}
	
	/**
	 * Logs the transition and then stores the new stage.
	 */
	public void updateUIState(int next) {
		Log.v(BaseFragmentActivity.class.getSimpleName(),
				"updateUIState() - " + getLocalClassName() + ": "
				+ PTTDefine.UI_STATE.valueOf(state) + " --> " + PTTDefine.UI_STATE.valueOf(next));
		state = next;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateUIState(PTTDefine.UI_STATE.I_CREATED);
		VariantManager.onActivityCreate(this);
		CurrentManager.getInstance(this).putRunning(this);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		updateUIState(PTTDefine.UI_STATE.I_STARTED);
	}

	@Override
	public void onResume() {
		super.onResume();
		updateUIState(PTTDefine.UI_STATE.I_RESUMED);
		if (hideNavigation) {
			DisplayUtil.hideNavigation(this);
		}
		CurrentManager.getInstance(this).putVisible(this);
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		updateUIState(PTTDefine.UI_STATE.I_PAUSED);
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
		updateUIState(PTTDefine.UI_STATE.I_STOPPED);
		CurrentManager.getInstance(this).removeVisible(this);
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		updateUIState(PTTDefine.UI_STATE.I_DESTROYED);
		CurrentManager.getInstance(this).removeRunning(this);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs on both gaining and losing focus, but only while hideNavigation is true.
		if (hideNavigation) {
			DisplayUtil.hideNavigation(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    DPadManager.getInstance(getContext()).onDirKeyDown(keyCode, "BASE");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The end-call key is consumed and goes home; other keys are reported to DPadManager and
		// then handled by default.
		if(keyCode == KeyEvent.KEYCODE_ENDCALL){
			AppUtils.goToHome(this);
			return true;
		}
		DPadManager.getInstance(getContext()).onDirKeyUp(keyCode, "BASE");
		return super.onKeyUp(keyCode, event);
	}
	

}
