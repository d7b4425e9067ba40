/*
 * Request body for sending an email: the address, subject, content and a key.
 */
package com.jalnerel.mobilecare.framework.api;

public class SendEmailApiParamEntity extends BaseApiParamEntity {

    String email;

    String subject;

    String content;

    String key;

}
