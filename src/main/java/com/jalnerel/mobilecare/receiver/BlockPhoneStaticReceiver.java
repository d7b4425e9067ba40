/*
 * Blocks incoming calls the same way as BlockPhoneReceiver, but ignores every broadcast while
 * MobileCareService is running. When it does act, it registers BlockPhoneStaticStateListener only
 * once, tracked by a static field. blockNumber applies the block mode and hangs up, and
 * handleCallEnd saves history, publishes the totals and may show a popup. Its static flags are its
 * own, separate from the same-named ones in BlockPhoneReceiver, and the listener reaches the
 * fields of the instance that registered it.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalnerel.mobilecare.activity.PopupDialogActivity;
import com.jalnerel.mobilecare.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.dao.BlockHistoryDao;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.jalnerel.mobilecare.service.CallLogScanner;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.ContactUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.ReflectUtil;
import com.jalnerel.mobilecare.util.ServiceUtil;
import com.jalnerel.mobilecare.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockPhoneStaticReceiver extends BroadcastReceiver {
    /**
     * Static flags shared by all instances of this class, separate from the same-named flags in
     * BlockPhoneReceiver.
     */
    static boolean isOutgoingCall = false;
    static boolean manualBlocked = false;
    static boolean callHandled = false;
    private BlockConfig blockConfig = new BlockConfig();
    String contactName = "";
    private int blockType = BlockHistoryEntity.MANUAL_BLOCK;
    /**
     * handleCallEnd acts only while this is non-empty, and it empties the field again when done.
     */
    String pendingNumber = "";

    private TelephonyManager telephonyManager = null;
    final PhoneStateListener phoneListener = new BlockPhoneStaticStateListener(this);
    /**
     * Non-null once a listener has been registered; later instances see this and skip registering
     * their own.
     */
    private static PhoneStateListener registeredListener = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The service is matched by the short name ".service.MobileCareService". While it runs,
        // every broadcast is ignored here, outgoing-call broadcasts included.
        boolean isrunning = ServiceUtil.isServiceRunning(context, ".service.MobileCareService");
        Logger.i("BlockPhoneStaticReceiver", "isrunn = " + isrunning);
        if (isrunning) {
            return;
        }
        // A null intent, or any other action, reaches the listener registration below.
        if (intent != null && intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            isOutgoingCall = false;
            String phoneNum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            Log.i("PhoneReceiver", "phoneNum: " + phoneNum);
            return;
        } else {
            // The TelephonyManager is cached per instance. Only the first instance's listener is
            // registered; later broadcasts keep using it.
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (registeredListener == null) {
                telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                registeredListener = phoneListener;
            }
            return;
        }
    }

    /**
     * Does nothing for numbers that CallLogScanner already treats as blocked, or while blocking is
     * disabled. Otherwise a number that shouldBlock accepts is hung up and its missed calls are
     * marked as seen. Within this check, contactName is set only through isInBlackList.
     */
    final void blockNumber(String phoneNumber) {
        if (CallLogScanner.isBlockedNumber(phoneNumber)) {
            return;
        }

        if (blockConfig.getBlockMode() == BlockConfig.BLOCK_MODE_DISABLED) {
            return;
        }

        if (shouldBlock(phoneNumber)) {
            // Static flag that handleCallEnd reads both to save history and to suppress the type-1
            // popup.
            manualBlocked = true;
            blockType = BlockHistoryEntity.MANUAL_BLOCK;
            endCall();
            cancelMissedCalls();
            Logger.d("PhoneStateChangedReciever", "-----mananul block" + phoneNumber);
        }
    }

    /**
     * Does nothing unless pendingNumber is set. After a manual block it stores a call_log record
     * and publishes the totals. Then, for a number with no contact name while the block tip is
     * enabled, it shows popup type 2 when call is true, or type 1 when call is false and
     * manualBlocked is not set.
     */
    void handleCallEnd(String number, boolean call) {
        if (pendingNumber == null || pendingNumber.length() == 0) {
            return;
        }

        if (CallLogScanner.isBlockedNumber(number)) {
            return;
        }

        if (blockConfig.getBlockMode() == BlockConfig.BLOCK_MODE_DISABLED) {
            return;
        }

        if (manualBlocked) {
            saveBlockHistory(number);
            notifyBlockCounts();
        }

        String displayName = ContactUtil.getContactName(AppContext.getContext(), number);
        if (call) {
            if (displayName == null && blockConfig.getBlockTipShow()) {
                showBlockPopup(2, number);
            }
        } else {
            if (displayName == null && !manualBlocked
                    && blockConfig.getBlockTipShow()) {
                showBlockPopup(1, number);
            }
        }
        // Reset so that the next call end needs a new pending number.
        pendingNumber = "";
    }

    /**
     * Falls back to the contacts name only while contactName is empty, then inserts one unread
     * call_log record carrying the current time and blockType.
     */
    public void saveBlockHistory(String number) {
        Context ctx = AppContext.getContext();
        if ("".equals(contactName)) {
            contactName = ContactUtil.getContactName(ctx, number);
        }
        BlockHistoryEntity entity = new BlockHistoryEntity();
        entity.setDisplayName(contactName);
        entity.setPhoneNumber(number);
        entity.setCategory("call_log");
        entity.setRead(0);
        entity.setType(blockType);
        entity.setDate(System.currentTimeMillis());
        BlockHistoryDao dao = new BlockHistoryDao(ctx);
        dao.insert(entity);
    }

    /**
     * BLACK_LIST blocks only listed numbers. ALLOW_LIST blocks anything off the white list, so it
     * blocks all calls when that list is empty. ALLOW_LIST_AND_CONTACT also lets contacts through.
     * Any other mode gives false. Example: in ALLOW_LIST mode with one white-listed entry, an
     * unknown number is blocked.
     */
    public boolean shouldBlock(String number) {
        boolean block = false;
        switch (blockConfig.getBlockMode()) {
            case BlockConfig.BLOCK_MODE_BLACK_LIST:
                block = isInBlackList(number);
                break;

            case BlockConfig.BLOCK_MODE_ALLOW_LIST:
                if (isInWhiteList(number)) {
                    block = false;
                } else {
                    block = true;
                }
                break;

            case BlockConfig.BLOCK_MODE_ALLOW_LIST_AND_CONTACT:
                if (isInWhiteList(number) || isInContacts(number)) {
                    block = false;
                } else {
                    block = true;
                }
                break;

            default:
                break;
        }
        return block;
    }

    /**
     * Matches with StringUtil.isSameNumber and copies the matched entry's name into contactName; a
     * null or empty list means no match.
     */
    public boolean isInBlackList(String number) {
        Context context = AppContext.getContext();
        BlackWhiteListDao dao = new BlackWhiteListDao(context);
        List<BlackWhiteList> list = dao.queryByType(BlackWhiteList.BLACK_LIST);
        if (list == null || list.isEmpty()) {
            return false;
        }

        for (BlackWhiteList item : list) {
            if (StringUtil.isSameNumber(number, item.getPhoneNumber())) {
                contactName = item.getContactName();
                return true;
            }
        }
        return false;
    }

    /**
     * The same white-list scan, leaving contactName alone.
     */
    public boolean isInWhiteList(String number) {
        Context context = AppContext.getContext();
        BlackWhiteListDao dao = new BlackWhiteListDao(context);
        List<BlackWhiteList> list = dao.queryByType(BlackWhiteList.WHITE_LIST);
        if (list == null || list.isEmpty()) {
            return false;
        }

        for (BlackWhiteList item : list) {
            if (StringUtil.isSameNumber(number, item.getPhoneNumber())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True whenever ContactUtil returns any name for the number.
     */
    public boolean isInContacts(String number) {
        Context context = AppContext.getContext();
        String contact = ContactUtil.getContactName(context, number);
        if (contact == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The hidden ITelephony's endCall and cancelMissedCallsNotification are gone from newer
     * platforms; TelecomManager does both (endCall from API 28 on).
     */
    public TelecomManager getTelephony() {
        return (TelecomManager) AppContext.getContext().getSystemService(Context.TELECOM_SERVICE);
    }

    public void endCall() {
        try {
            // Below API 28 TelecomManager has no endCall; the hidden ITelephony's is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Uses the ITelephony from BlockPhoneReceiver.getTelephony; the reflected call
                // takes no arguments.
                ReflectUtil.invokeMethod(BlockPhoneReceiver.getTelephony(), "endCall", null, null);
                return;
            }
            // From API 28 on, TelecomManager ends the ringing call; this needs the
            // ANSWER_PHONE_CALLS permission.
            getTelephony().endCall();
        } catch (Exception e) {
            // Every failure on either path is printed and swallowed, so blockNumber goes on to
            // clear missed calls.
            e.printStackTrace();
        }
    }

    public void cancelMissedCalls() {
        try {
            // Below API 21 a reflected cancelMissedCallsNotification is tried first; the call log
            // update below runs on every version.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                TelecomManager telephony = getTelephony();
                if (telephony != null) {
                    ReflectUtil.invokeMethod(telephony, "cancelMissedCallsNotification", null, null);
                }
            }

            // mark new missed calls in the call log as seen
            Uri uri = CallLog.Calls.CONTENT_URI;
            // The selection is "type=3 AND new=1", which matches only missed calls that are not
            // yet seen.
            StringBuilder where = new StringBuilder();
            where.append(CallLog.Calls.TYPE).append("=")
                    .append(CallLog.Calls.MISSED_TYPE).append(" AND ")
                    .append(CallLog.Calls.NEW).append("=1");
            ContentValues cv = new ContentValues(1);
            // Setting NEW to 0 marks those rows as seen.
            cv.put(CallLog.Calls.NEW, "0");
            AppContext.getContext().getContentResolver()
                    .update(uri, cv, where.toString(), null);
        } catch (Exception e) {
            // Failures are only logged.
            Logger.e(e.getMessage());
        }
    }

    /**
     * Sends both totals, with zero mapped to null. Example: 0 calls and 4 messages give call_log
     * null and sms "4".
     */
    public void notifyBlockCounts() {
        BlockHistoryDao dao = new BlockHistoryDao(AppContext.getContext());
        int calls = dao.queryTotalByType("call_log");
        int smss = dao.queryTotalByType("sms");
        Map<String, String> values = new HashMap<String, String>();
        if (calls > 0) {
            values.put("call_log", calls + "");
        } else {
            values.put("call_log", null);
        }
        if (smss > 0) {
            values.put("sms", smss + "");
        } else {
            values.put("sms", null);
        }
        MessageCenter.getInstance().send(MessageCenter.BLOCK_COUNTS, values);
    }

    /**
     * Opens PopupDialogActivity from the application context, hence FLAG_ACTIVITY_NEW_TASK, with
     * the number as param1 and the popup type as param2. A SecurityException is ignored.
     */
    public void showBlockPopup(int type, String number) {
        try {
            Context context = AppContext.getContext();
            Intent intent = new Intent(context, PopupDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("param1", number);
            intent.putExtra("param2", type);
            context.startActivity(intent);
        } catch (SecurityException e) {
        }
    }

}
