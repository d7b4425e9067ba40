/*
 * Registers the device for push messages by sending a "setdevice" request that carries the GCM id
 * given to the constructor and the UDID from IDHelper. buildParam creates the parameter entity
 * from the stored id, and createApiResult supplies GcmSendRegisterIdApiResult to parse the reply.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.helper.IDHelper;
import com.jalnerel.mobilecare.framework.util.DebugLog;

/**
 * description: this is request for registering the GCM id of the device
 */
public class GcmSendRegisterIdApiRequest extends SynchronizedApiRequest {
    private String  gcmid          =   "";

	public GcmSendRegisterIdApiRequest(Context context, String gcmid) {
		super(context);

        this.gcmid = gcmid;
    }


	@Override
	protected void buildParam() {

        // The UDID is read here when the parameters are built, not when the request is
        // constructed.
        mParamEntity = new GcmSendRegisterApiParamEntity(gcmid, IDHelper.getUDID());

	}
	
	@Override
	public void createApiResult() {
		mApiResult = new GcmSendRegisterIdApiResult();
	}

    public class GcmSendRegisterApiParamEntity extends BaseApiParamEntity{

        protected static final String TYPE = "setdevice";
        public String gcmid;
        public  String  deviceid;

        public GcmSendRegisterApiParamEntity(String gcmid, String  deviceid){

            setType(TYPE);

            this.gcmid = gcmid;
            this.deviceid = deviceid;
            // Each construction writes both ids to the error-level debug log.
            DebugLog.e("deviceid = " + deviceid + "\n gcmid = " + this.gcmid);
        }
    }
}
