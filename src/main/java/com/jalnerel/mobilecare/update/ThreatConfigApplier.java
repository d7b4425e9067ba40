/*
 * Reads the threaturl control item from the update config and sets whether browser protection
 * checks locally. A flag of 0 turns it on, and the result is inverted when a non-empty version
 * list omits this app's version code. For example, flag 0 with the list [120] on version 121 gives
 * false.
 */
package com.jalnerel.mobilecare.update;

import com.jalnerel.mobilecare.storage.BrowserProtectConfig;
import com.jalnerel.mobilecare.util.AppEnv;

public class ThreatConfigApplier extends UpdateStatusBase {
	public static ThreatConfigApplier create() {
		return new ThreatConfigApplier();
	}

	public void apply() {
		fetchStatus();
		UpdateData p = getInfo();
		if (p != null && p.configs != null) {
			for (UrlConfigItem item : p.configs) {
				if ("threaturl".equals(item.key)) {
					boolean enabled = "0".equals(item.flag);
					if (item.versions != null && item.versions.size() > 0) {
						if (!item.versions.contains(String.valueOf(AppEnv.getVersionCode()))) {
							enabled = !enabled;
						}
					}
					BrowserProtectConfig proSettings = BrowserProtectConfig.getInstance();
					proSettings.setCheckFromLocal(enabled);
				}
			}
		}
	}
}
