/*
 * Reports the current clipboard text as a single child item of a privacy record. The child is
 * sized by its character count and copies the parent item's repair flag.
 */
package com.jalnerel.mobilecare.engine;

import android.app.Service;
import android.os.Looper;
import android.text.ClipboardManager;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ClipboardScanner extends PrivacyRecordEnum {

	private ClipboardManager clipboardManager;

	public ClipboardScanner() {
		enumType = "privacy_record_enum";
	}

	@Override
	public boolean isDone() {
		super.isDone();
		try {
			// Gives the calling thread a Looper before the clipboard service is fetched. prepare
			// throws if the thread already has one, and that case is ignored.
			Looper.prepare();
		} catch (RuntimeException e) {
			// 当前线程已有Looper
		}
		clipboardManager = (ClipboardManager) DeviceUtils
				.getSystemService(Service.CLIPBOARD_SERVICE);
		return true;
	}

	@Override
	public List<ScanItem> getChildItems() {
		List<ScanItem> items = new ArrayList<ScanItem>();
		try {
			// An empty clipboard, or any exception while reading it, leaves the list empty.
			if (clipboardManager.hasText()) {
				String text = clipboardManager.getText().toString();
				ScanItem item = new ScanItem();
				// Size is the text length in characters, so "hello" gives 5.
				item.setSize(text.length());
				item.setItemName(text);
				item.setPackageName(text);
				item.setEnumType(getChildType());
				item.setNeedRepair(this.item.needRepair());
				items.add(item);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return items;
	}

	@Override
	public String getChildType() {
		return "clipboard_history_enum";
	}

}
