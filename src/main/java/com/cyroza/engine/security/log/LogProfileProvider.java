/*
 * Gives the native log collector its profile: a fixed name, the log path and default key held by
 * NativeLog, and a map of device and app details gathered anew on each collectInfo call.
 */
package com.cyroza.engine.security.log;

import android.content.Context;
import android.os.Build;

import com.cyroza.engine.security.util.DeviceUtils;
import com.cyroza.engine.security.util.NetUtils;

import java.util.HashMap;
import java.util.Map;

final class LogProfileProvider implements com.cyroza.engine.framework.log.LogProfile {
    @Override
    public String getProfileName() {
        return "PROFILE_AVL_LOG";
    }

    @Override
    public String getLogPath() {
        // Null until NativeLog.init has set it.
        return NativeLog.logPath;
    }

    @Override
    public Map collectInfo(Context context) {
        Map map = new HashMap();
        map.put("mac", DeviceUtils.getMacAddress(context));
        map.put("imei", DeviceUtils.getImei(context));
        map.put("ip", NetUtils.getIpAddress(true));
        map.put("model", Build.MODEL);
        map.put("brand", Build.BRAND);
        // The SDK level as a decimal string, so level 30 becomes "30".
        map.put("android_vn", String.valueOf(Build.VERSION.SDK_INT));
        map.put("app_name", String.valueOf(context.getPackageName()));
        map.put("app_vc", String.valueOf(DeviceUtils.getVersionCode(context)));
        map.put("app_vn", DeviceUtils.getVersionName(context));
        return map;
    }

    @Override
    public String getDefaultKey() {
        return NativeLog.defaultKey;
    }
}
