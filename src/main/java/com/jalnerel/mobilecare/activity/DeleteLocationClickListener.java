/*
 * Button callback that deletes one LocationInfo, keyed by its phone, from storage and then from
 * the activity's list.
 */
package com.jalnerel.mobilecare.activity;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;
import com.jalnerel.mobilecare.model.LocationInfo;

class DeleteLocationClickListener implements ButtonCallback {

	final AntiTheftCommandActivity activity;

	final LocationInfo location;

	DeleteLocationClickListener(AntiTheftCommandActivity activity, LocationInfo location) {
		this.activity = activity;
		this.location = location;
	}

	@Override
	public void onButtonClick(Button button) {
		// The in-memory list and the view change only if the DAO reports success, which keeps them
		// in step with storage.
		if (activity.locationDao.deleteLocation(location.getLoc_phone())) {
			activity.locations.remove(location);
			activity.refreshList();
		}
	}
}
