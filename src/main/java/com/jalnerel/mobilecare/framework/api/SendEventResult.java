/*
 * Result for an event send; parse ignores any body, so only the error number set by perform
 * carries information.
 */
package com.jalnerel.mobilecare.framework.api;

public class SendEventResult extends BaseApiResult {

    @Override
    protected void parse(String json) {
    }

}
