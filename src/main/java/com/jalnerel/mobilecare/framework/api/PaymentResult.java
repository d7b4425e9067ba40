/*
 * Parses the reply to an order request into a PaymentResultEntity holding a token and an optional
 * profile. The profile has licence type, server and expiry times, last backup time, subscription
 * id and code type; PaymentApiRequest reads it from mResult.
 */
package com.jalnerel.mobilecare.framework.api;

public class PaymentResult extends BaseApiResult {
    
    public PaymentResultEntity mResult;

    @Override
    protected void parse(String json) {
        mResult = mParser.parseJson(json, PaymentResultEntity.class);
    }
    
    public class PaymentResultEntity extends BaseApiResultEntity {
        public String token;

        public Profile profile;
    }

    public class Profile {
        public int licencetype;
        public long servertime;
        public long expiretime;
        public long lastbackuptime;
        public String subscriptionid;
        public int codetype;
    }

}
