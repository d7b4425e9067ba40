/*
 * Adds no fields, so only the inherited result code and msgtype are read.
 */
package com.jalnerel.mobilecare.framework.api;

public class CheckProResult$CheckProEntity extends BaseApiResultEntity{
    final CheckProResult owner;

    public CheckProResult$CheckProEntity(CheckProResult result)
    {
        this.owner=result;
    }
}
