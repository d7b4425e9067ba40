/*
 * Attaches the built adapter to the owner's list. It queues child tasks for the group count,
 * refreshes the selected text and registers the owner as header callback and touch interceptor. It
 * does nothing once the owner is destroyed.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.util.Logger;

class ScanListUpdater implements Runnable {
	final ScanListFragment owner;

	ScanListUpdater(ScanListFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.isDestroyed()) {
			return;
		}
		owner.expandableList.setAdapter(owner.adapter);
		int count = owner.adapter.getGroupCount();
		owner.appendTaskForChild(count);
		owner.adapter.updateSelectedText();
		owner.expandableList.setHeaderCallback(owner);
		owner.stickyLayout.setTouchInterceptor(owner);
		Logger.logInfo("lastHeight: " + owner.progressTarget);
		// Acts only while the button is still INVISIBLE, so a button that is already showing keeps
		// its state.
		if (owner.cleanButton.getVisibility() == View.INVISIBLE) {
			owner.cleanButton.setVisibility(View.VISIBLE);//显示清除按钮
			owner.footer.setBackgroundColor(owner.getColorValue(R.color.scanlistfooter_bg));//改变背景颜色
		}
	}

}
