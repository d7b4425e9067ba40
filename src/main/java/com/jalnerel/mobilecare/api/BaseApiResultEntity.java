/*
 * Shared response fields: a message type string and an integer result code.
 */
package com.jalnerel.mobilecare.api;

public class BaseApiResultEntity {
    protected String msgtype;
    protected int result;

    public String getType() {
        return msgtype;
    }

    public int getResult() {
        return result;
    }
}
