/*
 * Pairs one page's jokes with its PageInfo; both have getters only and may be null.
 */
package com.motan.client.bean;

import java.util.List;

/**
 * One page of jokes of a type.
 */
public class JokesDataBean {
	private List<JokeDetailBean> jokes;
	private PageInfo pageinfo;

	public List<JokeDetailBean> getJokes() {
		return jokes;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}
}
