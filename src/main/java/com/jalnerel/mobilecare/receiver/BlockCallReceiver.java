/*
 * Ends incoming calls that the configured block mode or a cloud crank-call lookup rejects, records
 * each blocked call in the block history, and can show a tip for unknown callers who rang off
 * without being blocked. Static fields carry the last two phone states, the caller's number, the
 * blocking flag, and the block's name and type from one broadcast to the next, so the receiver
 * instance can differ each time. An IDLE to RINGING change decides whether to block and ends the
 * call. A later IDLE that follows RINGING writes the history, pushes the unread counts and may
 * show the popup. The paths that reach resetState shift the remembered states.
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
import android.text.TextUtils;

import com.jalnerel.mobilecare.activity.PopupDialogActivity;
import com.jalnerel.mobilecare.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.dao.BlockHistoryDao;
import com.jalnerel.mobilecare.engine.BlockerFilesDatabase;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.jalnerel.mobilecare.service.CallLogScanner;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.ContactQueryUtils;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.ReflectUtil;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("deprecation")
public class BlockCallReceiver extends BroadcastReceiver {

    /**
     * Starts as IDLE so that the first RINGING seen counts as a new incoming call.
     */
    private static String lastKnownPhoneState = TelephonyManager.EXTRA_STATE_IDLE;
    /**
     * Stays null until two states have been recorded; it tells an answered call (RINGING, OFFHOOK,
     * IDLE) apart from an unanswered one (IDLE, RINGING, IDLE).
     */
    private static String beforeLastKnownPhoneState = null;

    /**
     * Set when the call is ended at ringing and read at the following IDLE, where the block is
     * logged and the flag is cleared again.
     */
    static boolean isBlocking = false;
    /**
     * Cleared on each new ring; hasBlackList fills it with the matching entry's name, and
     * handleBlockCall falls back to a contact lookup while it is empty.
     */
    static String mBlockName = "";

    private BlockConfig config = new BlockConfig();
    static String incomingNumber = "";
    /**
     * MANUAL_BLOCK for a list or mode match, AUTO_BLOCK for a cloud match; it is stored with the
     * history entry.
     */
    private static int mBlockType = BlockHistoryEntity.MANUAL_BLOCK;


    @Override
    public void onReceive(Context context, Intent intent) {

        Logger.d("---------BlockCallReceiver  onReceive " + this + " isblock:" + isBlocking);
        if (intent == null || !intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            return;
        }

        String state;
        // A broadcast without a state extra leaves state null, which matches no transition below,
        // so resetState just records null.
        if (!intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
            state = null;
        } else {
            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        }

        Logger.d("PhoneStateChangedReciever","-----Before[" + beforeLastKnownPhoneState
                        + "] Last[" + lastKnownPhoneState + "] new[" + state + "]");


        // Only a change from IDLE to RINGING, a fresh incoming call, goes through the block
        // decision.
        if(state!=null
                && state.equals(TelephonyManager.EXTRA_STATE_RINGING)
                && lastKnownPhoneState!=null
                &&  lastKnownPhoneState.equals(TelephonyManager.EXTRA_STATE_IDLE)){

            incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            mBlockName = "";
            Logger.d("PhoneStateChangedReciever", "-----incomingNumber1:" + incomingNumber);
            // A call with no number can't be matched, so only the states are shifted.
            if (incomingNumber == null || "".equals(incomingNumber)) {
                resetState(state);
                return;
            }

            // This return, and the disabled-mode return below it, leave the remembered states as
            // they were.
            if (CallLogScanner.isBlockedNumber(incomingNumber)) {
                return;
            }

            if (config.getBlockMode() == BlockConfig.BLOCK_MODE_DISABLED) {
                return;
            }

            //首先屏蔽黑名单
            if (isFilter(incomingNumber)) {
                // The list or mode check runs first, and cloudBlock is consulted only when
                // isFilter returns false; this order decides whether the call is stored as
                // MANUAL_BLOCK or AUTO_BLOCK.
                isBlocking = true;
                mBlockType = BlockHistoryEntity.MANUAL_BLOCK;
                // The call is ended first, then its missed-call notification and new-call flag are
                // cleared, so a blocked call shows no missed-call alert.
                endCall();
                disableNoti();
                Logger.d("PhoneStateChangedReciever", "-----mananul block" + incomingNumber);
            } else if (cloudBlock(incomingNumber)) {
                isBlocking = true;
                mBlockType = BlockHistoryEntity.AUTO_BLOCK;
                endCall();
                disableNoti();
                Logger.d("PhoneStateChangedReciever", "-----auto block" + incomingNumber);
            }
        }


        //判断Ringing到OFFHOOK状态中间没有挂断的情况
        if(state!=null
                && state.equals(TelephonyManager.EXTRA_STATE_IDLE)
                && lastKnownPhoneState!=null
                && lastKnownPhoneState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)
                && beforeLastKnownPhoneState!=null
                && beforeLastKnownPhoneState.equals(TelephonyManager.EXTRA_STATE_RINGING) ) {

            // Answered call (RINGING, OFFHOOK, IDLE): its tip is PhoneStatReceiver's.
            isBlocking = false;

        }else if (state != null
                && state.equals(TelephonyManager.EXTRA_STATE_IDLE)
                && lastKnownPhoneState != null
                && lastKnownPhoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)//判断Ringing到IDLE状态
                && beforeLastKnownPhoneState != null
                && beforeLastKnownPhoneState.equals(state)) {


            // This branch handles IDLE, RINGING, IDLE: a call that stopped ringing without being
            // answered, including one this receiver ended itself.
            Logger.d("PhoneStateChangedReciever", "-----incomingNumber2:" + incomingNumber +" isBlocking :"+isBlocking);
            if (incomingNumber == null || "".equals(incomingNumber)) {
                resetState(state);

                return;
            }

            if (config.getBlockMode() == BlockConfig.BLOCK_MODE_DISABLED) {
                return;
            }


            // History is written and unread counts are broadcast only for calls ended at ringing.
            if (isBlocking) {
                handleBlockCall(incomingNumber);
                notiBlock();
            }

            // A caller saved in contacts gets no tip, and clearing the flag makes sure the next
            // call starts unblocked.
            String contactName = ContactQueryUtils.getContactName(ApplicationUtil.getAppContext(), incomingNumber);
            if (contactName != null) {
                isBlocking = false;
                resetState(state);
                return;
            }


            Logger.d("------is show-----" + isBlocking + "  " + config.getBlockTipShow());
            // Show the tip for an unknown caller that was not blocked
            if (!isBlocking && config.getBlockTipShow()) {
                showPopupDialog(PopupDialogActivity.TYPE_PRIMARY, incomingNumber);
            }

            isBlocking = false;

        }

        // Shifts the states, for example after IDLE to RINGING it leaves before as IDLE and last
        // as RINGING, which the IDLE branch later matches.
        resetState(state);


    }

    /**
     * Uses the black-list name if one was set, otherwise the contact name, which can be null. The
     * entry is saved under category "call_log" with read set to 0, so notiBlock counts it as
     * unread.
     */
    public void handleBlockCall(String incomingNumber) {
        if ("".equals(mBlockName)) {
            mBlockName = ContactQueryUtils.getContactName(ApplicationUtil.getAppContext(), incomingNumber);
        }
        BlockHistoryEntity bhe = new BlockHistoryEntity();
        bhe.setDisplayName(mBlockName);
        bhe.setPhoneNumber(incomingNumber);
        bhe.setCategory("call_log");
        bhe.setRead(0);
        bhe.setType(mBlockType);
        bhe.setDate(DateUtil.getTime());

        BlockHistoryDao bhd = new BlockHistoryDao(ApplicationUtil.getAppContext());
        bhd.insert(bhe);

    }

    /**
     * Maps the block mode to a decision. For example, in ALLOW_LIST_AND_CONTACT mode a number
     * missing from the allow list but saved as a contact is not blocked. Any other mode, including
     * disabled, returns false.
     */
    public boolean isFilter(String phoneNumber) {
        boolean isblock = false;
        int mode = config.getBlockMode();
        switch (mode) {
            case BlockConfig.BLOCK_MODE_BLACK_LIST:
                isblock = hasBlackList(phoneNumber);
                break;
            case BlockConfig.BLOCK_MODE_ALLOW_LIST:
                isblock = !hasAllowList(phoneNumber);
                break;
            case BlockConfig.BLOCK_MODE_ALLOW_LIST_AND_CONTACT:
                isblock = (!hasAllowList(phoneNumber)) && (!hasContact(phoneNumber));
                break;
            default:
                break;

        }
        return isblock;
    }

    /**
     * Consulted only when the cloud switch is on, the device locale's country is "US" and the
     * number has at least 7 characters; the last 7 are looked up. For example, "+14155550123" has
     * length 12, so substring(5) gives "5550123". The country comes from the phone's locale, not
     * from the number.
     */
    public boolean cloudBlock(String phoneNumber) {
        boolean result = false;

        if(config.getBlockCloudSwitch()) {
            String country = Locale.getDefault().getCountry();
            if (TextUtils.isEmpty(country)) {
                return result;
            }

            int len = phoneNumber.length();

            if ("US".equals(country) && len >= 7) {
                Logger.d("------"+country+" number:" + phoneNumber);
                String usNumber = phoneNumber.substring(len - 7);
                result = BlockerFilesDatabase.getInstance().isCrankCall(usNumber, country);
            }

        }
        return result;
    }

    /**
     * The first entry whose number StrUtil.isSameNumber matches wins, and its contact name is
     * stored in mBlockName as a side effect.
     */
    public boolean hasBlackList(String phoneNumber) {
        BlackWhiteListDao blackwhiteDao = new BlackWhiteListDao(ApplicationUtil.getAppContext());
        List<BlackWhiteList> blackEntitys = blackwhiteDao.queryByType(BlackWhiteList.BLACK_LIST);
        if (blackEntitys == null || blackEntitys.isEmpty()) {
            return false;
        }
        for (BlackWhiteList blackwhite : blackEntitys) {
            if (StrUtil.isSameNumber(phoneNumber, blackwhite.getPhoneNumber())) {
                mBlockName = blackwhite.getContactName();
                return true;
            }

        }
        return false;
    }

    /**
     * An empty allow list returns false, so in ALLOW_LIST mode every call that has a number is
     * blocked.
     */
    public boolean hasAllowList(String phoneNumber) {
        BlackWhiteListDao blackwhiteDao = new BlackWhiteListDao(ApplicationUtil.getAppContext());
        List<BlackWhiteList> allowEntries = blackwhiteDao.queryByType(BlackWhiteList.WHITE_LIST);
        if (allowEntries == null || allowEntries.isEmpty()) {
            return false;
        }
        for (BlackWhiteList entry : allowEntries) {
            if (StrUtil.isSameNumber(phoneNumber, entry.getPhoneNumber())) {
                return true;
            }

        }
        return false;
    }

    /**
     * True whenever the contact lookup returns a name.
     */
    public boolean hasContact(String phoneNumber) {
        String contact = ContactQueryUtils.getContactName(ApplicationUtil.getAppContext(), phoneNumber);
        return (contact != null) ? true : false;

    }

    /**
     * Slides the two-state window: the previous last state becomes before, and the new state
     * becomes last.
     */
    public void resetState(String state) {
        BlockCallReceiver.beforeLastKnownPhoneState = BlockCallReceiver.lastKnownPhoneState;
        BlockCallReceiver.lastKnownPhoneState = state;
    }


    /**
     * Android ends calls and clears the missed-call notification through TelecomManager (endCall
     * from API 28 on); the hidden ITelephony calls for both are gone from newer platforms.
     */
    public TelecomManager getTelephonyService() {
        return (TelecomManager) ApplicationUtil.getAppContext().getSystemService(Context.TELECOM_SERVICE);
    }

    /**
     * Failures are printed and not rethrown, so onReceive goes on to disableNoti even when the
     * call could not be ended.
     */
    public void endCall() {
        try {
            // Below API 28 TelecomManager has no endCall; the hidden ITelephony's is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                ReflectUtil.invokeMethod(BlockPhoneReceiver.getTelephony(), "endCall", null, null);
                return;
            }
            getTelephonyService().endCall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the missed-call notification and sets NEW to 0 on every missed call still marked new
     * in the call log, not only on this one. Any exception, such as a missing call-log permission,
     * is only logged.
     */
    public void disableNoti() {
        try {
            TelecomManager telecomManager = getTelephonyService();
            if (telecomManager != null) {
                telecomManager.cancelMissedCallsNotification();
            }
            StringBuilder where = new StringBuilder();
            where.append(
                    CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE + " AND " + CallLog.Calls.NEW + "=1");
            ContentValues values = new ContentValues(1);
            values.put(CallLog.Calls.NEW, "0");
            ApplicationUtil.getAppContext()
                                .getContentResolver()
                                .update(CallLog.Calls.CONTENT_URI, values,
                                        where.toString(), null);
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }


    /**
     * Broadcasts the unread call-log count first, then a map with the call_log and sms counts,
     * where a zero count is sent as null.
     */
    public void notiBlock() {
        BlockHistoryDao bhd = new BlockHistoryDao(ApplicationUtil.getAppContext());
        int unreadCallSize = bhd.queryUnReadSize("call_log");

        SystemMessage.getInstance().send(SystemMessage.REFRESH_UNREAD_CALLLOG_COUNT, "param1", Integer.valueOf(unreadCallSize));

        int unreadSmsSize = bhd.queryUnReadSize("sms");

        Map<String, String> param = new HashMap<String, String>();

        if (unreadCallSize > 0) {
            param.put("call_log", unreadCallSize + "");
        } else {
            param.put("call_log", null);
        }
        if (unreadSmsSize > 0) {
            param.put("sms", unreadSmsSize + "");
        } else {
            param.put("sms", null);
        }

        SystemMessage.getInstance().send(SystemMessage.BLOCK_NOTIFICATION, param);

    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from the application context.
     * TYPE_PRIMARY is an unanswered unknown caller and TYPE_SECONDARY an answered one.
     */
    public void showPopupDialog(int type, String incomingNumber) {

        Intent i = new Intent();
        i.setClass(ApplicationUtil.getAppContext(), PopupDialogActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The receiving activity reads the number from "param1" and the type from "param2".
        i.putExtra("param1", incomingNumber);
        i.putExtra("param2", type);
        ApplicationUtil.getAppContext().startActivity(i);
    }

}
