/*
 * Acts on the engine's update check result. It records in AvlPrefs whether the database needs
 * updating, then either runs the update, which leaves the looper running for UpdateCallback, or
 * quits the looper.
 */
package com.jalnerel.mobilecare.helper;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.openavl.info.CheckInfoUnit;
import com.jalnerel.mobilecare.storage.AvlPrefs;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.update.DbUpdateTask;
import com.jalnerel.mobilecare.util.Logger;

class UpdateCheckCallback implements AVLUpdateCheckCallBack {
	final AvlUpdateChecker checker;
	
	UpdateCheckCallback(AvlUpdateChecker checker) {
		this.checker = checker;
	}
	
	@Override
	public void UpdateCheckStart() {
		Logger.logDebug("---UpdateCheckStart");
	}

	@Override
	public void UpdateCheckEnd(AVLCheckUpdate updateResult) {
		if (updateResult != null) {
			CheckInfoUnit checkInfoUnit = new CheckInfoUnit();
			checkInfoUnit.applyUpdate(updateResult);
			
			if (!checkInfoUnit.engineInfo.needUpdate
					&& !checkInfoUnit.virusInfo.needUpdate) {
				// engine and virus update unneeded
				AvlPrefs.getInstance().setAvlDbUpdated(false);
				checker.checkThread.quitLooper();
			} else { // 有防毒库的更新
				// engine or virus update needed
				AvlPrefs.getInstance().setAvlDbUpdated(true);
				
				// Once the notice has been shown, the update runs directly. Otherwise the looper
				// is quit and the user is told: through EventBus if the antivirus screen is on
				// top, or else through a tip.
				if (StartupSettings.getInstance().isNoticeShown()) {
					checker.runUpdate();
				} else { // 没弹出过通知
					checker.checkThread.quitLooper();
					if (checker.isAntivirusForeground()) {
						// 在防毒页面
						EventBus.getInstance().sendAction(
								EventBus.avlDbUpdateCompletedAction);
					} else {
						// 弹出提示
						DbUpdateTask.create().showAntivirusExpiredTip();
					}
				}
			}
		} else {
			// 没有检测到更新，退出
			checker.checkThread.quitLooper();
		}
	}

}
