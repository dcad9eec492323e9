/*
 * Read-only name and link pair for the resource tab, both null unless filled directly.
 */
package com.motan.client.bean;

/**
 * One entry of the resource tab: a name and its link.
 */
public class ResourceBean {
	private String name;
	private String link;

	public String getName() {
		return name;
	}

	public String getLink() {
		return link;
	}
}
