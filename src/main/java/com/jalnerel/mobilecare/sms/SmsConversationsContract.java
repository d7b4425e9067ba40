/*
 * Holds the content URI for SMS conversation threads, together with the BaseColumns column names.
 */
package com.jalnerel.mobilecare.sms;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SmsConversationsContract implements BaseColumns {

	public final static Uri CONVERSATIONS_URI = Uri
			.parse("content://sms/conversations");

}
