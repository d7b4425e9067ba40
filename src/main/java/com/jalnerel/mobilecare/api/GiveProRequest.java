/*
 * Sends a synchronous "givepro" request for this device, whose id comes from IDHelper.getUDID() at
 * construction. buildParam hands the prepared entity to the base class and createApiResult
 * supplies a GiveProResult to parse into. On success onPostPerform stores an AccountInfo with
 * licence type fixed at 2 and the returned server time, expiry and code type through
 * AccountPreferences; on failure nothing is stored.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.helper.IDHelper;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.storage.AccountPreferences;

public class GiveProRequest extends SynchronizedApiRequest
{

    public static final int HTTP_TIME_OUT = 50000;

    private final String TYPE = "givepro";

    private ProEntity mProEntity;

    public GiveProRequest(Context context)
    {
        super(context);
        mProEntity = new ProEntity();
        mProEntity.deviceid = IDHelper.getUDID();
        mProEntity.setType(TYPE);
    }

    @Override
    protected void buildParam()
    {
        mParamEntity = mProEntity;
    }

    @Override
    protected void setHttpTimeout()
    {
        mHttpTimeout = HTTP_TIME_OUT;
    }

    @Override
    public void createApiResult()
    {
        mApiResult = new GiveProResult();
    }

    /**
     * Adds nothing to the base perform; the entity is already complete from the constructor.
     */
    @Override
    public void perform()
    {
        super.perform();
    }

    @Override
    public void onPostPerform()
    {
        if (mApiResult.isSuccess())
        {
            GiveProResult.ProResultEntity entity = ((GiveProResult)mApiResult).mProResultEntity;
            AccountInfo info = new AccountInfo();
            // The type is set here rather than read from the response.
            info.type = 2;
            // servertime is a long, so multiplying by the int 1000 stays in long arithmetic; 60
            // seconds becomes 60000 milliseconds.
            info.servertime = entity.servertime * 1000;
            info.expiretime = entity.expiretime * 1000;
            info.codetype = entity.codetype;
            AccountPreferences.getInstance().updateServerInfo(info);
        }
    }

    public class ProEntity extends BaseApiParamEntity
    {
        public String deviceid;
    }
}
