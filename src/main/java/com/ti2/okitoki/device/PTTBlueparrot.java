package com.ti2.okitoki.device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public class PTTBlueparrot extends PTTPeripheral {
	public PTTBlueparrot (Context context, JSPeripheralDevice peripheral) {			
		super(context, peripheral);
	}

	/**
	 * Returns true whatever happens, since connectBlueparrot reports no outcome.
	 */
	@Override
	public boolean connectBT(BluetoothDevice device, String address) {
		BlueparrotWrapper.getInstance(mContext).connectBlueparrot(address);
		
		return true;
	}
	
	@Override
	public void closeBT(String address) {
		BlueparrotWrapper.getInstance(mContext).disconnectBlueparrot(address);
	}
}
