/*
 * Holds the sign-up reply: parse maps the JSON onto RegisterResultEntity, a token plus a Profile
 * whose licence type, code type, subscription id and second-based times RegisterApiRequest copies
 * into the saved account. mEntity is null until parse runs.
 */
package com.jalnerel.mobilecare.api;

public class RegisterApiResult extends BaseApiResult {

    public RegisterApiResult.RegisterResultEntity mEntity;

    @Override
    protected void parse(String json) {
        mEntity = mParser.fromJson(json, RegisterApiResult.RegisterResultEntity.class);
    }

    class Profile {

        public int licencetype;
        public int codetype;

        public long lastbackuptime;
        public long expiretime;// 管家服务结束时间
        public long servertime;// 服务器的时间
        public String subscriptionid;// 订阅的id

        Profile() {
        }
    }

    public class RegisterResultEntity extends BaseApiResultEntity {

        public String token;
        public Profile profile;
        public RegisterResultEntity() {
        }
    }
}
