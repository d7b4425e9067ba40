/*
 * Applies the root status that UninstallFragment.scanApps posts with code 10, switching the page
 * between batch-select and per-app modes; other codes are ignored. Rooted mode shows the selection
 * bar with a disabled uninstall button, while the other mode hides both. In either mode the tip is
 * shown only on the first entry recorded in prefs, and the entry is then marked so later visits
 * hide it.
 */
package com.jalnerel.mobilecare.privacy;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnerel.mobilecare.helper.StringResources;

class UninstallHandler extends Handler{
	final UninstallFragment fragment;
	
	UninstallHandler(UninstallFragment fragment){
		this.fragment=fragment;
	}
	
	@Override
	public void handleMessage(Message message) {
		if (message.what == 10) {
			fragment.selectionMode = (Boolean) message.obj;

			if (fragment.selectionMode) { // root
				fragment.selectionBar.setVisibility(View.VISIBLE);

               	fragment.uninstallButton.setText(StringResources.getString("uninstall"));
               	fragment.uninstallButton.setEnabled(false);

				fragment.tipView
				.setVisibility(fragment.prefs.isPreinstallFirstEntry() ? View.VISIBLE: View.GONE);
				fragment.tipView.setFocusable(true);
				
				fragment.prefs.setPreinstallEntered(true);
			} else {
				fragment.uninstallButton.setVisibility(View.GONE);
				fragment.tipView.setVisibility(fragment.prefs.isPreinstallFirstEntry() ? View.VISIBLE
						: View.GONE);
				fragment.uninstallButton.setVisibility(View.GONE);
				fragment.selectionBar.setVisibility(View.GONE);
				fragment.prefs.setPreinstallEntered(true);
			}
		}
	}

}
