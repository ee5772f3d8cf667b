/*
 * Keeps app-wide UI and power state in one lazily created singleton. Activities register
 * themselves in two maps keyed by simple class name: running, which holds the Activity object, and
 * visibles, which holds the time it was added. Callers ask those maps whether a screen is present,
 * alone, or should be finished. Three wake locks are created once in the constructor, and each is
 * guarded by its own monitor so acquire and release calls never stack. The rest of the shared
 * state is the focused channel or phone number, the main UI type, the bottom sheet type, a
 * multi-tap counter and the region code used for phone number parsing.
 */
package com.ti2.okitoki.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTDefine;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.common.data.ChannelObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CurrentManager {
	
    public static final String TAG = "CurrentManager";
    
    /**
     * Set once by getInstance; volatile so the double-checked lock in getInstance publishes a
     * fully built object.
     */
    public static volatile CurrentManager instance;
    
    public Context context = null;
    
    /**
     * Keyed by simple class name, so two instances of the same Activity class share one entry and
     * the later put wins.
     */
    public HashMap<String, Long> visibles;
    public HashMap<String, Activity> running;
    
    public int mainUIType;
    /**
     * tapCount and tapTime belong to tap(); tapTime is the start of the current series, not the
     * last tap.
     */
    public int tapCount = 0;
    public long tapTime = 0;
    
    public int bottomSheetType = -1;
    
	public ChannelObject focusedChannel;
    
	public PhoneNumberUtil phoneNumberUtil;
	public String regionCode;
	
	public PowerManager.WakeLock screenWakeLock;
	public PowerManager.WakeLock proxiWakeLock;
	public PowerManager.WakeLock alwaysWakeLock;
	
	/**
	 * Set only when acquireScreenLock added the unlock window flags, so releaseScreenLock clears
	 * them only in that case.
	 */
	public boolean screenFlagAdded;
	
	public CurrentManager(Context context) {
		
		this.context = context;
		
		visibles = new HashMap<String, Long>();
        running = new HashMap<String, Activity>();
		
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        // Each lock below is created here once and reused; the acquire and release methods
        // synchronize on the lock object itself.
        screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "RealTalk:mScreenWakeLock");
        proxiWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "RealTalk:mProxiWakeLock");
        alwaysWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RealTalk:mAlwaysWakeLock");
        
        screenFlagAdded = false;
    	
    	// Starts empty; callers mark it occupied through setFocusedChannel or setFocusedMdn.
    	focusedChannel = new ChannelObject();
    }
	
	/**
	 * Only the first caller's context is stored; contexts passed on later calls are ignored.
	 */
	public static CurrentManager getInstance(Context context) {
		
		if (instance == null) {
			synchronized (CurrentManager.class) { // multi thread-safe
				if (instance == null) {
					instance = new CurrentManager(context);
				}
			}
		}
		
		return instance;
	}

	public final String getActivityName(Activity a) {
		
		if (a == null) {
			Log.w(TAG, "a is NULL!!");
			return null;
		}
		
		return getSimpleClassName(a.getClass());
	}
	
	public final String getSimpleClassName(Class<?> c) {
		
		if (c == null) {
			Log.w(TAG, "c is NULL!!");
			return null;
		}
		
		return c.getSimpleName();
	}

	/**
	 * The isHeld check means a call while the lock is held neither restarts the timeout nor adds a
	 * reference, so one release frees it. A timeo of 0 or less holds the lock until
	 * releaseAlwaysLock.
	 */
	public void acquireAlwaysLock(long timeo, String f) {
		
		Log.w(TAG, "acquireAlwaysLock() - f: "+ f +", mAlwaysWakeLock: "+ alwaysWakeLock +", timeo: "+ timeo);
		
		try {
			synchronized (alwaysWakeLock) { // multi thread-safe
				if (!alwaysWakeLock.isHeld()) {
					if (timeo > 0) {
						alwaysWakeLock.acquire(timeo);	
					} else {
						alwaysWakeLock.acquire();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void acquireProxiLock(String f) {
		
		Log.w(TAG, "acquireProxiLock() - f: "+ f);
		
		try {
			synchronized (proxiWakeLock) { // multi thread-safe
				if (!proxiWakeLock.isHeld()) {
					proxiWakeLock.acquire();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows the activity over the keyguard and turns the screen on before taking the bright-screen
	 * lock. With a null activity only the wake lock is taken and screenFlagAdded stays as it was.
	 */
	public void acquireScreenLock(Activity a, long timeo, String f) {
		
		Log.w(TAG, "acquireScreanLock() - f: "+ f +", mScreenWakeLock: "+ screenWakeLock +", timeo: "+ timeo);
		
		try {
			if (a != null) {
				int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
				
				a.getWindow().addFlags(flags);
				
				screenFlagAdded = true;
			}
			
			synchronized (screenWakeLock) { // multi thread-safe
				if (!screenWakeLock.isHeld()) {
					if (timeo > 0) {
						screenWakeLock.acquire(timeo);	
					} else {
						screenWakeLock.acquire();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike acquireScreenLock, this does not set screenFlagAdded, so releaseScreenLock will not
	 * clear these flags; pair it with clearUnlockFlags. A null activity throws here.
	 */
	public void addUnlockFlags(Activity a, String f) {
		
		Log.d(TAG, "addScreenFlags() - f: "+ f +", a: "+ a.getLocalClassName());
		
		int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		
	    a.getWindow().addFlags(flags);
	}

	
	public void clearRunnings() {
		
		synchronized (running) { // multi thread-safe
			running.clear();
		}
		
		Log.v(TAG, "clearRunnings()");
	}
	
	public void clearUnlockFlags(Activity a, String f) {
		
		Log.d(TAG, "clearScreenFlags() - f: "+ f +", a: "+ a.getLocalClassName());
		
		int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
					WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
		
	    a.getWindow().clearFlags(flags);
	}
	
	public void clearVisibles() {
		
		synchronized (visibles) { // multi thread-safe
			visibles.clear();
		}
		
		Log.v(TAG, "clearVisibles()");
	}

	public int getBottomSheetType() {
		return bottomSheetType;
	}
	
	/**
	 * Returns a new object instead of the shared one, so callers cannot change focus state without
	 * this monitor. The copy carries only the target number when one is set, otherwise the channel
	 * data; null when nothing is focused.
	 */
	public ChannelObject getFocusedChannel(String f) {
		
		synchronized (focusedChannel) { // multi thread-safe
			Log.w(TAG, "getFocusedChannel() - f: " + f + ", mFocusedChannel: " + focusedChannel);
			
			if (focusedChannel.isOccupied()) {
				
				ChannelObject copy = new ChannelObject();
				
				if (focusedChannel.getTargetNumber() != null) {
					copy.setTargetNumber(focusedChannel.getTargetNumber());
				} else {
					copy.setChannel(focusedChannel);
				}
				
				return copy;
			} else {
				return  null;
			}
		}
	}

	public int getMainUIType() {
		return mainUIType;
	}

	/**
	 * A non-empty region from settings wins; otherwise the SIM country, then the network country,
	 * upper-cased, and the literal "KR" when both are empty. The result is cached in the
	 * regionCode field on every call.
	 */
	public String getRegionCode() {
		
		phoneNumberUtil = PhoneNumberUtil.getInstance();
		
		String regionCode = PTTSettings.getInstance(context).getRegionCode();
		if (regionCode != null && regionCode.length() != 0) {
			this.regionCode = regionCode;
		} else {
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			
			if (manager.getSimCountryIso() != null && manager.getSimCountryIso().length() > 0) {
				this.regionCode = manager.getSimCountryIso().toUpperCase();
				
			} else if (manager.getNetworkCountryIso() != null &&  manager.getNetworkCountryIso().length() > 0 ) {
				this.regionCode = manager.getNetworkCountryIso().toUpperCase();
				
			} else {
				this.regionCode = "KR";
			}
		}
		
		Log.d(TAG, "mRegionCode : "+ this.regionCode);

		return this.regionCode;
	}

	public List<Activity> getRunningList() {
		
		synchronized (running) { // multi thread-safe
			// A snapshot list, so callers can iterate while other threads change the map.
			return new ArrayList<Activity>(running.values());
		}
	}

	public boolean hasRunning() {
		
		synchronized (running) { // multi thread-safe
			return running.size() > 0;
		}
	}

	public boolean hasVisible() {
		
		synchronized (visibles) { // multi thread-safe
			Log.d(TAG, "hasVisible()_mVisibles.size() > 0 -> "+ visibles.size());
			
			return visibles.size() > 0;
		}
	}

	/**
	 * True only when c is registered and the map holds exactly one entry, which must then be c's.
	 */
	public boolean isOnlyRunning(Class<?> c) {
		
		if (isRunning(c)) {
			synchronized (running) { // multi thread-safe
				if (running.size() == 1) { // only me is running
					return true;
				}
			}
		}
		
		return false;
	}

	public boolean isRunning(Class<?> c) {
		
		String clzStr = getSimpleClassName(c);
		boolean isRunning = false;
		
		if (clzStr != null) {
			synchronized (running) { // multi thread-safe
				if (running.get(clzStr) != null) {
					isRunning = true;
				}
			}
		}
		
		Log.v(TAG, "isRunning("+ clzStr +")...? "+ isRunning +", size: "+ running.size());
		
		return isRunning;
	}
	
	public boolean isScreenFlagAdded() {
		return screenFlagAdded;
	}

	/**
	 * Devices below KITKAT_WATCH use isScreenOn; newer ones use isInteractive.
	 */
	public boolean isScreenOn() {
		
		boolean isScreenOn;
		
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		
	    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
	    	isScreenOn = pm.isScreenOn();
	    	
		} else {
			isScreenOn = pm.isInteractive();
		}
	    
	    Log.d(TAG, "isScreenOn? "+ isScreenOn);
	    
	    return isScreenOn;
	}

	public boolean isVisible(Class<?> c) {
		
		String clzStr = getSimpleClassName(c);
		boolean isVisible = false;
		
		if (clzStr != null) {
			synchronized (visibles) { // multi thread-safe
				if (visibles.get(clzStr) != null) {
					isVisible = true;
				}
			}
		}
		
		Log.v(TAG, "isVisible("+ clzStr +")...? "+ isVisible);
		
		return isVisible;
	}

	/**
	 * A null activity is logged and skipped by getActivityName, so nothing is stored.
	 */
	public void putRunning(Activity a) {
		
		String clzStr = getActivityName(a);
		
		if (clzStr != null) {
			synchronized (running) { // multi thread-safe
				running.put(clzStr, a);
			}
		}
		
		Log.v(TAG, "putRunning("+ clzStr +") - size: "+ running.size());
	}
	
	public void putVisible(Activity a) {
		
		String clzStr = getActivityName(a);
		
		if (clzStr != null) {
			synchronized (visibles) { // multi thread-safe
				// The value is the time of the last put; lookups only test whether the key is
				// present.
				visibles.put(clzStr, System.currentTimeMillis());
			}
		}
		
		Log.v(TAG, "putVisible("+ clzStr +")");
	}
	
	public void releaseAlwaysLock(String f) {
		
		Log.w(TAG, "releaseAlwaysLock() - f: "+ f +", mAlwaysWakeLock: "+ alwaysWakeLock);
		
		try {
			synchronized (alwaysWakeLock) { // multi thread-safe
				if (alwaysWakeLock.isHeld()) {
					alwaysWakeLock.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void releaseProxiLock(String f) {
		
		Log.w(TAG, "releaseProxiLock() - f: "+ f +", mProxiWakeLock: "+ proxiWakeLock);
		
		try {
			synchronized (proxiWakeLock) { // multi thread-safe
				if (proxiWakeLock.isHeld()) {
					proxiWakeLock.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Window flags are cleared only if acquireScreenLock set them, and the flag is reset so a
	 * second call does not clear them again.
	 */
	public void releaseScreenLock(Activity a, String f) {
		
		Log.w(TAG, "releaseScreenLock() - f: "+ f +", mScreenWakeLock: "+ screenWakeLock);
		
		try {
			if (a != null && screenFlagAdded) {
				int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
							WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
				
				a.getWindow().clearFlags(flags);
				
				screenFlagAdded = false;
			}
			
			synchronized (screenWakeLock) { // multi thread-safe
				if (screenWakeLock.isHeld()) {
					screenWakeLock.release();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void removeRunning(Activity a) {
		
		String clzStr = getActivityName(a);
		
		if (clzStr != null) {
			synchronized (running) { // multi thread-safe
				running.remove(clzStr);
			}
		}
		
		Log.v(TAG, "removeRunning("+ clzStr +") - size: "+ running.size());

		// Once the last registered activity is gone, the pending power-on notification is
		// cancelled.
		if (hasRunning() == false) {
			NotiManager.getInstance(context).cancelPowerOn("onDestroy");
		}
	}
	
	public void removeVisible(Activity a) {
		
		String clzStr = getActivityName(a);
		
		if (clzStr != null) {
			synchronized (visibles) { // multi thread-safe
				visibles.remove(clzStr);
			}
		}
		
		Log.v(TAG, "removeVisible("+ clzStr +")");
	}

	public void setBottomSheetType(int bottomSheetType) {
		this.bottomSheetType = bottomSheetType;
	}
	
	/**
	 * Clears the target number so getFocusedChannel returns channel data instead of a number. Null
	 * only marks the slot unoccupied and leaves the old channel data in place.
	 */
	public void setFocusedChannel(ChannelObject channel, String f) {
		
		Log.w(TAG, "setFocusedChannel() - f: "+ f +", channel: "+ channel);
		
		synchronized (focusedChannel) { // multi thread-safe
			if (channel != null) {
				focusedChannel.setOccupied(true);
				focusedChannel.setChannel(channel);
				focusedChannel.setTargetNumber(null);
				
			} else {
				focusedChannel.setOccupied(false);
				focusedChannel.setTargetNumber(null);
			}
		}
	}
	
	/**
	 * A non-null number takes priority over any stored channel in getFocusedChannel.
	 */
	public void setFocusedMdn(String mdn, String f) {
		
		Log.w(TAG, "setFocusedChannel() - f: "+ f +", mdn: "+ mdn);
		
		synchronized (focusedChannel) { // multi thread-safe
			if (mdn != null) {
				focusedChannel.setOccupied(true);
				focusedChannel.setTargetNumber(mdn);
				
			} else {
				focusedChannel.setOccupied(false);
				focusedChannel.setTargetNumber(null);
			}
		}
	}

	public void setMainUIType(int uiType, String f) {
		
		Log.d(TAG, "setMainUIType() - f: "+ f 
				+", uiType: "+ PTTDefine.MAIN_UI_TYPE.valueOf(mainUIType) 
				+" --> "+ PTTDefine.MAIN_UI_TYPE.valueOf(uiType));
		
		mainUIType = uiType;
	}

	/**
	 * Finishes every registered activity except a, matched by reference. Iterating the snapshot
	 * keeps the loop unaffected by map changes made while activities finish. An exception from one
	 * finish is printed and the loop goes on.
	 */
	public void stopRunning(Activity a) { 
		
		List<Activity> runnings = getRunningList();
		Iterator<Activity> iter = runnings.iterator();
		
		while (iter.hasNext()) {
			Activity runningA = iter.next();
			
			if (a != runningA) {
				try {
					runningA.finish();
					
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
	}
	
	/**
	 * Counts taps inside a 3000 ms window measured from the first tap of the series. With tapLimit
	 * 3 and taps at 0, 1000 and 2000 ms, the count runs 1, 2, 3; the third returns true and resets
	 * both fields. A tap at 3500 ms would instead start a new series at count 1.
	 */
	public boolean tap(int tapLimit, String f) {
		
		boolean result = false;
		
		long current = System.currentTimeMillis();
		long delta = current - tapTime;
		
		if (delta > 3000) { // expired
			tapTime = current;
			tapCount = 1;
			
		} else {
			tapCount++;
		}
		
		if (tapCount >= tapLimit) {
			tapTime = 0;
			tapCount = 0;
			result = true;
		}
		
		Log.d(TAG, "tap() - f: "+ f +", countLimit: "+ tapLimit 
				+", current: "+ current
				+", mTapTapTryTime: "+ tapTime
				+", mTapTapCount: "+ tapCount
				+", delta: "+ delta
				+", result: "+ result);
		
		return result;
	}
	
	/**
	 * Timed variant of acquireProxiLock. Like the other locks, it does not extend the timeout when
	 * the lock is already held.
	 */
	public void acquireProxiLock(long timoMilisec, String f) {				
		Log.w(TAG, "acquireProxiLock() - f: "+ f +", mProxiWakeLock: "+ proxiWakeLock +", timeo: "+ timoMilisec);				
		try {			
			synchronized (proxiWakeLock) { // multi thread-safe				
				if (!proxiWakeLock.isHeld()) {					
					if (timoMilisec > 0) {						
						proxiWakeLock.acquire(timoMilisec);					
					} else {						
						proxiWakeLock.acquire();					
					}					
				}			
			}		
		} catch (Exception e) {			
			e.printStackTrace();		
		}	
	}
}
