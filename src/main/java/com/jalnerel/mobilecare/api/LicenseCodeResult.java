/*
 * Parses the "activelicensecode" response JSON with mParser into a LicenseCodeResultEntity, which
 * LicenseCodeRequest reads from the package-private field after a successful call.
 */
package com.jalnerel.mobilecare.api;

public class LicenseCodeResult extends BaseApiResult
{
    LicenseCodeResultEntity mLicenseCodeResultEntity;

    @Override
    protected void parse(String json)
    {
        mLicenseCodeResultEntity = mParser.fromJson(json, LicenseCodeResultEntity.class);
    }

    class LicenseCodeResultEntity extends BaseApiResultEntity
    {
        public long servertime;  //服务器时间(s)
        public long expiretime;  //license的过期时间(s)
        /**
         * Copied unchanged into AccountInfo.codetype.
         */
        public int codetype;
    }
}
