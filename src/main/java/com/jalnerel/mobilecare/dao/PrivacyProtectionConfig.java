/*
 * Persists, as a boolean preference through the inherited getBool and setBool, whether the privacy
 * feature has been entered.
 */
package com.jalnerel.mobilecare.dao;

public class PrivacyProtectionConfig extends IConfig {
	private final String PREFERENCES_ISFRISTENTER = "isFristEnter";

	public PrivacyProtectionConfig() {
		super();
	}

	public boolean isEnterPrivacy() {
		return getBool(PREFERENCES_ISFRISTENTER);
	}

	public void enterPrivacy() {
		setBool(PREFERENCES_ISFRISTENTER, true);
	}
}
