/*
 * Handles a click on the block dialog's add-to-blacklist button. It saves the dialog's number as a
 * black-list entry with the current time, then closes the dialog. After that it either shows a
 * toast for a number that is already listed or schedules an export.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;

import com.jalnerel.mobilecare.storage.BlackWhiteListManager;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.util.AppEnv;

class AddBlackListClickListener implements View.OnClickListener {

	final CallBlockDialog dialog;

	AddBlackListClickListener(CallBlockDialog dialogPresenter) {
		dialog = dialogPresenter;
	}
	
	@Override
	public void onClick(View v) {
		BlackWhiteListManager mBlackWhiteListManager = new BlackWhiteListManager(AppEnv.getContext());
		BlackWhiteList item = new BlackWhiteList();
		item.setPhoneNumber(dialog.phoneNumber);
		item.setType(BlackWhiteList.BLACK_LIST);
		item.setmDate(System.currentTimeMillis());
		boolean addToBlacklist = mBlackWhiteListManager.add(item);
		dialog.closeDialog();
		// A false result from add shows the existing-number message and skips the export.
		if (!addToBlacklist) {
			dialog.showMessage(StringResources.getString("exist_same_phone_number_str"));
			return;
		}
		
		mBlackWhiteListManager.scheduleExport(1);
		
	}
	
}
