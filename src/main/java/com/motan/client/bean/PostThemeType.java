package com.motan.client.bean;

import java.io.Serializable;

/**
 * A thread type a new thread can take.
 */
public class PostThemeType implements Serializable {
	private String typeId;
	private String typeName;

	public String getTypeId() {
		return typeId;
	}

	public String getTypeName() {
		return typeName;
	}
}
