/*
 * Keeps the list passed at construction as it is and returns that same reference from getData.
 */
package com.motan.client.bean;

import java.util.List;

/**
 * The ads of a place on the screen, as the community reads page keeps them.
 */
public class AdListBean {
	private final List<AdBean> data;

	public AdListBean(List<AdBean> data) {
		this.data = data;
	}

	public List<AdBean> getData() {
		return data;
	}
}
