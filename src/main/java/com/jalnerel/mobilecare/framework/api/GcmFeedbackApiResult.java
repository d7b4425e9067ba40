/*
 * Parses a GCM stats reply into an entity with no fields beyond BaseApiResultEntity, in the same
 * way GcmSendRegisterIdApiResult does, and declares the same Profile holder.
 */
package com.jalnerel.mobilecare.framework.api;

import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.BaseApiResultEntity;
import com.jalnerel.mobilecare.framework.util.DebugLog;

public class GcmFeedbackApiResult extends BaseApiResult {
    GcmFeedbackResultEntity mEntity;
	@Override
	protected void parse(String json) {
        DebugLog.i("Login result json:" + json);
        // mEntity stays null until parse runs, and only classes in this package can read it.
        mEntity = mParser.fromJson(json, GcmFeedbackResultEntity.class);
	}
    public class GcmFeedbackResultEntity extends BaseApiResultEntity {
    }

    public class Profile {
        public String subscriptionid;
        public long servertime;
        public long expiretime;
        public long lastbackuptime;
        public int licencetype;
    }
}
