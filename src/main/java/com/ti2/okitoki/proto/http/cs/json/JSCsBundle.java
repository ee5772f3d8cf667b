/*
 * Gson model of a resource bundle under the keys "owner", "expiry" and "resources": the owner, the
 * expiry as plain text and the list of resources. It is carried inside a conversion result, and
 * nothing here parses the expiry.
 */
package com.ti2.okitoki.proto.http.cs.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSCsBundle 
{
	@SerializedName("owner")
	private String owner;
	@SerializedName("expiry")
	private String expiry;
	@SerializedName("resources")
	private List<JSCsResource> resourceList;
	
	public String getExpiry() {
		return expiry;
	}
	public String getOwner() {
		return owner;
	}
	public List<JSCsResource> getResourceList() {
		return resourceList;
	}
	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}
	public void setResourceList(List<JSCsResource> resourceList) {
		this.resourceList = resourceList;
	}
	
	@Override
	public String toString() {
		return "JSCsBundle [owner=" + owner + ", expiry="
				+ expiry + ", resourceList=" + resourceList + "]";
	}
}
