/*
 * Gson model of one resource: an id, an expiry and two named entities, thumbnail and content.
 * CsUpload builds these with part names only, and the nested Entity adds a filename and uri that
 * none of these constructors set.
 */
package com.ti2.okitoki.proto.http.cs.json;

import com.google.gson.annotations.SerializedName;

public class JSCsResource 
{
	@SerializedName("resource-id")
	private String resourceId;
	@SerializedName("thumbnail")
	private Entity thumbnail;
	@SerializedName("content")
	private Entity content;
	@SerializedName("expiry")
	private String expiry;

	/**
	 * These equal Entity's JSON keys "filename" and "uri".
	 */
	public final static String FILENAME = "filename";
	public final static String URI = "uri";
	
	public JSCsResource() {}
	
	/**
	 * Single-entity form used for audio: the name goes into content. A null name leaves content
	 * null, so Gson's default null handling leaves the key out.
	 */
	public JSCsResource(String name) { 
		if(name != null)
			content = new Entity(name); 

	}
	
	/**
	 * Each null argument leaves its entity null. CsUpload passes names such as "thumbnail_0" and
	 * "media_0".
	 */
	public JSCsResource(String thumbnail, String content) { 
		if(thumbnail != null)
			this.thumbnail = new Entity(thumbnail);
		
		if(content != null)
			this.content = new Entity(content); 
	}
	
	public Entity getContent() {
		return content;
	}
	public String getExpiry() {
		return expiry;
	}
	public String getResourceId() {
		return resourceId;
	}
	public Entity getThumbnail() {
		return thumbnail;
	}
	public void setContent(Entity content) {
		this.content = content;
	}
	public void setExpiry(String expiry) {
		this.expiry = expiry;
	}
	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}
	public void setThumbnail(Entity thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	@Override
	public String toString() {
		return "JSCsResource [resourceId=" + resourceId
				+ ", thumbnail=" + thumbnail + ", content="
				+ content + ", expiry=" + expiry + "]";
	}
	
	/**
	 * This is a non-static inner class, so each Entity belongs to an enclosing JSCsResource
	 * instance.
	 */
	public class Entity {
		@SerializedName("name")
		private String name;
		@SerializedName("filename")
		private String filename;
		@SerializedName("uri")
		private String uri;
		
		public Entity() {}
		
		public Entity(String name) {
			this.name = name;
		}
		
		public String getFilename() {
			return filename;
		}
		public String getName() {
			return name;
		}
		public String getUri() {
			return uri;
		}
		public void setFilename(String filename) {
			this.filename = filename;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setUri(String uri) {
			this.uri = uri;
		}
		
		@Override
		public String toString() {
			return "Entity [name=" + name + ", filename=" +
					filename + ", uri=" + uri + "]";
		}
	}

}
