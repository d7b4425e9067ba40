/*
 * Result type for event sending; parse ignores the reply body, so only what the base result tracks
 * is kept.
 */
package com.jalnerel.mobilecare.api;

public class SendEventResult extends BaseApiResult {

    @Override
    protected void parse(String json) {
    }

}
