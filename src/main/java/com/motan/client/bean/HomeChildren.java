/*
 * A read-only row filled from outside, for example by the JSON the sub-forum picker decodes.
 * hasChild marks a row that has rows below it. typeid matters only for thread-type rows at node 2.
 */
package com.motan.client.bean;

/**
 * A sub-forum, or a row of the compose screen's forum tree: node 0 a category, 1 a forum, 2 a
 * sub-forum (type "sub") or a thread type (type "", with its typeid).
 */
public class HomeChildren {
	private String fid;
	private String title;
	private String path;
	private int node;
	private boolean hasChild;
	private String type;
	private String typeid;

	public String getFid() {
		return fid;
	}

	public String getTitle() {
		return title;
	}

	public String getPath() {
		return path;
	}

	public int getNode() {
		return node;
	}

	public boolean isHasChild() {
		return hasChild;
	}

	public String getType() {
		return type;
	}

	public String getTypeid() {
		return typeid;
	}
}
