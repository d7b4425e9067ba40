/*
 * An empty final utility class with no members.
 */
package com.jalnerel.mobilecare.sms;

public final class SmsUtil {

}
