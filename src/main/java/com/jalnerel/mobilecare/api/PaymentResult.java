/*
 * Describes a payment reply: parse maps the JSON onto PaymentResultEntity, which carries a token
 * and a Profile with licence and code types, three times and a subscription id. mResult stays null
 * until parse runs.
 */
package com.jalnerel.mobilecare.api;

public class PaymentResult extends BaseApiResult {

    public PaymentResult.PaymentResultEntity mResult;
    @Override
    protected void parse(String json) {
        mResult=mParser.fromJson(json, PaymentResult.PaymentResultEntity.class);
    }

    public class PaymentResultEntity extends BaseApiResultEntity {

        public String token;
        public Profile profile;
        public PaymentResultEntity() {
            super();
        }
    }

    public class Profile {

        public int licencetype;
        public int codetype;
        public long lastbackuptime;
        public long expiretime;
        public long servertime;
        public String subscriptionid;

        public Profile() {
        }
    }
}
