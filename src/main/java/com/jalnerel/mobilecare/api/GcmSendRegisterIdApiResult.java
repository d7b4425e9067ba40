/*
 * Parses the reply to the "setdevice" request into an entity that adds no fields to
 * BaseApiResultEntity, using the inherited mParser.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.framework.util.DebugLog;

public class GcmSendRegisterIdApiResult extends BaseApiResult {
    GcmSendRegisterIdResultEntity mEntity;
	@Override
	protected void parse(String json) {
        DebugLog.i("Login result json:" + json);
        // mEntity stays null until parse runs, and only classes in this package can read it.
        mEntity = mParser.fromJson(json, GcmSendRegisterIdResultEntity.class);
	}
    public class GcmSendRegisterIdResultEntity extends BaseApiResultEntity {
    }

    public class Profile {
        public String subscriptionid;
        public long servertime;
        public long expiretime;
        public long lastbackuptime;
        public int licencetype;
    }
}
