/*
 * Parses the register reply into a RegisterResultEntity with a token and a profile of licence
 * type, server and expiry times, last backup time, subscription id and code type.
 * RegisterApiRequest copies that profile into the saved account.
 */
package com.jalnerel.mobilecare.framework.api;

public class RegisterApiResult extends BaseApiResult {

    public RegisterResultEntity mEntity;

    @Override
    protected void parse(String json) {
        mEntity = mParser.parseJson(json, RegisterResultEntity.class);
    }

    public class RegisterResultEntity extends BaseApiResultEntity {
        public String token;

        public Profile profile;
    }

    class Profile {
        public int licencetype;
        public long servertime;
        public long expiretime;
        public long lastbackuptime;
        public String subscriptionid;
        public int codetype;
    }

}
