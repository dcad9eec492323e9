/*
 * Declares two callbacks that each take a location.
 */
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener interface.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
