/*
 * Parameter body for the checkpro request; the CheckProRequesst constructor sets its type and
 * username.
 */
package com.jalnerel.mobilecare.framework.api;

public class CheckProRequesst$CheckProEntity extends BaseApiParamEntity{
    public String username;

    final CheckProRequesst request;

    public CheckProRequesst$CheckProEntity(CheckProRequesst request)
    {
        this.request=request;
    }
}
