package com.jalnerel.mobilecare.helper;

/**
 * Holds the JSON key names that both the call-log writer and reader use.
 */
public class CallLogJsonKey {
    public static final String callname = "callname";
    public static final String calltype = "calltype";
    public static final String callnumber = "callnumber";
    public static final String calldate = "calldate";
    public static final String callduration = "callduration";

}
