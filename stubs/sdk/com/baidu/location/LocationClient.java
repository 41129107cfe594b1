// Stand-in for the Baidu location client: start() delivers the stand-in fix (成都, code 028 by
// default; a test may set another) to its listeners on the main thread, then again every scan
// span (1000 ms or more) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static BDLocation fix = new BDLocation(30.672244, 104.068629, "成都市", "028");

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Sets the fix delivered from now on. */
	public static void setStandInFix(double latitude, double longitude, String city, String cityCode) {
		fix = new BDLocation(latitude, longitude, city, cityCode);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		final Handler main = new Handler(Looper.getMainLooper());
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation f = fix;
				BDLocation location = option.needAddress ? f
						: new BDLocation(f.getLatitude(), f.getLongitude(), null, null);
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
				if (option.scanSpan >= 1000) {
					main.postDelayed(this, option.scanSpan);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
