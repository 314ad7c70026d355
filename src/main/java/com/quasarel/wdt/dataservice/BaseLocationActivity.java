/*
 * Base for screens that need the device position. A subclass calls startLocation after onCreate,
 * and the result comes back through locationEnd, either at once from a cached fix or later from
 * one live update. Each fix is stored as longitude,latitude in prefs before the callback. The live
 * listener is removed after its first fix or when the activity is destroyed.
 */
package com.quasarel.wdt.dataservice;

import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.quasarel.wdt.publicresource.BaseActivity;

import java.util.List;

/**
 * 需要定位的页面：定位结果以 "经度,纬度" 存入 prefs_str_lon_lat，然后回调 locationEnd
 */
public abstract class BaseLocationActivity extends BaseActivity {

	protected SharedPreferences settings;
	// 等待位置更新的监听，离开页面时注销
	private LocationListener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("prefs_wdt", MODE_PRIVATE);
	}

	/**
	 * 开始定位：有最近的位置就用它，否则等待一次位置更新
	 */
	protected void startLocation() {
		final LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);
		// The passive provider only relays fixes requested by others, so it is left out of both
		// the cache lookup and the live request.
		providers.remove(LocationManager.PASSIVE_PROVIDER);
		for (String provider : providers) {
			Location location = lm.getLastKnownLocation(provider);
			if (location != null) {
				onLocation(location);
				return;
			}
		}
		if (providers.isEmpty()) {
			locationEnd(false, "定位服务未开启");
			return;
		}
		// Only the first enabled provider is asked, with zero time and distance thresholds.
		lm.requestLocationUpdates(providers.get(0), 0, 0, locationListener = new LocationListener() {
			public void onLocationChanged(Location location) {
				// Unregisters after the first fix, making this a one-shot request.
				lm.removeUpdates(this);
				onLocation(location);
			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (locationListener != null) {
			((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	private void onLocation(Location location) {
		String lonLat = location.getLongitude() + "," + location.getLatitude();
		settings.edit().putString("prefs_str_lon_lat", lonLat).commit();
		locationEnd(true, lonLat);
	}

	/**
	 * 定位结束
	 */
	protected abstract void locationEnd(boolean isLocationOk, String locationInfo);
}
