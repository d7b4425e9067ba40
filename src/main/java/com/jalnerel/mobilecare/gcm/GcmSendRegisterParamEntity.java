/*
 * Request parameters for the "setdevice" API call. The constructor sets the type, then stores the
 * GCM registration id and the device id in public fields.
 */
package com.jalnerel.mobilecare.gcm;

import com.jalnerel.mobilecare.api.BaseApiParamEntity;

/**
 * Gcm发送的申请Pamam参数
 */
public class GcmSendRegisterParamEntity extends BaseApiParamEntity {

    public static final String TYPE = "setdevice";
    public String gcmid;
    public String deviceid;

    public GcmSendRegisterParamEntity(String gcmid, String deviceid) {
        setType(TYPE);
        this.gcmid = gcmid;
        this.deviceid = deviceid;
    }
}
