/*
 * A read-only wrapper whose data is null until it is filled from outside.
 */
package com.motan.client.bean;

import java.util.List;

/**
 * The user's favourite forums.
 */
public class FavDataBean {
	private List<FavsBean> data;

	public List<FavsBean> getData() {
		return data;
	}
}
