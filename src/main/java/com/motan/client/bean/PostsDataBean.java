/*
 * Groups one page of a forum's thread rows with paging data, the forum's thread types and its
 * sub-forums, the last kept as raw Gson objects until asked for.
 */
package com.motan.client.bean;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a forum's threads, with the forum's thread types and sub-forums.
 */
public class PostsDataBean {
	private List<PostsBean> forumlist;
	private PageInfo pageinfo;
	private List<ThreadType> threadtypes;
	private List<JsonObject> subforumlist;

	public List<PostsBean> getForumlist() {
		return forumlist;
	}

	public PageInfo getPageinfo() {
		return pageinfo;
	}

	public List<ThreadType> getThreadtypes() {
		return threadtypes;
	}

	/** Each sub-forum as its JSON text. */
	public List<String> getSubforumlist() {
		// A fresh list is built on each call, so changes to it do not reach the bean.
		List<String> texts = new ArrayList<String>();
		for (JsonObject sub : subforumlist) {
			texts.add(sub.toString());
		}
		return texts;
	}
}
