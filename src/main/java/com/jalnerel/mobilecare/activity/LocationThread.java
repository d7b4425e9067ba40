/*
 * Fetches the device location off the UI thread and reports to the activity's uiHandler only by
 * message codes: 1 before the lookup, 3 when getLocation(10000L) yields null, otherwise 2 carrying
 * a map query string built from latitude and longitude.
 */
package com.jalnerel.mobilecare.activity;

import android.location.Location;

class LocationThread extends Thread
{
	final AntiTheftActivity activity;

	LocationThread(AntiTheftActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.uiHandler.sendEmptyMessage(1);
		Location curLocation = activity.safeHelper.getLocation(
			10000L);
		if (curLocation == null) {
			activity.uiHandler.sendEmptyMessage(3);
		}
		else {
			String locationLink = "http://maps.google.com/maps?q="
				+ curLocation.getLatitude() + "," + curLocation.getLongitude();
			activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(
				2, locationLink));
		}
	}
}
