/*
 * Tracks call state across broadcasts to catch an incoming call that was answered and has now
 * ended, then may open a tip screen for an unknown caller. Three static flags carry state from one
 * broadcast to the next: ringing sets incomingFlag, off-hook after ringing sets isReceFlag, and
 * idle with isReceFlag set calls isAddContact. Tracing ringing, then off-hook, then idle gives one
 * call to isAddContact; ringing then idle, a missed call, gives none.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jalnerel.mobilecare.activity.ReceivedCallTipActivity;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.ContactQueryUtils;
import com.jalnerel.mobilecare.util.Logger;

public class PhoneStatReceiver extends BroadcastReceiver {
	private static boolean incomingFlag = false;
	private static String incoming_number = null;
	private static boolean isReceFlag=false;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Logger.d("---------action:"+intent.getAction());
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
			// Clearing this keeps the off-hook state of an outgoing call from being taken as an
			// answered incoming call.
			incomingFlag = false;
			String phoneNumber = intent
					.getStringExtra("android.intent.extra.PHONE_NUMBER");
			Logger.d("call OUT:" + phoneNumber);
		}else {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			switch (tm.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING:
				incomingFlag = true;
				// Reset on each ring so that a flag left over from an earlier call cannot carry
				// over.
				isReceFlag=false;
				incoming_number = intent.getStringExtra("incoming_number");
				Logger.d("RINGING :" + incoming_number);
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (incomingFlag) {
					isReceFlag=true;
					Logger.d("incoming ACCEPT :" + incoming_number);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				// The number passed on is read from the idle broadcast, not taken from the one
				// stored while ringing.
				String phoneNumber = intent.getStringExtra("incoming_number");
				// isReceFlag is cleared here, once the answered call has ended.
				if(isReceFlag){
					isReceFlag=false;
					isAddContact(phoneNumber);
				}
				
				if (incomingFlag) {
					Logger.d("incoming IDLE");
					
				}
				
				break;
			}
		}

	}
	
	
	/**
	 * Opens the tip screen only when the number matches no contact name and the tip switch is on.
	 * NEW_TASK is set because the app context is used to start it.
	 */
	public void isAddContact(String number){
		Logger.d("---------add number:"+number);
		String name=ContactQueryUtils.getContactName(ApplicationUtil.getAppContext(), number);
		if(name==null && new BlockConfig().getBlockTipShow()){
			Intent intent = new Intent();
		    intent.setClass(ApplicationUtil.getAppContext(), ReceivedCallTipActivity.class);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    intent.putExtra("param1", number);
		    ApplicationUtil.getAppContext().startActivity(intent);
		}
	}

}
