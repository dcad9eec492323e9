/*
 * Serializable pair of a type id and its display title; getTypeName returns the title field.
 */
package com.motan.client.bean;

import java.io.Serializable;

/**
 * A thread type a new thread can take.
 */
public class PostThemeType implements Serializable {
	private String typeid;
	private String title;

	public String getTypeId() {
		return typeid;
	}

	public String getTypeName() {
		return title;
	}
}
