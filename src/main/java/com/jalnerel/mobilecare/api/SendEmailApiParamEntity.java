/*
 * Package-private fields of the "sendemail" request body, filled by SendEmailRequest.
 */
package com.jalnerel.mobilecare.api;

public class SendEmailApiParamEntity extends BaseApiParamEntity{
    String email;
    String subject;
    String content;
    String key;
}
