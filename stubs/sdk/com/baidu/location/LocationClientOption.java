// Stand-in for the Baidu location SDK's request options. The stand-in has one fix and no GPS,
// so only the address choice and the scan span change what is delivered.
package com.baidu.location;

public class LocationClientOption {

	boolean needAddress;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
	}

	/**
	 * Ignored here; the Baidu SDK returns fixes in this coordinate system.
	 */
	public void setCoorType(String coorType) {
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}

	public void setNeedDeviceDirect(boolean needDirect) {
	}

	public void setScanSpan(int millis) {
		scanSpan = millis;
	}
}
