/*
 * Keeps one lazily created instance, bound to the context passed on first use. Building it runs
 * initBlueparrot. The connect and disconnect methods take a device address.
 */
package com.ti2.okitoki.device;

import android.content.Context;

import com.ti2.okitoki.common.PeripheralManager;

public class BlueparrotWrapper {
	public static final String TAG = "BlueparrotWrapper";
	
	private volatile static BlueparrotWrapper sInstance = null;
	
    private Context		mContext;

	private BlueparrotWrapper(Context context) {
    	mContext = context;
    	initBlueparrot();
	}

    /**
     * The volatile field lets the unlocked first check see a fully built instance, and the lock is
     * taken on PeripheralManager.class. Calls after the first ignore their context argument.
     */
    public static BlueparrotWrapper getInstance(Context context) {
		if (sInstance == null) {
			synchronized (PeripheralManager.class) {
				if (sInstance == null)
					sInstance = new BlueparrotWrapper(context);
	    	}
	    }
		
		return sInstance;
    }
    
    public void initBlueparrot() {
	}

	public void connectBlueparrot(String address) {
	}

	public void disconnectBlueparrot(String address) {
	}
}
