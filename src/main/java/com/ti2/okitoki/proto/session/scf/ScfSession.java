/*
 * Holds the settings of one SCF session (host, port, sid, communication flag, group flag and
 * status) and builds outgoing JSScfData messages. Its id joins host and port with an underscore,
 * so host "a" and port 5000 give "a_5000".
 */
package com.ti2.okitoki.proto.session.scf;

import android.content.Context;

import com.ti2.mvp.proto.common.Log;
import com.ti2.mvp.proto.common.UUIDUtil;
import com.ti2.mvp.proto.model.session.SESSION;
import com.ti2.mvp.proto.model.session.SessionManager;
import com.ti2.okitoki.PTTApp;
import com.ti2.okitoki.PTTSettings;
import com.ti2.okitoki.proto.session.scf.json.JSScfData;

public class ScfSession implements SESSION {

    public static final String 				LOG_TAG = "ScfSession";

    private String host;
	private int port;
	private long sid;
	private int commFlag = 0;
	private boolean group = false;
	/**
	 * -1 until setStatus is first called; statusChangedTime stays 0 until then.
	 */
	private int status = -1;
	private long statusChangedTime;

	public int getCommFlag() {
		return commFlag;
	}

	@Override
	public String getHost() {
		return host;
	}

	@Override
	public String getId() {
		return host+"_"+port;
	}
	
	@Override
	public int getPort() {
		return port;
	}

	public long getSid() {
		return sid;
	}

	@Override
	public int getStatus() {
		return status;
	}
	
	public long getStatusChangedTime() {
		return statusChangedTime;
	}

	public boolean isGroup() {
		return group;
	}

	public void setCommFlag(int commFlag) {
		this.commFlag = commFlag;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public void setSid(long sid) {
		this.sid = sid;
	}

	/**
	 * Each status change also records the wall-clock time returned by getStatusChangedTime.
	 */
	@Override
	public void setStatus(int status) {
		this.status = status;
        this.statusChangedTime = System.currentTimeMillis();
	}
	
	@Override
	public String toString() {
		return "FcsSession [host=" + host + ", port=" + port + ", sid=" + sid
				+ ", commFlag=" + commFlag + ", group=" + group + ", status=" +SessionManager.valueOf(status)+ "]";
	}

	/**
	 * Builds a message from the arguments only; the session's own sid, commFlag and group fields
	 * are not used. Start, end and incoming times share one timestamp, and any exception yields
	 * null, so callers must check.
	 */
	public JSScfData buildMessage(Context context, long to, int commFlag, boolean group, long sid, int fid, int action, String subject)  {
		// message head, body setting

		JSScfData data = null;
		try {
	        long mtime = System.currentTimeMillis();
	        // The int cast keeps only the low 32 bits of the local id passed to UUIDUtil.next.
	        String messageId = UUIDUtil.next((int)(PTTSettings.getInstance(PTTApp.getContext()).getLocalId()&0XFFFFFFFF));

			data = new JSScfData();

			data.setStime(mtime);
			data.setEtime(mtime);

			data.setMessageId(messageId);
			data.getDataHead().setFrom(PTTSettings.getInstance(PTTApp.getContext()).getLocalId());
			data.getDataHead().setTo(to);
			data.getDataHead().setSid(sid);
			data.getDataHead().setFid(fid);
			data.getDataHead().setAction(action);
			data.getDataHead().setCommFlag(commFlag);
			data.getDataHead().setGroupFlag(group? 1: 0);
			data.getDataHead().setStoreFlag(0);
			data.getDataHead().setIncomTime(mtime);
			data.getDataHead().setPid(null);
			data.getDataHead().setCid(null);
			data.setDataBody(subject);

			Log.d(LOG_TAG, "data: "+data.toString());

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return data;
	}
}
