/*
 * Turns an SMS broadcast Intent into SmsMessage objects. It reads the "pdus" extra and decodes
 * each byte array with SmsMessage.createFromPdu, keeping the order of the PDUs.
 */
package com.jalnerel.mobilecare.sms;

import android.content.Intent;
import android.telephony.SmsMessage;

public final class SmsPduParser {

	public static final SmsMessage[] parseMessages(Intent intent) {
		// Throws NullPointerException at pdus.length if the extra is absent, and
		// ClassCastException if an element is not a byte array.
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
		byte[][] pduBytes = new byte[pdus.length][];
		for (int i = 0; i < pdus.length; i++) {
			pduBytes[i] = (byte[]) pdus[i];
		}

		byte[][] pduArray = new byte[pduBytes.length][];
		int pduCount = pduArray.length;
		SmsMessage[] msgs = new SmsMessage[pduCount];
		for (int i = 0; i < pduCount; i++) {
			pduArray[i] = pduBytes[i];
			msgs[i] = SmsMessage.createFromPdu(pduArray[i]);
		}
		return msgs;
	}
}
