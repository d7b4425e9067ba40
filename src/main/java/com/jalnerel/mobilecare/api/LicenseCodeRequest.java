/*
 * Activates a licence code: the constructor sets the device id and the "activelicensecode" type,
 * and perform(licenseCode) adds the code before starting the synchronous base request. buildParam
 * hands that entity to the base class and createApiResult supplies a LicenseCodeResult to parse
 * into. On success the returned server time and expiry, converted from seconds to milliseconds,
 * are saved with licence type 1 and the returned code type; on failure nothing is stored.
 */
package com.jalnerel.mobilecare.api;

import android.content.Context;

import com.jalnerel.mobilecare.helper.IDHelper;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.storage.AccountPreferences;

/**
 * 获取License的请求。 此类提交的License Code用于激活。
 */
public class LicenseCodeRequest extends SynchronizedApiRequest
{

    private final int HTTP_TIME_OUT = 50000;

    private final String TYPE = "activelicensecode";

    private LicenseCodeEntity mLicenseCodeEntity;

    public LicenseCodeRequest(Context context)
    {
        super(context);
        mLicenseCodeEntity = new LicenseCodeEntity();
        mLicenseCodeEntity.deviceid = IDHelper.getUDID();
        mLicenseCodeEntity.setType(TYPE);
    }

    /**
     * The code must be set before super.perform so buildParam sends it; calling perform again on
     * the same instance overwrites the previous code.
     */
    public void perform(String licenseCode)
    {
        mLicenseCodeEntity.licensecode = licenseCode;
        super.perform();
    }

    @Override
    protected void buildParam()
    {
        mParamEntity = mLicenseCodeEntity;
    }

    @Override
    protected void setHttpTimeout()
    {
        mHttpTimeout = HTTP_TIME_OUT;
    }

    @Override
    public void createApiResult()
    {
        mApiResult = new LicenseCodeResult();
    }

    @Override
    public void onPostPerform()
    {
        // 保存License信息
        if (mApiResult.isSuccess())
        {
            LicenseCodeResult.LicenseCodeResultEntity entity = ((LicenseCodeResult)mApiResult).mLicenseCodeResultEntity;
            AccountInfo info = new AccountInfo();
            info.type = 1;
            // Seconds to milliseconds, e.g. an expiretime of 86400 is stored as 86400000.
            info.servertime = entity.servertime * 1000;
            info.expiretime = entity.expiretime * 1000;
            info.codetype = entity.codetype;
            AccountPreferences.getInstance().updateServerInfo(info);
        }
    }

    class LicenseCodeEntity extends BaseApiParamEntity
    {
        public String deviceid;  //设备ID
        public String licensecode;
    }
}
