/*
 * Parses the password-change JSON into ModifyPwdResultEntity, whose token ModifyPwdApiRequest
 * saves together with the coded new password.
 */
package com.jalnerel.mobilecare.api;

public class ModifyPwdApiResult extends BaseApiResult {

    ModifyPwdResultEntity mEntity;

    @Override
    protected void parse(String json) {
        mEntity = mParser.fromJson(json, ModifyPwdResultEntity.class);
    }

    public class ModifyPwdResultEntity extends BaseApiResultEntity {
        public String token;
    }

}
