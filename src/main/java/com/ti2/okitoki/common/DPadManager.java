/*
 * Turns hardware key events into two small pieces of state. Left and right D-pad presses are
 * accepted once per direction, then ignored until key-up or a 1500 ms timeout resets the state on
 * the main looper. Number, star and pound key-downs store a single-character input. The matching
 * key-up opens the dialer with that input and then clears it.
 */
package com.ti2.okitoki.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.ti2.mvp.proto.common.Log;
import com.ti2.okitoki.PTTSettings;

public class DPadManager {
    public static final String TAG = "DPadManager";
    
    /**
     * Milliseconds a direction stays latched before resetTask clears it.
     */
    public static final int DIR_KEY_STAY_TIME = 1500;
    
    public static volatile DPadManager instance;
    
    public Context context = null;
    
    public String input = null;
    public Handler handler = null;
    /**
     * Zero means no direction latched; otherwise the last accepted D-pad keycode.
     */
    public int dirKeyCode = 0;
    
    public Runnable resetTask = new Runnable() {

		@Override
		public void run() {
			clearDirKeyState();
		}
    };
    
    public DPadManager(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }
    
    public static DPadManager getInstance(Context context) {
		if (instance == null) {
			synchronized (DPadManager.class) { // multi thread-safe
				if (instance == null) {
					instance = new DPadManager(context);
				}
			}
		}
		
		return instance;
	}
    
    public final void clearDirKeyState() {
        dirKeyCode = 0;
        removeCallbacks(resetTask);
    }

    public final synchronized boolean isInput(String expected) {
        // With a null argument this is true exactly when no input is stored.
        return expected == null ? expected == input : expected.equals(input);
    }
    
    public final synchronized void setInput2(String input) {
        Log.d(TAG, "setInput() - input: " + this.input + " --> " + input);
        this.input = input;
    }

	
	/**
	 * Returns true only when the direction differs from the latched one. It then latches it and
	 * restarts the 1500 ms reset timer, so repeated key-downs in the same direction return false.
	 * Always false while the main power lock setting is on.
	 */
	public boolean onDirKeyDown(int keyCode, String f) {
		
		if (PTTSettings.getInstance(context).getMainPowerLock()) {
			return false;
		}
		
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { // Direction Key
			Log.d(TAG, "onDirKeyDown() - f: "+ f +", KEYCODE_DPAD_LEFT");
			
			if (dirKeyCode != KeyEvent.KEYCODE_DPAD_LEFT) {
				dirKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
				removeCallbacks(resetTask);
				postDelayed(resetTask, DIR_KEY_STAY_TIME);
				return true;
			}
			
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { // Direction Key
			Log.d(TAG, "onDirKeyDown() - f: "+ f +", KEYCODE_DPAD_RIGHT");
			
			if (dirKeyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
				dirKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
				removeCallbacks(resetTask);
				postDelayed(resetTask, DIR_KEY_STAY_TIME);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Releasing either direction unlatches at once and cancels the pending reset; the result is
	 * always false.
	 */
	public boolean onDirKeyUp(int keyCode, String f) {
		
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { // Direction Key
			Log.d(TAG, "onDirKeyUp() - KEYCODE_DPAD_LEFT");
			
			clearDirKeyState();

		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { // Direction Key
			Log.d(TAG, "onDirKeyUp() - KEYCODE_DPAD_RIGHT");
			
			clearDirKeyState();
		}
		
		return false;
	}
	
    public boolean onNumericKeyDown(int keyCode, String f) {
    	
        Log.d(TAG, "onNumericKeyDown() - f: "+ f +", keyCode: "+ keyCode +", keyStr: "+ KeyEvent.keyCodeToString(keyCode));
        
        switch (keyCode) {
        // A second 0 key-down before the key-up finds "0" stored and stores "+", and a third turns
        // it back into "0".
        case KeyEvent.KEYCODE_0:
            // pressing 0 twice turns the input into "+"
            if (isInput("0")) {
                setInput2("+");
            } else {
                setInput2("0");
            }
            
            break;
            
        case KeyEvent.KEYCODE_1:
            setInput2("1");
            break;
            
        case KeyEvent.KEYCODE_2:
            setInput2("2");
            break;
            
        case KeyEvent.KEYCODE_3:
            setInput2("3");
            break;
            
        case KeyEvent.KEYCODE_4:
            setInput2("4");
            break;
            
        case KeyEvent.KEYCODE_5:
            setInput2("5");
            break;
            
        case KeyEvent.KEYCODE_6:
            setInput2("6");
            break;
            
        case KeyEvent.KEYCODE_7:
            setInput2("7");
            break;
            
        case KeyEvent.KEYCODE_8:
            setInput2("8");
            break;
            
        case KeyEvent.KEYCODE_9:
            setInput2("9");
            break;
            
        case KeyEvent.KEYCODE_STAR:
        	setInput2("*");
            break;
            
        case KeyEvent.KEYCODE_POUND:
        	setInput2("#");
            break;
            
        default:
        	break;
        }
        
        return false;
    }
    
    /**
     * Returns true and opens the dialer when a key-down stored input, otherwise false. The input
     * is always cleared, so the next key starts fresh.
     */
    public boolean onNumericKeyUp(int keyCode, String f) {
    	
        boolean result = true;
        
        if (!isInput(null)) {
            Utils.goDialer(context, input, true);
            
        } else {
            result = false;
        }
        
        setInput2(null);
        
        return result;
    }
    
    public void postDelayed(Runnable r, long delayMilis) {
    	
    	Log.d(TAG, "postDelayed() - runnable: "+ r +", delay: "+ delayMilis);
    	
    	synchronized (handler) { // multi thread-safe
    		handler.postDelayed(r, delayMilis);
    	}
    }
   
   public void removeCallbacks(Runnable r) {
    	
    	Log.d(TAG, "removeCallbacks() - runnable: "+ r);
    	
    	synchronized (handler) { // multi thread-safe
    		handler.removeCallbacks(r);
    	}
    }
}
