/*
 * Logs a fixed message, then deserialises the login response with mParser into a LoginResultEntity
 * that nests a Profile object; LoginApiRequest reads both through the package-private mEntity
 * after success.
 */
package com.jalnerel.mobilecare.framework.api;

import com.jalnerel.mobilecare.framework.util.DebugLog;

public class LoginApiResult extends BaseApiResult
{
    LoginResultEntity mEntity;

    @Override
    protected void parse(String json)
    {
        DebugLog.debug("Login result received");
        mEntity = mParser.fromJson(json, LoginResultEntity.class);
    }

    public class LoginResultEntity extends BaseApiResultEntity
    {
        public String token;
        /**
         * Licence data for the account; its times are in seconds and are converted by the caller.
         */
        public Profile profile;
        public String[] contacts;
        public String[] calllogs;
    }

    /**
     * A plain holder rather than a result entity, since it only appears nested inside
     * LoginResultEntity.
     */
    public class Profile
    {
        public int licencetype;
        public String subscriptionid;
        public long expiretime;
        public long lastbackuptime;
        public long servertime;
        public int trialstatus;
        public int codetype;
    }

}
