/*
 * Holds the content URI of the device's SMS provider, together with the BaseColumns column names.
 */
package com.jalnerel.mobilecare.sms;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SmsContract implements BaseColumns {

	public final static Uri CONTENT_URI = Uri.parse("content://sms");

}
