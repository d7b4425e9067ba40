/*
 * Produces a device identifier once and stores it in AccountManagerConfig, so later calls return
 * the stored value. The lookup order is OpenUDID, then the IMEI from DeviceUtil, then ANDROID_ID
 * or a random value.
 */
package com.jalnerel.mobilecare.helper;

import android.provider.Settings;

import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.StrUtil;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.openudid.OpenUDID_manager;

public class IDHelper {

	/**
	 * 先获取OpenUDID，失败后使用IMEI，IMEI获取不到则生成ID
	 */
	public static synchronized String getUDID() {
		AccountManagerConfig config = new AccountManagerConfig();
		String udid = config.getUdid();
		if(StrUtil.isEmpty(udid)) {
			udid = getOpenUDID();
			if (StrUtil.isEmpty(udid)) {
				udid = DeviceUtil.getIMEI();
			}
			if (StrUtil.isEmpty(udid)) {
				udid = generateUDID();
			}

			// The id is stored whichever source gave it, so no source is queried again.
			config.setUdid(udid);
		}

		return udid;
	}

	private static String getOpenUDID() {
		String openUDID = null;
		try {
			OpenUDID_manager.sync(ApplicationUtil.getAppContext());
			OpenUDID_manager.isInitialized();
			openUDID = OpenUDID_manager.getOpenUDID();
		} catch (Exception e) {
			e.printStackTrace();
			openUDID = null;
		}
		return openUDID;
	}

	private static String generateUDID() {
		String m_szUniqueID = Settings.Secure.getString(ApplicationUtil.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		// Missing, known-bad or too short ANDROID_ID: use a random id instead
		if (m_szUniqueID == null || m_szUniqueID.equals("9774d56d682e549c") || m_szUniqueID.length() < 15) {
			SecureRandom rand = new SecureRandom();
			// Gives up to 16 hex digits (fewer when leading bits are zero) followed by "rnd".
			m_szUniqueID = new BigInteger(64, rand).toString(16) + "rnd";
		}
		return m_szUniqueID;
	}
}
