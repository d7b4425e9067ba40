/*
 * Synchronous form of the "getprofile" request: the constructor fills the request entity with
 * device id, version and type at once, so perform can be called directly. buildParam hands that
 * entity to the base class and createApiResult supplies a GetProfileResult to parse into. On
 * success onPostPerform copies the licence fields, including codetype, into AccountPreferences and
 * stamps the last sync time; the base onPostPerform then runs whether the call succeeded or not.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.config.ProfileStore;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.Logger;

/**
 * 同步执行请求。
 */
public class GetProfileSynApiRequest extends SynchronizedApiRequest
{

    public static final int HTTP_TIME_OUT = 50000;

    private final String TYPE = "getprofile";

    private ProfileEntity mProfileEntity;

    /**
     * The version is sent as given; the two-argument constructor passes the running app's version
     * code.
     */
    public GetProfileSynApiRequest(Context context,String deviceid,int version)
    {
        super(context);
        mProfileEntity = new ProfileEntity();
        mProfileEntity.deviceid = deviceid;
        mProfileEntity.version = version;
        mProfileEntity.setType(TYPE);
    }

    /** The form that sends the running app's version code. */
    public GetProfileSynApiRequest(Context context, String deviceid)
    {
        this(context, deviceid, AppEnv.getVersionCode());
    }

    @Override
    protected void buildParam()
    {
        mParamEntity = mProfileEntity;
    }

    @Override
    protected void setHttpTimeout()
    {
        mHttpTimeout = HTTP_TIME_OUT;
    }

    @Override
    public void createApiResult()
    {
        mApiResult = new GetProfileResult();
    }

    @Override
    public void onPostPerform()
    {
        if (mApiResult.isSuccess())
        {
            GetProfileResult.ProfileResultEntity entity = ((GetProfileResult)mApiResult).mProfileResultEntity;
            AccountPreferences mgr = AccountPreferences.getInstance();
            AccountInfo info = new AccountInfo();
            info.type = entity.licencetype;
            // Seconds to milliseconds in long arithmetic, e.g. a servertime of 3600 becomes
            // 3600000.
            info.servertime = entity.servertime * 1000L;
            info.expiretime = entity.expiretime * 1000L;
            info.subscriptionid = entity.subscriptionid;
            info.trialstatus = entity.trialstatus;
            // Unlike the asynchronous getprofile request, the code type is copied here as well.
            info.codetype = entity.codetype;
            mgr.updateServerInfo(info);
            Logger.debug("update profile success");
            ProfileStore lastSyncRecord = new ProfileStore();
            lastSyncRecord.setLastSyncTime(System.currentTimeMillis());
            if (mgr.isLoggedIn())
            {
                lastSyncRecord.clear();
            }
        }
        // Sits outside the success branch so the base class's post-processing also runs after a
        // failed call.
        super.onPostPerform();
    }

    class ProfileEntity extends BaseApiParamEntity
    {
        public String deviceid;
        public int version;
    }
}
