/*
 * Describes one server from the "servers" array: an id, a name and a list of connections typed by
 * the imported JSServerConnection class, all filled by Gson.
 */
package com.ti2.okitoki.proto.http.bss.json.common;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.model.json.JSServerConnection;

import java.util.List;

public class JSServerInfo {

	public static final String TAG = JSServerInfo.class.getSimpleName();
	@SerializedName("id")
	private String id;
	@SerializedName("name")
	private String name;
	/**
	 * Null when the key is absent; the getter returns the list Gson built and the setter replaces
	 * it by reference, with no copy.
	 */
	@SerializedName("connections")
	private List<JSServerConnection> connectionList;

	public List<JSServerConnection> getConnectionList() {
		return connectionList;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setConnectionList(List<JSServerConnection> connectionList) {
		this.connectionList = connectionList;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return TAG + "[id=" + id + ", name=" + name + ", connectionList="
				+ connectionList + "]";
	}

}
