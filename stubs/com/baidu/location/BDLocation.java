/*
 * Holds one address string, fixed at construction.
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location value: only the address the app reads.
 */
public class BDLocation {
	private final String addrStr;

	public BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
