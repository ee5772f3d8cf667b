package com.ti2.mvp.proto.model.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of "connections" in a server of the auth response ("servers":[{"name":"SCF",
 * "connections":[{"protocol":"tcp","ip":"1.2.3.4","port":9000}]}]), also stored as JSON in
 * ApiSettings under "<server>_<protocol>".
 */
public class JSServerConnection {
	@Expose
	@SerializedName("protocol")
	private String protocol;

	@Expose
	@SerializedName("ip")
	private String ip;

	@Expose
	@SerializedName("port")
	private int port;

	public JSServerConnection() {
	}

	public JSServerConnection(String protocol, String ip, int port) {
		this.protocol = protocol;
		this.ip = ip;
		this.port = port;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/**
	 * "protocol://ip:port", e.g. "https://10.0.0.1:8443". An ip that already has a scheme
	 * ("http://host") keeps it, and a port of 0 or less is left out.
	 */
	public String toURL() {
		StringBuilder sb = new StringBuilder();
		if (ip != null && ip.contains("://")) {
			sb.append(ip);
		} else {
			sb.append(protocol).append("://").append(ip);
		}
		if (port > 0) {
			sb.append(':').append(port);
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return "JSServerConnection [protocol=" + protocol + ", ip=" + ip + ", port=" + port + "]";
	}
}
