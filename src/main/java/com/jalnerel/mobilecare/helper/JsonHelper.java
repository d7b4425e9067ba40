/*
 * Converts Contact, CallLogInfo and ShortMessageInfo objects to and from JSON with Gson, creating
 * a new Gson instance on each call. Serializing rejects null input with IllegalArgumentException,
 * while deserializing returns null for null or empty text without calling Gson.
 */
package com.jalnerel.mobilecare.helper;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.Contact;
import com.jalnerel.mobilecare.model.ShortMessageInfo;

public class JsonHelper {
    // Contact
    public static String contactToJson(Contact contact) {
        if (contact == null) {
            throw new IllegalArgumentException("contact == null");
        }
        return new Gson().toJson(contact);
    }

    public static Contact contactFromJson(String json) {
        // Malformed non-empty text still goes to Gson, which throws its own parse exception
        // instead of returning null.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, Contact.class);
    }

    // CallLogInfo
    public static String callLogToJson(CallLogInfo callLogInfo) {
        if (callLogInfo == null) {
            throw new IllegalArgumentException("callLogInfo == null");
        }
        return new Gson().toJson(callLogInfo);
    }

    public static CallLogInfo callLogFromJson(String json) {
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, CallLogInfo.class);
    }

    // ShortMessageInfo
    public static String smsToJson(ShortMessageInfo smsInfo) {
        if (smsInfo == null) {
            throw new IllegalArgumentException("smsInfo == null");
        }
        return new Gson().toJson(smsInfo);
    }

    public static ShortMessageInfo smsFromJson(String json) {
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ShortMessageInfo.class);
    }
}
