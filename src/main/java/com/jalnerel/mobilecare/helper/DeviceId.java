/*
 * Produces a device identifier once and stores it in AccountPreferences, so later calls return the
 * stored value. On first use it tries sources in order: OpenUDID, serial number, MAC address,
 * IMEI, then the Android ID or a random value. It moves to the next source whenever a result is
 * empty or looks like a placeholder.
 */
package com.jalnerel.mobilecare.helper;

import android.provider.Settings;

import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.StringUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class DeviceId
{
    // === PUBLIC METHODS ===
    public static synchronized String getDeviceId() {
        // Synchronized so that concurrent first calls cannot each generate and store a different
        // id.
        AccountPreferences accountPrefs = AccountPreferences.getInstance();
        String udid = accountPrefs.getDeviceUdid();

        if (StringUtils.isEmpty(udid))
        {
	        udid = getOpenUdid();
	        
	        if (StringUtils.isEmpty(udid) || isPlaceholderId(udid)) {
	        	udid = DeviceUtils.getSerialNumber();
	        }
	
	        if (StringUtils.isEmpty(udid) || isPlaceholderId(udid)) {
	        	udid = DeviceUtils.getMacAddress();
	        }
	
	        if (StringUtils.isEmpty(udid) || isPlaceholderId(udid)) {
	        	udid = DeviceUtils.getImei();
	        }
	
	        if (StringUtils.isEmpty(udid) || isPlaceholderId(udid)) {
		        udid = getFallbackId();  
	        }

	        accountPrefs.setDeviceUdid(udid);
        }

        return udid;
    }

    // === PRIVATE METHODS ===
    private static boolean isPlaceholderId(String id) {
    	// Any run of ten zeros marks a placeholder, so such a value falls through to the next
    	// source.
    	return id.contains("0000000000");
    }
    
    private static String getOpenUdid() {
        String openUdid = null;
        // Any failure inside the OpenUDID library is printed and yields null, which the caller
        // treats as empty.
        try {
            org.openudid.OpenUDID_manager.sync(AppEnv.getContext());
            org.openudid.OpenUDID_manager.isInitialized();
            openUdid = org.openudid.OpenUDID_manager.getOpenUDID();
        } catch(Exception e) {
            e.printStackTrace();
        }
        return openUdid;
    }

    private static String getFallbackId()
    {
        // Fallback: use the Android ID, or in the worst case a random id
        // (the caller stores the result in the preferences)
        String androidId = Settings.Secure.getString(AppEnv.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // The Android ID is rejected when it is null, equals the listed constant, or has fewer
        // than 15 characters. In that case 64 random bits are written as hex with an "rnd" suffix;
        // leading zeros are dropped, so there may be fewer than 16 digits.
        if (androidId == null
                || androidId.equals("9774d56d682e549c")
                || androidId.length() < 15) {
            SecureRandom random;

            random = new SecureRandom();
            androidId = new BigInteger(64, random).toString(16) + "rnd";
        }
        return androidId;
    }

}
