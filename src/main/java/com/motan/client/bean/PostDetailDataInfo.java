/*
 * Serializable holder for one list of thread types, so the whole object can be written out and
 * restored.
 */
package com.motan.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * What the compose screen keeps about the target forum across a restart: its thread types.
 */
public class PostDetailDataInfo implements Serializable {
	private List<PostThemeType> threadtypes;

	/**
	 * Returns the threadtypes list itself, not a copy.
	 */
	public List<PostThemeType> getThemetype() {
		return threadtypes;
	}
}
