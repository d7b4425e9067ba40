package com.jalnerel.mobilecare.api;

public class UpPhoneLocationRequesst$UpPhoneLocationEntity extends BaseApiParamEntity {

    /**
     * 联系人电话
     */
    public String phone;
    /**
     * 手机位置信息
     */
    public String location;

    /**
     * The request argument is not stored; fields are set by the request constructor.
     */
    public UpPhoneLocationRequesst$UpPhoneLocationEntity(UpPhoneLocationRequesst request) {
    }
}
