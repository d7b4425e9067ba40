/*
 * Plain record of public fields that pairs a type, time, address, body and count with an optional
 * call-log or short-message model object.
 */
package com.jalnerel.mobilecare.storage;

import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.ShortMessageInfo;

public final class CallLogSmsEntry {
    public
    int type;

    public
    long date;

    public
    String address;

    public
    String body;

    public
    CallLogInfo callLog;

    public
    ShortMessageInfo sms;

    public
    int count;
}
