/*
 * Carries two int counts with getters only; both stay 0 unless something fills the fields
 * directly.
 */
package com.motan.client.bean;

/**
 * How many replies to the user's threads and private messages came since the messages were read.
 */
public class NoticeNumBean {
	private int mypost;
	private int pm;

	public int getMypost() {
		return mypost;
	}

	public int getPm() {
		return pm;
	}
}
