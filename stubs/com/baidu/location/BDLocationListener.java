/* Stand-in for the Baidu location SDK (not on any registry here): a phone without Baidu location services. */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
