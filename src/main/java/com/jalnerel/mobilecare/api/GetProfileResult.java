/*
 * Response holder for the "getprofile" call: parse deserialises the whole JSON body with the base
 * class's mParser into one ProfileResultEntity, which the getprofile request classes read directly
 * through the package-private field.
 */
package com.jalnerel.mobilecare.api;

public class GetProfileResult extends BaseApiResult
{
    ProfileResultEntity mProfileResultEntity;

    @Override
    protected void parse(String json)
    {
        mProfileResultEntity = mParser.fromJson(json, ProfileResultEntity.class);
    }

    class ProfileResultEntity extends BaseApiResultEntity
    {
        public int licencetype;
        public String subscriptionid;
        /**
         * Times are in seconds; the callers multiply them by 1000 to get milliseconds.
         */
        public long expiretime;
        public long lastbackuptime;
        public long servertime;
        public int trialstatus;
        public int codetype;
    }
}
