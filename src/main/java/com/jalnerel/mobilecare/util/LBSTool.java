/*
 * Gets one location fix synchronously: a worker thread with its own Looper registers GPS and
 * network listeners, while the caller waits on join with a timeout. The first onLocationChanged
 * stores the fix in mLocation and quits the Looper, which ends the thread. Whichever finishes
 * first, getLocation then marks the thread cancelled, quits the Looper, removes the listeners and
 * rounds the fix to six decimals. getLastLocation reads cached fixes without waiting. mLocation,
 * mLooper and the listener fields are per-instance state reset on each getLocation call and shared
 * by the two threads.
 */
package com.jalnerel.mobilecare.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class LBSTool {
	private final String TAG = "LBSTool";

	private LBSThread mLBSThread;
	private Looper mLooper;
	private Context mContext;
	private LocationManager mLocationManager;
	private MyLocationListner mGPSListener;
	private MyLocationListner mNetworkListner;
	private Location mLocation;

	public LBSTool() {
		mContext = ApplicationUtil.getAppContext();
		mLocationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 出现异常或者时间到了没有返回,就直接返回null,超时后会主动调用Looper.quit(),故无需主动结束
	 * 
	 * @param time
	 *            ms
	 */
	public Location getLocation(long time) {
		// Cleared so that a fix or Looper from an earlier call is neither returned nor quit.
		mLocation = null;
		mLooper = null;
		mLBSThread = new LBSThread();
		mLBSThread.start();
		// A non-positive time selects 10000 ms, so getLocation(0) waits up to 10 seconds.
		long timeout = time <= 0 ? 10000 : time;
		try {
			// join returns early once the Looper quits, either from a fix or because no provider
			// was registered.
			mLBSThread.join(timeout);
		} catch (Exception e) {

		} finally {
			// Takes the same lock as the worker, so either mLooper is already set and is quit
			// here, or the worker has not yet reached its check. Listener removal runs after the
			// lock is released.
			synchronized (this) {
				// A thread that has not registered yet sees this and skips registering.
				mLBSThread.mCancelled = true;
				if (mLooper != null) {
					mLooper.quit();
				}
			}
			unRegisterLocationListener();
		}
		// mLocation stays null on timeout or when no provider is enabled.
		paseLocation(mLocation);
		return mLocation;
	}

	/**
	 * Formats with Locale.US so the decimal separator is a dot that Double.valueOf can parse, then
	 * writes the rounded values back into the same Location. For example, 31.2304167 becomes
	 * 31.230417.
	 */
	private void paseLocation(Location mLocation) {
		if (mLocation != null) {
			try {
				String latStr = String.format(Locale.US, "%.6f",
						mLocation.getLatitude());
				double latitude = Double.valueOf(latStr);
				String lngStr = String.format(Locale.US, "%.6f",
						mLocation.getLongitude());
				double longitude = Double.valueOf(lngStr);
				mLocation.getProvider();
				mLocation.setLatitude(latitude);
				mLocation.setLongitude(longitude);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Reads the GPS cache first when GPS is enabled, otherwise the network cache, and tries the
	 * other provider when the first has no fix. Returns null when neither has one.
	 */
	public Location getLastLocation() {
		Location mLastLocation;
		if (isGPSEnabled()) {
			mLastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if(mLastLocation == null){
				mLastLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		} else {
			mLastLocation = mLocationManager
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if(mLastLocation == null){
				mLastLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		}
		paseLocation(mLastLocation);
		return mLastLocation;
	}

	/**
	 * Runs on the worker thread under the LBSTool lock, and callbacks arrive on mLooper. If no
	 * provider is registered, the Looper is quit before loop(), so loop returns at once and
	 * getLocation does not wait for the timeout.
	 */
	private void registerLocationListener() {
		boolean needStop = false;
		if (isGPSEnabled()) {
			Logger.d(TAG, "get Location by gps");
			mGPSListener = new MyLocationListner();
			mLocationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, mGPSListener, mLooper);
			needStop = true;
		}
		if (isLocationServiceEnabled() && isNetworkEnabled()) {
			Logger.d(TAG, "get Location by network");
			mNetworkListner = new MyLocationListner();
			mLocationManager
					.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
							0, 0, mNetworkListner, mLooper);
			needStop = true;
		}
		if(!needStop){
			try {
				mLooper.quit();
			} catch (Exception e) {
			}
		}
	}

	public boolean isGPSEnabled() {
		return mLocationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public boolean isNetworkEnabled() {
		return isWIFIEnabled() || isTelephonyEnabled();
	}
	
	public boolean isLocationServiceEnabled() {
		return mLocationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * True when the phone reports any network type other than unknown; data connectivity is not
	 * checked.
	 */
	public boolean isTelephonyEnabled() {
		TelephonyManager mTelephonyManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		boolean isEnabled = false;
		if (mTelephonyManager != null
				&& mTelephonyManager.getNetworkType() != TelephonyManager.NETWORK_TYPE_UNKNOWN) {
			isEnabled = true;
		}
		return isEnabled;
	}
	
	/**
	 * Reports whether the Wi-Fi radio is on, not whether it is connected.
	 */
	public boolean isWIFIEnabled() {
		boolean isEnabled = false;
		WifiManager wifiManager = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		if (wifiManager.isWifiEnabled()) {
			isEnabled = true;
		}
		return isEnabled;
	}

	/**
	 * Nulling the fields means a later getLocation starts without listeners left over from this
	 * call.
	 */
	private void unRegisterLocationListener() {
		if (mGPSListener != null) {
			mLocationManager.removeUpdates(mGPSListener);
			mGPSListener = null;
		}
		if (mNetworkListner != null) {
			mLocationManager.removeUpdates(mNetworkListner);
			mNetworkListner = null;
		}
	}

	/**
	 * Both providers use this class, so the first fix from either one is stored and quits the
	 * Looper.
	 */
	private class MyLocationListner implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			try {
				mLocation = location;
				Logger.d(TAG, "onLocation:" + mLocation);
				mLooper.quit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

	private class LBSThread extends Thread {
		/**
		 * Written by getLocation and read by run, both under the LBSTool lock.
		 */
		private boolean mCancelled;

		@Override
		public void run() {
			Logger.d(TAG, "--lbs start--");
			// Must run before myLooper; listeners registered with this Looper deliver their
			// callbacks to this thread.
			Looper.prepare();
			synchronized (LBSTool.this) {
				if (mCancelled) {
					return;
				}
				mLooper = Looper.myLooper();
				registerLocationListener();
			}
			// Blocks until the Looper is quit by a fix, by registerLocationListener when nothing
			// was registered, or by getLocation after the wait.
			Looper.loop();
			Logger.d(TAG, "--lbs end--");
		}

	}

	public Location getLastKnownLocation() {
		return getLastLocation();
	}

	public boolean isGpsEnabled() {
		return isGPSEnabled();
	}

	public boolean isNetworkProviderEnabled() {
		// Checks only the network provider, without the Wi-Fi or telephony test that
		// isNetworkEnabled adds.
		return isLocationServiceEnabled();
	}
}
