package com.jalnerel.mobilecare.framework.api;

import android.content.Context;

import com.jalnerel.mobilecare.account.manager.AccountManager;
import com.jalnerel.mobilecare.account.manager.LastSyncRecord;
import com.jalnerel.mobilecare.account.model.AccountInfo;
import com.jalnerel.mobilecare.framework.util.DebugLog;

/**
 * 同步执行请求。
 */
public class GetProfileSynApiRequest extends SynchronizedApiRequest
{

    /**
     * In milliseconds, so 50000 is 50 seconds.
     */
    public static final int HTTP_TIME_OUT = 50000;

    private final String TYPE = "getprofile";

    private ProfileEntity mProfileEntity;

    /**
     * Parameters are fixed at construction, so each instance sends exactly one device id and
     * version.
     */
    public GetProfileSynApiRequest(Context context,String deviceid,int version)
    {
        super(context);
        mProfileEntity = new ProfileEntity();
        mProfileEntity.deviceid = deviceid;
        mProfileEntity.version = version;
        mProfileEntity.setType(TYPE);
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
            AccountManager mgr = AccountManager.getInstance();
            AccountInfo info = new AccountInfo();
            info.licenceType = entity.licencetype;
            // Seconds are converted to milliseconds in long arithmetic, e.g. 1500000000 becomes
            // 1500000000000.
            info.serverTime = entity.servertime * 1000L;
            info.expireTime = entity.expiretime * 1000L;
            info.subscriptionId = entity.subscriptionid;
            info.trialStatus = entity.trialstatus;
            // This variant also copies codetype into the stored profile.
            info.codeType = entity.codetype;
            mgr.updateProfile(info);
            DebugLog.debug("update profile success");
            LastSyncRecord lastSyncRecord = new LastSyncRecord();
            lastSyncRecord.setLastSyncTime(System.currentTimeMillis());
            if (mgr.isLoggedIn())
            {
                lastSyncRecord.clear();
            }
        }
        // Runs on both success and failure, after any profile update.
        super.onPostPerform();
    }

    class ProfileEntity extends BaseApiParamEntity
    {
        public String deviceid;
        public int version;
    }
}
