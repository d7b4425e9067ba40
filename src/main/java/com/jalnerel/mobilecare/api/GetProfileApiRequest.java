/*
 * Sends an asynchronous "getprofile" request for one device and copies the returned licence
 * profile into AccountPreferences. perform(deviceId) must be called first: it fills the
 * ProfileEntity that buildParam later hands to the base class as mParamEntity, then starts the
 * base request. createApiResult supplies a GetProfileResult for the base class to parse the
 * response into, and onPostPerform reads that parsed entity to build an AccountInfo. A failed call
 * changes no stored state and only logs the error number.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;
import android.support.v4.app.LoaderManager;

import com.jalnerel.mobilecare.config.ProfileStore;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.util.ApiLoaderIdUtil;

/**
 * Asynchronous "getprofile" request. On success it writes the returned profile into
 * AccountPreferences, and on failure it only logs the error number.
 */
public class GetProfileApiRequest extends BaseApiRequest
{
    public static final int HTTP_TIME_OUT = 50000;

    private final String TYPE = "getprofile";

    /**
     * Built fresh on each perform call, so it is null until perform has run at least once.
     */
    private ProfileEntity mProfileEntity;

    public GetProfileApiRequest(LoaderManager loaderManager, Context context, BaseApiCallback callback)
    {
        // The base constructor's fourth argument comes from ApiLoaderIdUtil.getRandomId() rather
        // than a fixed value.
        super(loaderManager, context, callback, ApiLoaderIdUtil.getRandomId());
    }
    public GetProfileApiRequest()
    {
        super();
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

    public void perform(String deviceId)
    {
        mProfileEntity = new ProfileEntity();
        mProfileEntity.deviceid = deviceId;
        // The type string tells the server which call this is and must be set before super.perform
        // builds the parameters.
        mProfileEntity.setType(TYPE);
        DebugLog.debug(deviceId + "," + TYPE);
        super.perform();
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
            // Times arrive in seconds and are stored in milliseconds; multiplying by 1000L keeps
            // the arithmetic in long, e.g. 90 becomes 90000.
            info.servertime = entity.servertime * 1000L;
            info.expiretime = entity.expiretime * 1000L;
            info.subscriptionid = entity.subscriptionid;
            info.trialstatus = entity.trialstatus;
            mgr.updateServerInfo(info);
            DebugLog.debug("update profile success");
            // A new ProfileStore is stamped with the current wall-clock time as the last sync, and
            // when the account is logged in it is cleared right after.
            ProfileStore lastSyncRecord = new ProfileStore();
            lastSyncRecord.setLastSyncTime(System.currentTimeMillis());
            if (mgr.isLoggedIn())
            {
                lastSyncRecord.clear();
            }
        }
        else
        {
            DebugLog.error("api error num: " + mApiResult.getErrorNum());
        }
    }

    class ProfileEntity extends BaseApiParamEntity
    {
        public String deviceid;
    }
}
