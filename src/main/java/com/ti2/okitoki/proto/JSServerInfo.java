/*
 * A Gson-mapped server entry with an id, a name and a list of JSServerConnection objects read from
 * the connections key. The getters and setters read and write these fields directly.
 */
package com.ti2.okitoki.proto;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.model.json.JSServerConnection;

import java.util.List;

public class JSServerInfo {
	@SerializedName("id")
	private String id;
	
	@SerializedName("name")
	private String name;

	/**
	 * Null when the JSON has no connections key; the getter returns this same list reference, so
	 * changes a caller makes to it show up here.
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

	/**
	 * Prints the list through its own toString, so each connection's format comes from
	 * JSServerConnection.
	 */
	@Override
	public String toString() {
		return "JSServerInfo [id=" + id + ", name=" + name
				+ ", connectionList=" + connectionList + "]";
	}
	
	
}
