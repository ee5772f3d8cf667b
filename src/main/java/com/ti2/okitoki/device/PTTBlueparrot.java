/*
 * Hands connect and close requests to the shared BlueparrotWrapper, passing the tag where the
 * wrapper expects an address.
 */
package com.ti2.okitoki.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class PTTBlueparrot extends PTTPeripheral {
	public PTTBlueparrot (Context context, JSPeripheralDevice peripheral) {			
		super(context, peripheral);
	}

	@Override
	public boolean connectBT(BluetoothDevice device, String tag) {
		// The BluetoothDevice argument goes unused, and this reports true whatever the wrapper
		// does.
		BlueparrotWrapper.getInstance(mContext).connectBlueparrot(tag);
		
		return true;
	}
	
	@Override
	public void closeBT(String tag) {
		BlueparrotWrapper.getInstance(mContext).disconnectBlueparrot(tag);
	}
}
