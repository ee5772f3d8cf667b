/*
 * Wraps a type value and a list of JSScsContactValue entries into one JSON body, under "type" and
 * "sync-list", for "/scs/address-book/oem-list". Each contact inside the list is written with its
 * own SerializedName keys. The constructor stores the list reference as passed, so later changes
 * to that list show up in this body.
 */
package com.ti2.okitoki.proto.http.scs.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.ProtoDefine;

import java.util.List;

public class JSScsOemListElement implements ProtoDefine.IBaseReq {
	@SerializedName("type")
	public Integer type;
	@SerializedName("sync-list")
	public List<JSScsContactValue> syncList;

	public JSScsOemListElement(Integer type, List<JSScsContactValue> syncList) {
		this.type = type;
		this.syncList = syncList;
	}

	public List<JSScsContactValue> getSyncList() {
		return syncList;
	}

	public Integer getType() {
		return type;
	}

	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}

	public void setSyncList(List<JSScsContactValue> syncList) {
		this.syncList = syncList;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	@Override
	public String toString() {
		return "JSScsOemListElement [type=" + type + ", syncList=" + syncList + "]";
	}

	@Override
	public String json2URL() {
		return "/scs/address-book/oem-list";
	}

}
