/* Stand-in for the Baidu location SDK (not on any registry here): a phone without Baidu location services. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * start() hands each registered listener the device's last known GPS position, or null when the
 * device has none.
 */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		BDLocation result = null;
		try {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location last = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last != null) {
				result = new BDLocation(last.getLatitude(), last.getLongitude());
			}
		} catch (SecurityException e) {
			result = null;
		}
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(result);
		}
	}

	public void stop() {
	}
}
