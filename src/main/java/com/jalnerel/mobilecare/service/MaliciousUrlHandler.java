/*
 * Shows the user-facing reactions to threats on its looper's thread, since checks run on executor
 * threads. A MSG_SHOW_DIALOG message carries a ScanItem2 whose key is the URL and whose value is
 * the browser type; the threat is counted and logged, then a block-or-ignore dialog is shown. A
 * MSG_SHOW_TOAST message carries a package name and shows a short notice when it is non-empty.
 */
package com.jalnerel.mobilecare.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.helper.LogHelper;
import com.jalnerel.mobilecare.statistic.InstallTracker;
import com.jalnerel.mobilecare.storage.SecurityZonePrefs;
import com.jalnerel.mobilecare.util.Logger;

class MaliciousUrlHandler extends Handler {
	
	static final int MSG_SHOW_DIALOG = 1;
	static final int MSG_SHOW_TOAST = 2;
	
	final BrowserProtector protector;
	
	MaliciousUrlHandler(BrowserProtector protector){
		this.protector = protector;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_SHOW_DIALOG && msg.obj != null) {
			final ScanItem2 item = (ScanItem2) msg.obj;
			if (item != null) {
				InstallTracker.recordAction(37);
				SecurityZonePrefs prefs = SecurityZonePrefs.getInstance();
				prefs.setMaliciousUrlCount(prefs.getMaliciousUrlCount() + 1);
				LogHelper.logThreat(protector.localize("log_malicious_url"), item.key);

				// Runs before the dialog is built, so the browser is already closed and the
				// matching bookmark removed by the time the user picks block or ignore.
				protector.openBrowser(item.value, item.key);
				
				MessageDialog dialog = new MessageDialog(protector.context);
				dialog.showProgress();
				dialog.applyTheme();
				
				dialog.setTitleText(protector.localize("malicious_site"));
				dialog.setMessage(protector.localize("text_blockweb_desc"));
				dialog.setFirstButton(protector.localize("block"),
						new BlockClickListener(this, item));

				dialog.setSecondButton(protector.localize("ignore"),
						new IgnoreClickListener(this, item));
				
				dialog.show();

				Logger.logInfo("open MaliciousUrlWarningActivity");
			}
		}else if(msg.what==MSG_SHOW_TOAST){
			String pkgName = (String) msg.obj;
			if(pkgName!=null&&pkgName.length() > 0){
				Toast.makeText(protector.context, protector.localize("browser_start_notification"), Toast.LENGTH_SHORT).show();
			}
		}
	}

}
