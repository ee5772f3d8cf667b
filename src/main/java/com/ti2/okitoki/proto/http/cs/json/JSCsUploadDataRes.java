/*
 * Gson model of an upload response. It uses the manifest's keys plus "owner" to carry the resource
 * type, numeric owner, feature code, resource list and conversion result.
 */
package com.ti2.okitoki.proto.http.cs.json;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class JSCsUploadDataRes 
{
	@SerializedName("resource-type")
	private String resourceType;
	/**
	 * This is a primitive long, so a reply without "owner" leaves 0 rather than null.
	 */
	@SerializedName("owner")
	private long owner;
	@SerializedName("feature-code")
	private String featureCode;
	@SerializedName("resources")
	private List<JSCsResource> resourceList;
	@SerializedName("conversion-result")
	private JSCsConversionResult conversionResult;
	
	/**
	 * Creates the list lazily, as the request does, so it stays null until the first add.
	 */
	public void add(JSCsResource resource) {
		if(resourceList == null)
			resourceList = new ArrayList<JSCsResource>();
		
		resourceList.add(resource);
	}
	
	public JSCsConversionResult getConversionResult() {
		return conversionResult;
	}
	public String getFeatureCode() {
		return featureCode;
	}

	public long getOwner() {
		return owner;
	}

	public List<JSCsResource> getResourceList() {
		return resourceList;
	}
	public String getResourceType() {
		return resourceType;
	}
	
	public void setConversionResult(JSCsConversionResult conversionResult) {
		this.conversionResult = conversionResult;
	}
	public void setFeatureCode(String featureCode) {
		this.featureCode = featureCode;
	}

	public void setOwner(long owner) {
		this.owner = owner;
	}

	public void setResourceList(List<JSCsResource> resourceList) {
		this.resourceList = resourceList;
	}
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	
	/**
	 * The log label is "JSCsUploadData", so logs show that name for this class.
	 */
	@Override
	public String toString() {
		return "JSCsUploadData [resourceType=" + resourceType
				+ ", owner=" + owner + ", featureCode=" + featureCode
				+ ", resourceList=" + resourceList
				+ ", conversionResult=" + conversionResult + "]";
	}
}
