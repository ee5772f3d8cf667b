/*
 * Gson upload manifest listing the resources plus an optional type, feature code and conversion
 * result. CsUpload fills it through add and serializes it as the first multipart part.
 */
package com.ti2.okitoki.proto.http.cs.json;

import com.google.gson.annotations.SerializedName;
import com.ti2.mvp.proto.common.JSUtil;
import com.ti2.okitoki.proto.http.cs.CS;

import java.util.ArrayList;
import java.util.List;

public class JSCsUploadDataReq implements CS.IBaseReq {
	@SerializedName("resource-type")
	private String resourceType;
	/**
	 * The feature code is kept as text, unlike the int codes in CS.
	 */
	@SerializedName("feature-code")
	private String featureCode;
	@SerializedName("resources")
	private List<JSCsResource> resourceList;
	@SerializedName("conversion-result")
	private JSCsConversionResult conversionResult;
	
	/**
	 * The list is created on the first add, so a manifest with nothing added returns null from
	 * getResourceList rather than an empty list.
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
	public void setResourceList(List<JSCsResource> resourceList) {
		this.resourceList = resourceList;
	}
	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}
	
	@Override
	public String toString() {
		return "JSCsUploadDataReq [resourceType=" + resourceType
				+ ", featureCode=" + featureCode + ", resourceList="
				+ resourceList + ", conversionResult=" + conversionResult
				+ "]";
	}

	/**
	 * Gives the same output as calling JSUtil.json2String on the object directly.
	 */
	@Override
	public String json2String() {
		return JSUtil.json2String(this);
	}
}
