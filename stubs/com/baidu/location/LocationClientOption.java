/* Stand-in for the Baidu location SDK (not on any registry here): a phone without Baidu location services. */
package com.baidu.location;

/** Takes the requested options; this stand-in has no use for them. */
public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean needAddress) {
	}
}
