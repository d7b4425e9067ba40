/*
 * Reports the current clipboard text as a single privacy record. init() prepares a Looper on the
 * calling thread and fetches the legacy ClipboardManager. getChildItems() returns one child when
 * the clipboard holds text, and an empty list otherwise.
 */
package com.jalnerel.mobilecare.engine;

import android.content.Context;
import android.os.Looper;
import android.text.ClipboardManager;

import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

public class ClipboardHistoryEnum extends OtherTrashEnum {

	private ClipboardManager clip;
	
	public ClipboardHistoryEnum(){
		this.mEnumType = "privacy_record_enum";
	}
	
	@Override
	public boolean init() {
		super.init();
		try {
			// Looper.prepare() throws a RuntimeException when the thread already has a Looper;
			// that case is ignored, so repeated init() calls on one thread still succeed.
			Looper.prepare();
		} catch (RuntimeException e) {
		}
		this.clip = (ClipboardManager) ApplicationUtil.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
		return true;
	}

	@Override
	public List<ScanItem> getChildItems() {
		List<ScanItem> childScanItems = new ArrayList<ScanItem>();
		try {
			if (clip.hasText()) {
				String text = clip.getText().toString();
				ScanItem childItem = new ScanItem();
				// The size is the character count, so "hello" gives 5.
				childItem.setSize(text.length());
				childItem.setItemName(text);
				childItem.setPackageName(text);
				childItem.setEnumType(getChildEnumType());
				childItem.setNeedRepair(this.parentScanItem.needRepair());
				childScanItems.add(childItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return childScanItems;
	}

	@Override
	public String getChildEnumType() {
		return "clipboard_history_enum";
	}
	
}
