/*
 * A plain mutable record: each field is a String with a getter and a setter and is null until set,
 * so cacheTime is also text rather than a number.
 */
package com.motan.client.bean;

/**
 * One record of the local cache: its id, its JSON, when it was stored and its type.
 */
public class CacheBean {
	private String cid;
	private String jsonData;
	private String cacheTime;
	private String type;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getCacheTime() {
		return cacheTime;
	}

	public void setCacheTime(String cacheTime) {
		this.cacheTime = cacheTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
