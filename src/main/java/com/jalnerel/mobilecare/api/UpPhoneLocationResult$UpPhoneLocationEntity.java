package com.jalnerel.mobilecare.api;

/**
 * Adds no fields to BaseApiResultEntity; parsing yields only base values.
 */
public class UpPhoneLocationResult$UpPhoneLocationEntity extends BaseApiResultEntity {

    public UpPhoneLocationResult$UpPhoneLocationEntity(UpPhoneLocationResult result) {
    }
}
