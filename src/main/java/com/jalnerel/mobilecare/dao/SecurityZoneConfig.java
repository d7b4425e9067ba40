/*
 * Holds the browser-protection and security-audit switches and the URL block counters in the
 * "sz_config" preference store. The setters for surfing and anti-phishing each recompute the
 * derived browser flag afterwards, so a write to either one can emit enable or disable events.
 * restoreDefault calls those setters in order, so each step triggers the recompute.
 */
package com.jalnerel.mobilecare.dao;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.message.SystemMessage;

public class SecurityZoneConfig extends IConfig {

	public static final String CONFIG_NAME = "sz_config";

	public SecurityZoneConfig() {
		super(CONFIG_NAME);
	}

	/* 浏览器URL保护拦截次数 */
	private final String BROWSER_URL_PROTECT_NUMBER = "browser_Url_Protect_Number";

	/* 浏览器恶意URL拦截次数 */
	private final String BROWSER_MALICIOUS_URL_PROTECT_NUMBER = "browser_Malicious_Url_Protect_Number";

	private final String PREFERENCES_ANTI_PHISHING_DB_NEED_UPDATE = "anti_phishing_db_need_update";
	private final String PREFERENCES_ANTI_PHISHING_EXT_MANUAL_UPDATE = "anti_phishing_manual_update";

	/**
	 * Reads as true when the key has never been written.
	 */
	public boolean BrowserProtectEnabled() {
		return db.getBoolean(mContext.getString(R.string.pref_key_security_browser_protection_enabled), true);
	}

	/**
	 * Browser protection is derived: it is on when surfing or anti-phishing protection is on. The
	 * flag is written and an event is sent only when the derived value changes, so repeated calls
	 * send nothing. The event goes to SystemMessage's receivers (BrowserMonitorService) and on
	 * EventBus (service/BrowserProtector).
	 */
	public void setBrowserProtectEnabled() {
		boolean value = SurfingProtectEnabled() || AntiPhishingProtectEnabled();
		if (BrowserProtectEnabled() != value) {
			setBool(mContext.getString(R.string.pref_key_security_browser_protection_enabled), value);
			if (value) {
				// 添加浏览器保护功能已开启提示
				SystemMessage.getInstance().send(SystemMessage.BROWSER_PROTECT_ENABLED_EVENT);
				EventBus.getInstance().sendAction(EventBus.browserProtectEnabledAction);
			} else {
				// 添加浏览器保护功能被关闭提示
				SystemMessage.getInstance().send(SystemMessage.BROWSER_PROTECT_DISABLED_EVENT);
				EventBus.getInstance().sendAction(EventBus.browserProtectDisabledAction);
			}
		}
	}

	/**
	 * The one browser protection switch of the older screens (activity/BrowserProtectionActivity,
	 * MaliciousURLBlockerActivity): both protections follow it, and the derived flag with them.
	 */
	public void setBrowserProtectEnabled(boolean enable) {
		setBool(mContext.getString(R.string.pref_key_surfring_protection_enabled), enable);
		// Surfing is written without a recompute. The anti-phishing setter then recomputes once,
		// after both values are set, so one call emits at most one event.
		setAntiPhishingProtectEnabled(enable);
	}

	public boolean SurfingProtectEnabled() {
		return db.getBoolean(mContext.getString(R.string.pref_key_surfring_protection_enabled), true);
	}

	public void setSurfingProtectEnabled(boolean enable) {
		setBool(mContext.getString(R.string.pref_key_surfring_protection_enabled), enable);
		// The recompute runs after the write so the derived flag sees the new surfing value.
		setBrowserProtectEnabled();
	}

	public boolean AntiPhishingProtectEnabled() {
		return getBool(mContext.getString(R.string.pref_key_anti_phishing_protection_enabled));
	}

	public void setAntiPhishingProtectEnabled(boolean enable) {
		setBool(mContext.getString(R.string.pref_key_anti_phishing_protection_enabled), enable);
		setBrowserProtectEnabled();
	}

	public boolean SecurityAuditEnabled() {
		return getBool(mContext.getString(R.string.pref_key_security_audit_protection_enabled));
	}

	public void setSecurityAuditEnabled(boolean enable) {
		setBool(mContext.getString(R.string.pref_key_security_audit_protection_enabled), enable);
	}

	/**
	 * The counters are read and written whole. Nothing here increments them, so callers read the
	 * value, add to it and write it back.
	 */
	public int getUrlProtectNumber() {
		return getInt(BROWSER_URL_PROTECT_NUMBER);
	}

	public void setUrlProtectNumber(int n) {
		setInt(BROWSER_URL_PROTECT_NUMBER, n);
	}

	public int getMaliciousUrlBlockNumber() {
		return getInt(BROWSER_MALICIOUS_URL_PROTECT_NUMBER);
	}

	public void setMaliciousUrlBlockNumber(int n) {
		setInt(BROWSER_MALICIOUS_URL_PROTECT_NUMBER, n);
	}

	@Override
	public void restoreDefault() {
		// Order matters. Surfing is set to true first, which makes the derived flag true.
		// Anti-phishing is then set to false while surfing is still true, so the derived flag
		// stays true and no disable event is sent.
		setSurfingProtectEnabled(true);
		setAntiPhishingProtectEnabled(false);
		setSecurityAuditEnabled(true);
		setManualInstallExt(false);
		setExtraNeedUpdate(true);
	}

	public boolean isManualInstallExt() {
		return getBool(PREFERENCES_ANTI_PHISHING_EXT_MANUAL_UPDATE);
	}

	public void setManualInstallExt(boolean b) {
		setBool(PREFERENCES_ANTI_PHISHING_EXT_MANUAL_UPDATE, b);
	}

	public boolean extraNeedUpdate() {
		return getBool(PREFERENCES_ANTI_PHISHING_DB_NEED_UPDATE);
	}

	public void setExtraNeedUpdate(boolean b) {
		setBool(PREFERENCES_ANTI_PHISHING_DB_NEED_UPDATE, b);
	}

}
