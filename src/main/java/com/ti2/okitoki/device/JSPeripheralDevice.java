/*
 * Holds a remembered peripheral's name, Bluetooth address and last connect time, with the keys
 * Gson uses to read and write it as JSON.
 */
package com.ti2.okitoki.device;

import android.bluetooth.BluetoothDevice;

import com.google.gson.annotations.SerializedName;

public class JSPeripheralDevice {
	@SerializedName("name")
	public String name;
	@SerializedName("address")
	public String address;
	/**
	 * Stored under the JSON key "last-connect-time". Every constructor except the no-argument one
	 * sets it to zero until a setter records a real time.
	 */
	@SerializedName("last-connect-time")
	public long lastConnectTime;
	
	/**
	 * Lets Gson create an instance and then fill the annotated fields.
	 */
	public JSPeripheralDevice() {
	}
	
	/**
	 * Copies the name and address from the platform device. That name may be null when the system
	 * has not learned it yet.
	 */
	public JSPeripheralDevice(BluetoothDevice device) {
		name = device.getName();
		address = device.getAddress();
		lastConnectTime = 0L;
	}
	
	public JSPeripheralDevice(String name, String address) {
		this.name = name;
		this.address = address;
		lastConnectTime = 0L;
	}
	
	public String getAddress() {
		return address;
	}

	public long getLastConnectTime() {
		return lastConnectTime;
	}

	public String getName() {
		return name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setLastConnectTime(long lastConnectTime) {
		this.lastConnectTime = lastConnectTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "JSPeripheralDevice [name=" + name + ", address=" + address
				+ ", lastConnectTime=" + lastConnectTime + "]";
	}
}
