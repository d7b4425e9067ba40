/*
 * Screens incoming calls from PHONE_STATE broadcasts while MobileCareService is not running,
 * reading each broadcast against the two states stored before it. IDLE then RINGING looks up the
 * caller; depending on the block mode and the lists, it may end the call, mark missed calls read
 * and set isBlocking. RINGING then IDLE (unanswered) saves history and sends counts for a blocked
 * call, or else offers a popup for a number with no contact name. RINGING, OFFHOOK, IDLE
 * (answered, then ended) offers the other popup. updateState shifts the stored states.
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

import com.jalnerel.mobilecare.activity.PopupDialogActivity;
import com.jalnerel.mobilecare.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.dao.BlockHistoryDao;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.ContactUtil;
import com.jalnerel.mobilecare.util.LogUtil;
import com.jalnerel.mobilecare.util.PhoneNumberUtil;
import com.jalnerel.mobilecare.util.ReflectUtil;
import com.jalnerel.mobilecare.util.ServiceUtil;
import com.jalnerel.mobilecare.util.TimeUtil;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.jalnerel.mobilecare.service.CallLogScanner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows the call through successive PHONE_STATE broadcasts. The state history, isBlocking and
 * incomingNumber are static so they outlive this instance; the other fields belong to a single
 * instance.
 */
public class BlockCallStaticReceiver extends BroadcastReceiver {

    // 定义两个变量记住当前和前一次的广播类型
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    /**
     * Starts null. The first updateState copies the initial IDLE of lastState into it, so a first
     * RINGING followed by IDLE already matches the unanswered pattern.
     */
    private static String prevState = null;
    /**
     * Set when this receiver ends a ringing call; read and cleared when the following IDLE
     * arrives.
     */
    static boolean isBlocking = false;

    /**
     * Name saved with the block history. isInBlackList fills it on a match; otherwise
     * saveBlockHistory looks it up.
     */
    String contactName = "";

    private BlockConfig settings = new BlockConfig();
    /**
     * Set only in the RINGING branch. Static so a different instance handling the later IDLE
     * broadcast still sees the number.
     */
    static String incomingNumber = "";
    /**
     * Only MANUAL_BLOCK is assigned in this class; it is written into each saved history entry.
     */
    private int blockType = BlockHistoryEntity.MANUAL_BLOCK;

    @Override
    public void onReceive(Context context, Intent intent) {
        // While MobileCareService is running, the receiver returns at once and records no state.
        boolean siCheck = ServiceUtil.isServiceRunning(AppContext.get(),
                ".service.MobileCareService");
        LogUtil.e("BlockSmsStaticReceiver", "isrunn = " + siCheck);
        if (siCheck)
            return;
        LogUtil.debug("---------BlockCallReceiver  onReceive " + this
                + " isblock:" + isBlocking);
        if (intent != null
                && intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            String state = null;
            // Without the extra, state stays null and no branch matches it. The final updateState
            // then stores null as lastState, so the next RINGING fails the IDLE check below.
            if (!intent.hasExtra(TelephonyManager.EXTRA_STATE)) {
                state = null;
            } else {
                state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            }

            LogUtil.info("PhoneStateChangedReciever", "-----Before[" + prevState
                    + "] Last[" + lastState + "] new[" + state + "]");

            if (state != null
                    && state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                // Only a RINGING right after IDLE is checked. A repeated RINGING for the same call
                // sees RINGING as lastState and is skipped.
                if (lastState != null
                        && lastState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    // 来电拦截
                    incomingNumber = intent
                            .getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    LogUtil.info("PhoneStateChangedReciever",
                            "-----incomingNumber1:" + incomingNumber);
                    // With no number, the state is recorded and nothing else happens; the later
                    // IDLE also stops at its own empty-number check.
                    if (incomingNumber == null
                            || "".equals(incomingNumber)) {
                        updateState(state);

                        return;
                    }
                    // Returns without updateState, so the stored states are left as they were
                    // before this broadcast.
                    if (CallLogScanner.isBlockedNumber(incomingNumber)|| settings.getBlockMode() == BlockConfig.BLOCK_MODE_DISABLED) {
                        return;
                    }
                    // isBlocking tells the following IDLE broadcast to record history instead of
                    // showing a popup.
                    if (shouldBlock(incomingNumber)) {
                        isBlocking = true;
                        blockType = BlockHistoryEntity.MANUAL_BLOCK;
                        endCall();
                        clearMissedCalls();

                        LogUtil.info("PhoneStateChangedReciever",
                                "-----mananul block" + incomingNumber);
                    }
                }
            }

            // Answered and then ended: the states went RINGING, OFFHOOK, IDLE. TYPE_SECONDARY
            // shows only for a number without a contact name and with the tip setting on.
            if (state != null && state.equals(TelephonyManager.EXTRA_STATE_IDLE)
                    && lastState != null
                    && lastState.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)
                    && prevState != null
                    && prevState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                // 接听后挂断

                if (ContactUtil.getContactName(AppContext.get(),
                        incomingNumber) == null) {
                    if (settings.getBlockTipShow()) {
                        showPopup(PopupDialogActivity.TYPE_SECONDARY,
                                incomingNumber);
                    }
                }

                isBlocking = false;
                updateState(state);
            } else {
                // Unanswered: the states went IDLE, RINGING, IDLE, which is also the path of a
                // call ended by endCall. Example: with last IDLE, RINGING makes prev IDLE and last
                // RINGING; the next IDLE then matches.
                if (state != null
                        && state.equals(TelephonyManager.EXTRA_STATE_IDLE)
                        && lastState != null
                        && lastState.equals(TelephonyManager.EXTRA_STATE_RINGING)
                        && prevState != null
                        && prevState.equals(state)) {
                    // 未接听挂断
                    LogUtil.info("PhoneStateChangedReciever",
                            "-----incomingNumber2:" + incomingNumber
                                    + " isBlocking :" + isBlocking);
                    if (incomingNumber == null
                            || "".equals(incomingNumber)) {
                        updateState(state);

                        return;
                    }
                    // Like the RINGING path, this returns without updateState.
                    if (settings.getBlockMode() == BlockConfig.BLOCK_MODE_DISABLED) {
                        return;
                    }


                    // Saved before the contact check, so a blocked contact is recorded too.
                    if (isBlocking) {
                        saveBlockHistory(incomingNumber);
                        notifyUnreadCounts();
                    }

                    if (ContactUtil.getContactName(AppContext.get(),
                            incomingNumber) != null) {
                        isBlocking = false;

                        updateState(state);
                        return;
                    }
                    LogUtil.debug("------is show-----" + isBlocking + "  "
                            + settings.getBlockTipShow());
                    // TYPE_PRIMARY appears only for an unknown number that was not blocked, with
                    // the tip setting on.
                    if (!isBlocking && settings.getBlockTipShow()) {
                        showPopup(PopupDialogActivity.TYPE_PRIMARY, incomingNumber);
                    }
                    isBlocking = false;
                }
                // Reached for every other state as well, including the RINGING handled above, so
                // the next broadcast compares against it.
                updateState(state);
            }
        }
    }

    public void saveBlockHistory(String number) {
        // A name from a black-list match is kept. Otherwise the contacts lookup is used, and it
        // gives null for a number with no contact.
        if ("".equals(contactName)) {
            contactName = ContactUtil.getContactName(
                    AppContext.get(), number);
        }
        BlockHistoryEntity item = new BlockHistoryEntity();
        item.setDisplayName(contactName);
        item.setPhoneNumber(number);
        item.setCategory("call_log");
        item.setRead(0);
        item.setType(blockType);
        item.setDate(TimeUtil.now());

        BlockHistoryDao blockCallLogHelper = new BlockHistoryDao(
                AppContext.get());
        blockCallLogHelper.insert(item);

    }

    /**
     * BLACK_LIST blocks only listed numbers, ALLOW_LIST blocks any number not on the white list,
     * and ALLOW_LIST_AND_CONTACT also lets contacts through; any other mode gives false. Example:
     * in ALLOW_LIST_AND_CONTACT, an unlisted number saved as a contact is not blocked.
     */
    public boolean shouldBlock(String number) {
        boolean flag = false;
        switch (settings.getBlockMode()) {
            case BlockConfig.BLOCK_MODE_BLACK_LIST:
                if (isInBlackList(number)) {
                    flag = true;
                }
                break;
            case BlockConfig.BLOCK_MODE_ALLOW_LIST:
                if (!isInWhiteList(number)) {
                    flag = true;
                }
                break;
            case BlockConfig.BLOCK_MODE_ALLOW_LIST_AND_CONTACT:
                if (!isInWhiteList(number) && !isContact(number)) {
                    flag = true;
                }
                break;
            default:
                break;
        }
        return flag;
    }

    public boolean isInBlackList(String number) {
        BlackWhiteListDao blDao = new BlackWhiteListDao(
                AppContext.get());
        // Loads the whole black list on each call; the first entry that isSameNumber matches
        // supplies contactName.
        List<BlackWhiteList> items = blDao
                .queryByType(BlackWhiteList.BLACK_LIST);
        if (items == null || items.isEmpty()) {

            return false;
        } else {
            for (BlackWhiteList entry : items) {

                if (PhoneNumberUtil.isSameNumber(number,
                        entry.getPhoneNumber())) {
                    contactName = entry.getContactName();
                    return true;
                }

            }
        }
        return false;
    }

    public boolean isInWhiteList(String number) {
        BlackWhiteListDao blDao = new BlackWhiteListDao(
                AppContext.get());
        List<BlackWhiteList> items = blDao
                .queryByType(BlackWhiteList.WHITE_LIST);
        if (items == null || items.isEmpty()) {

            return false;
        } else {
            for (BlackWhiteList e : items) {

                if (PhoneNumberUtil.isSameNumber(number,
                        e.getPhoneNumber())) {
                    return true;
                }
            }

        }
        return false;
    }

    public boolean isContact(String number) {
        if (ContactUtil.getContactName(AppContext.get(),
                number) != null) {
            return true;
        }
        return false;
    }

    public void updateState(String current) {
        // Shifts the history by one. After IDLE, RINGING, OFFHOOK, prevState is RINGING and
        // lastState is OFFHOOK.
        prevState = lastState;
        lastState = current;

    }

    /**
     * The hidden ITelephony's endCall and cancelMissedCallsNotification are gone from newer
     * platforms; TelecomManager does both (endCall from API 28 on).
     */
    public TelecomManager getTelephony() {
        return (TelecomManager) AppContext.get().getSystemService(Context.TELECOM_SERVICE);
    }

    /**
     * Below API 28 the call is ended by reflection on what BlockPhoneReceiver.getTelephony
     * returns; from 28 on, TelecomManager.endCall is used, which needs ANSWER_PHONE_CALLS. Any
     * exception is only printed.
     */
    public void endCall() {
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

    public void clearMissedCalls() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TelecomManager iTelephony = getTelephony();
                if (iTelephony != null) {
                    ReflectUtil.invokeMethod(iTelephony, "cancelMissedCallsNotification", null, null);
                }
            }

            // 将未读的未接来电标为已读
            StringBuilder where_call = new StringBuilder();
            // Type 3 is CallLog.Calls.MISSED_TYPE. Setting new to 0 marks every unread missed call
            // as read, not only this caller's. The update needs call-log write access; a failure
            // is caught and logged.
            where_call.append("type=").append(3).append(" AND new=1");
            ContentValues callvalues = new ContentValues(1);
            callvalues.put("new", "0");
            AppContext.get().getContentResolver().update(CallLog.Calls.CONTENT_URI, callvalues, where_call.toString(), null);

        } catch (Exception e) {
            LogUtil.debug(e.getMessage());
        }
    }

    public void notifyUnreadCounts() {
        BlockHistoryDao dao = new BlockHistoryDao(
                AppContext.get());
        // Sends the blocked-call total on its own, then both totals in one map.
        int callCount = dao.queryTotalByType("call_log");
        MessageCenter
                .getInstance()
                .sendMessage(MessageCenter.MSG_BLOCKED_CALL_COUNT,
                        "param1", callCount);

        int smsCount = dao.queryTotalByType("sms");

        Map<String, String> params = new HashMap<String, String>();
        // A zero total is sent as null rather than 0. Example: 3 calls and no SMS give call_log 3
        // and sms null.
        if (callCount > 0) {
            params.put("call_log", callCount + "");
        } else {
            params.put("call_log", null);
        }
        if (smsCount > 0) {
            params.put("sms", smsCount + "");
        } else {
            params.put("sms", null);
        }
        MessageCenter.getInstance().sendMessageMap(MessageCenter.MSG_BLOCKED_COUNTS,
                params);
    }

    public void showPopup(int pop_type, String phoneNumber) {
        Intent i = new Intent();
        i.setClass(AppContext.get(), PopupDialogActivity.class);
        // Needed because the activity is started from the application context, not from an
        // activity.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("param1", phoneNumber);
        // TYPE_PRIMARY is an unanswered call from an unknown number, and TYPE_SECONDARY an answered
        // one.
        i.putExtra("param2", pop_type);
        AppContext.get().startActivity(i);
    }


}
