/*
 * Holds three lists of the same ItemBean shape, each item giving an id, a mark and a title. All
 * are read-only and null until filled.
 */
package com.motan.client.bean;

import java.util.List;

/**
 * The reads feed's picture section: the cute (meng) and odd (jiong) sets with their ids.
 */
public class MJTJBean {
	private List<ItemBean> meng;
	private List<ItemBean> jiong;
	private List<ItemBean> childs;

	public List<ItemBean> getMeng() {
		return meng;
	}

	public List<ItemBean> getJiong() {
		return jiong;
	}

	public List<ItemBean> getChilds() {
		return childs;
	}

	/**
	 * Static, so items can be built without an enclosing MJTJBean instance.
	 */
	public static class ItemBean {
		private String id;
		private String mark;
		private String title;

		public String getId() {
			return id;
		}

		public String getMark() {
			return mark;
		}

		public String getTitle() {
			return title;
		}
	}
}
