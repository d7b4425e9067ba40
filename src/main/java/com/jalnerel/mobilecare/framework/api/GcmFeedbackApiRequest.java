/*
 * Reports a GCM statistic by sending a "gcmsendstats" request with a type, a value and the id from
 * DeviceId. The constructor stores the type and value, and buildParam builds the entity from them.
 * The reply is parsed by GcmSendRegisterIdApiResult, the same result class the "setdevice" request
 * uses.
 */
package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

import com.jalnerel.mobilecare.api.BaseApiParamEntity;
import com.jalnerel.mobilecare.api.GcmSendRegisterIdApiResult;
import com.jalnerel.mobilecare.api.SynchronizedApiRequest;
import com.jalnerel.mobilecare.helper.DeviceId;

/**
 * description: this is request for GCM send stats
 */
public class GcmFeedbackApiRequest extends SynchronizedApiRequest {
    private String  gcmtype         =   "";
    private String  gcmvalue        =   "";

	public GcmFeedbackApiRequest(Context context, String gcmtype, String gcmvalue) {
		super(context);

        this.gcmtype    =   gcmtype;
        this.gcmvalue   =   gcmvalue;
    }


	@Override
	protected void buildParam() {
        // The device id is fetched when the parameters are built, not when the request is
        // constructed.
        mParamEntity = new GcmFeedbackApiParamEntity(gcmtype, gcmvalue, DeviceId.getDeviceId());
	}
	
	@Override
	public void createApiResult() {
		mApiResult = new GcmSendRegisterIdApiResult();
	}

    public class GcmFeedbackApiParamEntity extends BaseApiParamEntity{

        protected static final String TYPE = "gcmsendstats";
        public String gcmtype;
        public String gcmvalue;
        public  String  deviceid;

        public GcmFeedbackApiParamEntity(String gcmtype, String gcmvalue, String deviceid){

            setType(TYPE);

            this.gcmtype = gcmtype;
            this.gcmvalue = gcmvalue;
            this.deviceid = deviceid;
        }
    }
}
