/*
 * Serializes all entries of one list type into a JSON array and overwrites that type's backup file
 * through the manager's writeFile, running once on the manager's Timer after scheduleExport. Type
 * 0 maps to the white file, type 1 to the black file, and any other type writes nothing.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.model.BlackWhiteList;

import java.util.List;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BackupTask extends TimerTask {

	final BlackWhiteListManager manager;
	final int listType;

	BackupTask(BlackWhiteListManager manager, int listType) {
		this.manager = manager;
		this.listType = listType;
	}

	@Override
	public void run() {
		List<BlackWhiteList> list = manager.listByType(listType);
		int size = list.size();
		if (size > 0) {
			JSONArray array = new JSONArray();
			for (int i = 0; i < size; i++) {
				BlackWhiteList item = list.get(i);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("type", item.getType());
					// An empty name instead of null keeps the name key present for importFromJson,
					// which reads it with getString.
					jsonObject.put("name", item.getContactName() == null ? ""
                            : item.getContactName());
					jsonObject.put("phone", item.getPhoneNumber());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				array.put(jsonObject);
			}

			if (listType == 0) {
				manager.writeFile(array.toString(), manager.whiteFile, false);
			} else if (listType == 1) {
				manager.writeFile(array.toString(), manager.blackFile, false);
			}
		} else {
			// The literal text null still overwrites an older backup; re-importing it fails to
			// parse as a JSON array, so nothing is added.
			if (listType == 0) {
				manager.writeFile("null", manager.whiteFile, false);
			} else if (listType == 1) {
				manager.writeFile("null", manager.blackFile, false);
			}
		}
	}

}
