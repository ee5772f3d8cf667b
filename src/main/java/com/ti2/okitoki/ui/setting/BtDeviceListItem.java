/*
 * Pairs a BluetoothDevice with the CheckBox shown for it, filled through either constructor or the
 * setters; the row-type accessors get and set that CheckBox.
 */
package com.ti2.okitoki.ui.setting;

import android.bluetooth.BluetoothDevice;
import android.widget.CheckBox;

public class BtDeviceListItem {
	public CheckBox checkBox;
	public BluetoothDevice btDevice;
	public BtDeviceListItem()
	{
		
	}
	public BluetoothDevice getBtDevice()
	{
		return this.btDevice;
	}
	public CheckBox getRowType()
	{
		return this.checkBox;
	}
	public void setBtDevice(BluetoothDevice btDevice)
	{
		this.btDevice = btDevice;
	}
	public void setRowType(CheckBox checkBox)
	{
		this.checkBox = checkBox;
	}
	public BtDeviceListItem(CheckBox checkBox, BluetoothDevice btDevice)
	{
		this.checkBox =  checkBox;
		this.btDevice = btDevice;
	}
	
}
