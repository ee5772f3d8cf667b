/*
 * Base Activity that records its lifecycle stage in state and registers itself with app-wide
 * managers. Each lifecycle callback calls super first and then updateUIState, so the isXXX checks
 * reflect the latest callback. onCreate and onDestroy register and unregister the activity as
 * running in CurrentManager and in the static actList. onResume and onStop do the same for
 * visibility. Navigation is hidden on resume and whenever the window gains focus. Key events go
 * through DPadManager, except the end-call key, which sends the user home.
 */
package com.ti2.okitoki.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.common.AppUtils;
import com.ti2.okitoki.common.CurrentManager;
import com.ti2.okitoki.common.DPadManager;
import com.ti2.okitoki.common.DisplayUtil;
import com.ti2.okitoki.common.PopupManager;
import com.ti2.okitoki.common.VariantManager;

import java.util.ArrayList;

public class BaseActivity extends Activity implements IBase {

	/**
	 * Holds the last stage given to updateUIState; it stays -1 until onCreate runs.
	 */
	public int state = -1;
	/**
	 * Static, so it is shared by every BaseActivity in the process. onCreate adds to it, onDestroy
	 * removes from it, and actFinish walks it.
	 */
	public static ArrayList<Activity> actList = new ArrayList<Activity>();


	public void actFinish(){
		// Finishes each listed activity in order. An exception from one is printed and ends the
		// loop, so later entries are left running.
		try{
			for ( int i = 0 ;  i < actList.size() ; i++ ) {
				actList.get(i).finish() ;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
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
	 * Does nothing unless a subclass overrides getBaseUI to return a non-null UI and also
	 * overrides replaceUI(BaseUI), since both are empty here.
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
	 * Logs the change from the old stage to the new one before storing it; the first call logs
	 * whatever valueOf returns for -1.
	 */
	public void updateUIState(int next) {
		Log.v(BaseActivity.class.getSimpleName(),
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
		actList.add( this ) ;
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
		DisplayUtil.hideNavigation(this);
		// Paired with removeVisible in onStop, so the activity counts as visible only between
		// resume and stop.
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
		// Undoes the putRunning from onCreate. Removing from actList here keeps actFinish from
		// reaching destroyed activities.
		CurrentManager.getInstance(this).removeRunning(this);
		actList.remove( this ) ;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Acts only when focus is gained, so navigation is hidden again once the window gets focus
		// back.
		if ( hasFocus ) {
			DisplayUtil.hideNavigation(this) ;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Every key press is reported to DPadManager and then still gets the default handling.
	    DPadManager.getInstance(getContext()).onDirKeyDown(keyCode, "BASE");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The end-call key is consumed: the user goes home, and neither DPadManager nor the
		// default handler sees the release.
		if(keyCode == KeyEvent.KEYCODE_ENDCALL){
			AppUtils.goToHome(this);
			return true;
		}
		DPadManager.getInstance(getContext()).onDirKeyUp(keyCode, "BASE");
		return super.onKeyUp(keyCode, event);
	}
	

}
