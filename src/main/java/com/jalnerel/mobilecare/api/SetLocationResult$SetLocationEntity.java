package com.jalnerel.mobilecare.api;

/**
 * Adds no fields to BaseApiResultEntity; parsing yields only base values.
 */
public class SetLocationResult$SetLocationEntity extends BaseApiResultEntity{
    public SetLocationResult$SetLocationEntity(SetLocationResult result) {
    }
}
