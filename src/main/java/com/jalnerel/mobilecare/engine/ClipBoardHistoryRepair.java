/*
 * Clears the clipboard by setting its text to an empty string; start() ignores the item and its
 * repair flag and always reports success.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;
import android.text.ClipboardManager;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;

public class ClipBoardHistoryRepair extends BaseRepair {

	private ClipboardManager clip;

	public ClipBoardHistoryRepair() {
		this.mRepairType = "clipboard_history_enum";
		this.clip = (ClipboardManager) ApplicationUtil.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public boolean start(ScanItem item) {
		clip.setText("");
		return true;
	}

}
