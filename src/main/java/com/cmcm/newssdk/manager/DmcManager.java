/*
 * Sets up the shared DmcClient once and then passes every report and typed config lookup straight
 * to DmcClient.getInstance(). The first getInstance call runs startup with a callback. The
 * cloud-config-completed flag is static, so it is shared across the whole process and holds
 * whatever setCloudConfigResult last stored.
 */
package com.cmcm.newssdk.manager;

import android.content.Context;

import com.cmcm.dmc.sdk.DmcClient;
import com.cmcm.dmc.sdk.DmcConfigCallback;
import com.cmcm.newssdk.onews.sdk.SdkTestMode;

import java.util.Map;

public class DmcManager {

    public static final String UPDATE_ACTION = "com.cmplay.activesdk.cloud_cfg.update";
    private static DmcManager instance = null;
    private Context mContext;

    /**
     * Stays false until some caller passes true to setCloudConfigResult; the instance getter and
     * setter both read and write this one static value.
     */
    private static boolean isCloudConfigCompleted = false;

    private DmcManager(Context context) {
        startup(context);
        this.mContext = context;
    }

    /**
     * Only the first caller's context is used, and later calls return the existing manager and
     * ignore their argument. The inner null check under the lock stops two threads that both saw
     * null from running startup twice.
     */
    public static DmcManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DmcManager.class) {
                if (instance == null)
                    instance = new DmcManager(context);
            }
        }
        return instance;
    }

    private void startup(Context context) {
        // The callback echoes the function type back and always answers true for the permission
        // auto-check. It reports the environment as "test" and turns debug on only while
        // SdkTestMode.enabled is set, and otherwise gives "prod" and false.
        DmcClient.getInstance().init(context, 0, null, new DmcConfigCallback() {
            @Override
            public int getFuncType(int funcType) {
                return funcType;
            }

            @Override
            public boolean autoCheckPermission(boolean enable) {
                return true;
            }

            @Override
            public String getReportEnv(String env) {
                return SdkTestMode.enabled ? "test" : "prod";
            }

            @Override
            public boolean debug(boolean debug) {
                return SdkTestMode.enabled ? true : false;
            }
        });
    }

    public void setCloudConfigResult(boolean isCloudConfigCompleted) {
        DmcManager.isCloudConfigCompleted = isCloudConfigCompleted;
    }

    public boolean isCloudConfigCompleted() {
        return isCloudConfigCompleted;
    }

    public void reportData(String eventId, String jsonStr) {
        DmcClient.getInstance().reportData(eventId, jsonStr);
    }

    public void reportData(String eventId, Map<String, String> paramsMap) {
        DmcClient.getInstance().reportData(eventId, paramsMap);
    }

    /**
     * Each typed getter hands defvalue straight to the client as the fallback for the cmd and name
     * pair, with no caching or conversion here.
     */
    public String getStringValue(String cmd, String name, String defvalue) {
        return DmcClient.getInstance().getStringValue(cmd, name, defvalue);
    }

    public boolean getBoolValue(String cmd, String name, boolean defvalue) {
        return DmcClient.getInstance().getBoolValue(cmd, name, defvalue);
    }

    public int getIntValue(String cmd, String name, int defvalue) {
        return DmcClient.getInstance().getIntValue(cmd, name, defvalue);
    }

    public long getLongValue(String cmd, String name, long defvalue) {
        return DmcClient.getInstance().getLongValue(cmd, name, defvalue);
    }

    public double getDoubleValue(String cmd, String name, double defvalue) {
        return DmcClient.getInstance().getDoubleValue(cmd, name, defvalue);
    }

}
