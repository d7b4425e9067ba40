/*
 * Plain record of public fields that ties a number, name and body to an optional contact, call-log
 * or short-message model object, with a type and a count.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ShortMessageInfo;

public final class ContactCallSmsRecord {

    public int type;

    public String number;

    public String body;

    public String name;

    public Contact contact;

    public CallLogInfo callLog;

    public ShortMessageInfo sms;

    public int count;
}
