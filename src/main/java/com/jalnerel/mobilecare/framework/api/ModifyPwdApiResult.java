/*
 * Parses the "modifypassword" response with mParser into a ModifyPwdResultEntity, whose token
 * ModifyPwdApiRequest saves after a successful change.
 */
package com.jalnerel.mobilecare.framework.api;

/**
 * 修改密码的接口类。
 */
public class ModifyPwdApiResult extends BaseApiResult
{
    ModifyPwdResultEntity mEntity;

    @Override
    protected void parse(String json)
    {
        mEntity = mParser.fromJson(json, ModifyPwdResultEntity.class);
    }

    public class ModifyPwdResultEntity extends BaseApiResultEntity
    {
        public String token;
    }
}
