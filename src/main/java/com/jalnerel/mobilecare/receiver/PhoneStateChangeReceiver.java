/*
 * Screens incoming calls and records their outcome by tracking phone-state broadcasts from call to
 * call. Static fields hold the last two states and a flag, so each broadcast is judged by the
 * transition it completes. Idle to ringing runs the blacklist and contacts-only rules through
 * handleIncomingNumber, which may end the call. Ringing back to idle then logs a blocked call, or
 * shows or stores a tip for an unanswered call from an unknown number.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.jalnerel.mobilecare.dao.BlackListDao;
import com.jalnerel.mobilecare.dao.BlockCallHistoryDao;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.dao.PopupDialogDao;
import com.jalnerel.mobilecare.core.IdGenerator;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.ContactUtils;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PhoneNumberFormatter;
import com.jalnerel.mobilecare.util.ReflectUtil;
import com.jalnerel.mobilecare.util.TimeUtils;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.BlackEntity;
import com.jalnerel.mobilecare.model.BlockCallHistory;
import com.jalnerel.mobilecare.model.PopupDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneStateChangeReceiver extends BroadcastReceiver {

	/**
	 * previousState is the state two broadcasts ago and lastState the one before the current
	 * broadcast. lastState starts at IDLE so that the first ringing after the process starts
	 * counts as a new call.
	 */
	private static String previousState=null;
	private static String lastState=TelephonyManager.EXTRA_STATE_IDLE ;
	/**
	 * Set true when a call starts ringing and cleared by handleIncomingNumber only when it ends
	 * the call. At the following idle it therefore tells whether the call was blocked (false) or
	 * let through (true).
	 */
	static boolean ringingBlocked=false;	
	
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		BlockConfig blockConfig=new BlockConfig();
		// While blocking is switched off nothing is tracked, and the state history is not shifted
		// either.
		if(blockConfig.getBlockStatus()&&intent!=null&&intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED) ) {
			String newState=null;
			if(!intent.hasExtra(TelephonyManager.EXTRA_STATE))
				newState=null;
			else 
				newState=intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			
			Logger.debug("PhoneStateChangedReciever","-----Before["+previousState+"] Last["+lastState+"] new["+newState+"]");
			
			if ( newState !=null&&newState.equals(TelephonyManager.EXTRA_STATE_RINGING) &&lastState != null&& lastState.equals(TelephonyManager.EXTRA_STATE_IDLE )  ) {// 呼叫傳入
				ringingBlocked =true;
				String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				Logger.debug("PhoneStateChangedReciever","-----incomingNumber1:"+incomingNumber);
				
				handleIncomingNumber(incomingNumber);
			}
			
			// Matches the sequence IDLE, RINGING, IDLE, for example previousState IDLE, lastState
			// RINGING, newState IDLE. An answered call passes through OFFHOOK and does not match.
			if ( newState !=null&&newState.equals(TelephonyManager.EXTRA_STATE_IDLE) && lastState != null&& lastState.equals(TelephonyManager.EXTRA_STATE_RINGING) && previousState != null && previousState.equals(newState) ) {// 响铃后挂断
				String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				Logger.debug("PhoneStateChangedReciever","-----incomingNumber2:"+incomingNumber);
				// Without a number nothing can be logged or shown. The history is still shifted
				// before returning, so the next transition is read correctly.
				if (incomingNumber == null || "".equals(incomingNumber)) {
					ringingBlocked =false;
					
					previousState = lastState;
					lastState = newState;
					return;
				}
				
				String contactName = ContactUtils.getContactName(AppContext.getContext(), incomingNumber);
				
				// false here means handleIncomingNumber ended this call, so it goes into the block
				// history.
				if (!ringingBlocked) {
					BlockCallHistory blockCallHistory = new BlockCallHistory();
					blockCallHistory.setDisplayName(contactName);
					blockCallHistory.setPhoneNumber(incomingNumber);
					blockCallHistory.setDuration(0);
					blockCallHistory.setDate(TimeUtils.getTime());
					
					new BlockCallHistoryDao(AppContext.getContext()).insert(blockCallHistory);
				}
				
				Logger.info("-------contactName--------"+contactName);
				
				if (contactName != null) {// 联系人存在
					ringingBlocked = false;

					previousState = lastState;
					lastState = newState;
					return;
				}
				
				
				BlockConfig blockRule = new BlockConfig();
				// Reached only for a call from a number with no contact entry that rang out
				// without being blocked.
				if(  ringingBlocked  && blockRule.getBlockTipShow() ){//需要弹窗
				
					// On the home screen the tip is sent at once. Otherwise it is stored for
					// BlockCallTipCheckReceiver to deliver later.
					if(  DeviceUtils.isHomeScreen() ) {
						Map<String, Object> infos = new HashMap<String, Object>();
						infos.put("ARG_INCOMING_NUMBER", incomingNumber);
						infos.put("ARG_CALL_TIME", TimeUtils.getTime()+"" );
						
						MessageCenter.getInstance().sendWithArgs(MessageCenter.MSG_SHOW_BLOCK_CALL_TIP, infos);
						
						
					}else{
						
						PopupDialogDao ds = new PopupDialogDao(AppContext.getContext());
						PopupDialog item = new PopupDialog();
						item.setDialogId(IdGenerator.fromNumber(incomingNumber));
						item.setNumber(incomingNumber);
						item.setDate(TimeUtils.getTime());
						ds.insert(item);
						
						MessageCenter.getInstance().send(MessageCenter.MSG_BLOCK_CALL_TIP_SAVED);
						
					}
					
					ringingBlocked =false;
				}
				
								
			} 
			
			previousState = lastState;
			lastState = newState;
			
			
		}

	}
	
	public void handleIncomingNumber(String incomingNumber){
		BlockConfig blockConfig=new BlockConfig();
		if(blockConfig.getBlockStatus()){			
			// flag true means the call is let through, and each enabled rule may turn it false.
			boolean flag=true;
			if(blockConfig.getBlockRuleBlackList() ){// 是黑名单拦截
				BlackListDao blackListDao = new BlackListDao(AppContext.getContext());
				List<BlackEntity> list = blackListDao.queryAll();
				if (list != null) {
					for (BlackEntity entity : list) {
						
						if(PhoneNumberFormatter.isSameNumber(incomingNumber, entity.getPhoneNumber())){
							flag=false;							
							break;
						}
					}
				} else {
					// If the blacklist cannot be read, the call is let through without the
					// contacts-only rule being checked either.
					return;
				}

			}
			
			// This rule runs only if the blacklist did not already block the number, and it blocks
			// any number without a contact name.
			if( flag&&blockConfig.getBlockRuleNonContact()){// 仅允许联系人
				String name= ContactUtils.getContactName(AppContext.getContext(), incomingNumber);			
				if(name!=null)
					flag=true;
				else
					flag=false;
			}
			
			if(!flag){// 拦截
				endIncomingCall();
				clearMissedCallLog();
				ringingBlocked = false;
			}
			
			
		}
		
		
	}

    // The hidden ITelephony's endCall and cancelMissedCallsNotification are gone from newer
    // platforms; TelecomManager does both (endCall from API 28 on).
    public TelecomManager getTelephony() {
        return (TelecomManager) AppContext.getContext().getSystemService(Context.TELECOM_SERVICE);
    }

	public void endIncomingCall() {
		try {
			// Below API 28 TelecomManager has no endCall; the hidden ITelephony's is used.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
				ReflectUtil.invokeMethod(BlockPhoneReceiver.getTelephony(), "endCall", null, null);
				return;
			}
			getTelephony().endCall();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clearMissedCallLog() {// 清除被拦截来电产生的未接来电记录
	    try {
            TelecomManager telephony = getTelephony();
            if (telephony != null) {
                telephony.cancelMissedCallsNotification();
            }
            // The update clears the new flag on every missed-call row still marked new, so the
            // ended call does not show as an unread missed call. Any exception is only logged.
            StringBuilder where = new StringBuilder("type=");
            where.append(CallLog.Calls.MISSED_TYPE);
            where.append(" AND new=1");
            ContentValues values = new ContentValues(1);
            values.put(CallLog.Calls.NEW, "0");

            AppContext.getContext().getContentResolver().update(CallLog.Calls.CONTENT_URI, values, where.toString(), null); 
        } catch(Exception e) {
            Logger.info(e.getMessage());
        }
	}
}
