/*
 * Parses the password-recovery response body into a FindPwdResultEntity held in mEntity.
 */
package com.jalnerel.mobilecare.api;

import com.jalnerel.mobilecare.model.FindPwdResultEntity;

public class FindPwdApiResult extends BaseApiResult {

    FindPwdResultEntity mEntity;

    @Override
    protected void parse(String data) {
        mEntity = mParser.fromJson(data, FindPwdResultEntity.class);
        return;
    }
}
