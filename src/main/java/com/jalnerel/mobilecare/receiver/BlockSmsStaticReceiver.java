/*
 * Decides for each incoming SMS broadcast whether to stop it from reaching other receivers.
 * onReceive returns at once while a service matching ".service.MobileCareService" is running, or
 * for any action other than SMS_RECEIVED. Otherwise it first tests the joined message text as an
 * anti-theft command. It then splits the parts into those PrivateSmsService.checkSms flags, which
 * are saved on a background SmsHistoryThread, and the rest, which are checked against the
 * configured black or white list. For each list match it sets senderNumber and blockType on this
 * instance, posts the body to the handler and calls abortBroadcast.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.dao.BlockHistoryDao;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.jalnerel.mobilecare.service.PrivateSmsService;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.ContactUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.ServiceUtil;
import com.jalnerel.mobilecare.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 判断收到的短信是否需要阻拦. 如需阻拦,终止广播,并将拦截短信存到数据库中.
 */

public class BlockSmsStaticReceiver extends BroadcastReceiver {

    /**
     * Read only by checkAntiTheftCommand, for the enabled switch and the command code.
     */
    private AntiTheftConfig antiTheftConfig = new AntiTheftConfig();

    /**
     * senderNumber, contactName and blockType are instance state carried from onReceive and
     * isInBlackList into saveBlockHistory; contactName stays empty unless a black list entry
     * matched, which makes saveBlockHistory look the name up in contacts.
     */
    private String senderNumber = "";
    private String contactName = "";
    private int blockType = BlockHistoryEntity.MANUAL_BLOCK;
    /**
     * Supplies the block mode that isNumberBlocked switches on.
     */
    private BlockConfig blockSettings = new BlockConfig();

    /**
     * Built with a reference to this receiver; onReceive sends it a Message with what 0 and the
     * SMS body as obj.
     */
    Handler handler = new BlockSmsStaticHandler(this);

    static {
        // Runs once when the class is loaded, before any instance handles a broadcast.
        CryptoApi.init();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isrunn = ServiceUtil.isServiceRunning(AppContext.getContext(), ".service.MobileCareService");
        Logger.log("BlockSmsStaticReceiver", "isrunn = " + isrunn);
        if (isrunn
                || !"android.provider.Telephony.SMS_RECEIVED".equals(intent
                        .getAction())) {
            return;
        }
        // A long SMS arrives as several PDUs, so this array can hold several parts from one
        // sender.
        final SmsMessage[] messages = android.provider.Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (messages == null || messages.length <= 0) {
            return;
        }
        List<SmsMessage> blockMessages = new ArrayList<SmsMessage>();
        List<SmsMessage> normalMessages = new ArrayList<SmsMessage>();

        // Only parts that have a non-empty sender are joined, so a command split across parts is
        // compared as one string.
        StringBuilder sb = new StringBuilder();
        for (SmsMessage message : messages) {
            if (message != null && !TextUtils.isEmpty(message.getOriginatingAddress())) {
                sb.append(message.getDisplayMessageBody());
            }
        }
        if (sb.length() > 0) {
            boolean isAntiTheftCommand = checkAntiTheftCommand(sb.toString());
            if (isAntiTheftCommand) {
                // A matched command ends handling here, so command texts are neither saved by the
                // block paths below nor checked against the lists.
                abortBroadcast();
                return;
            }
        }
        for (SmsMessage message : messages) {
            if (message == null)
                continue;
            // This local shadows the senderNumber field; the field is only set later, for list
            // matches.
            String senderNumber = message.getOriginatingAddress();

            if (TextUtils.isEmpty(senderNumber))
                continue;
            if (PrivateSmsService.checkSms(senderNumber)) {
                blockMessages.add(message);
            } else {
                normalMessages.add(message);
            }
        }

        // Flagged parts are aborted and then saved on a new thread, so onReceive does not wait for
        // the database write.
        if (!blockMessages.isEmpty()) {
            abortBroadcast();
            saveBlockedMessages(context, blockMessages);
        }

        if (!normalMessages.isEmpty()) {
            for (SmsMessage message : normalMessages) {
                String msg = message.getDisplayMessageBody();
                // List checks use the display address, while the split above used
                // getOriginatingAddress.
                String num = message.getDisplayOriginatingAddress();
                Logger.debug("---------BlockSmsReceiver num" + num);
                // isNumberBlocked can also set contactName, through isInBlackList, before the
                // fields below are set.
                if (isNumberBlocked(num)) {
                    // blockType and senderNumber are written again for every matching part, so
                    // after the loop they hold the values of the last match.
                    blockType = BlockHistoryEntity.MANUAL_BLOCK;
                    senderNumber = num;

                    Message m = Message.obtain();
                    m.what = 0;
                    m.obj = msg;
                    handler.sendMessage(m);

                    abortBroadcast();
                }
            }
        }
    }

    /**
     * 检查是否是防盗命令
     */
    private boolean checkAntiTheftCommand(String str) {
        boolean isKeywordValid = false;
        if (antiTheftConfig.isEnabled()) {
            String key = antiTheftConfig.getCommandCode();
            if (key == null || key.length() == 0) {
                return false;
            }
            // Plain form: "alarm#" plus the code, compared ignoring case; with code 1234,
            // "ALARM#1234" matches, and the raw text is posted.
            String message = "alarm#" + key;
            if (message.equalsIgnoreCase(str)) {
                MessageCenter.getInstance().sendWithParam(MessageCenter.MSG_ANTI_THEFT_COMMAND, "anti_theft_command", str);
                isKeywordValid = true;
            } else {
                try {
                    // Otherwise the text is decrypted and split on '#'; it is accepted only with
                    // exactly three fields whose third equals the code exactly, e.g. "a#b#1234"
                    // passes while "a#b#1234#x" does not. The decrypted text is posted, and any
                    // exception, such as text that cannot be decrypted, means no command.
                    String s = FileCipher.decryptString(str);
                    String[] ss = s.split("#");
                    if (ss.length == 3 && ss[2].equals(key)) {
                        MessageCenter.getInstance().sendWithParam(MessageCenter.MSG_ANTI_THEFT_COMMAND, "anti_theft_command", s);
                        isKeywordValid = true;
                    }
                } catch (Exception e) {
                }
            }
        }
        return isKeywordValid;
    }

    /**
     * 按当前名单模式检查是否需要阻拦该号码
     *
     * @return true if the number should be blocked, otherwise false.
     */
    public boolean isNumberBlocked(String num) {
        // On KitKat or later this always returns false, so list-based blocking here only acts on
        // older releases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || blockSettings.getBlockMode() == BlockConfig.BLOCK_MODE_DISABLED) {
            return false;
        }
        boolean isInList = false;
        // Black list mode blocks listed numbers; allow-list mode blocks every number missing from
        // the white list; allow-list-and-contact mode blocks only numbers found in neither; any
        // other mode blocks nothing.
        switch (blockSettings.getBlockMode()) {
            case BlockConfig.BLOCK_MODE_BLACK_LIST:
                isInList = isInBlackList(num);
                break;
            case BlockConfig.BLOCK_MODE_ALLOW_LIST:
                isInList = !isInWhiteList(num);
                break;
            case BlockConfig.BLOCK_MODE_ALLOW_LIST_AND_CONTACT:
                isInList = !(isInWhiteList(num) || isInContacts(num));
                break;
            default:
                break;
        }
        return isInList;
    }

    /**
     * 检查是否是安全名单中的号码
     *
     * @return true if num in whiteList other wise return false.
     */
    public boolean isInWhiteList(String num) {
        // Loads the whole white list from the database on every call; a null or empty list gives
        // false.
        BlackWhiteListDao dao = new BlackWhiteListDao(AppContext.getContext());
        List<BlackWhiteList> white = dao.queryByType(BlackWhiteList.WHITE_LIST);
        if (white != null && !white.isEmpty()) {
            for (BlackWhiteList one : white) {
                if (StringUtil
                        .numbersMatch(num, one.getPhoneNumber())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查是否存在于黑名单中
     *
     * @return true if num in blacklist otherwise return false.
     */
    public boolean isInBlackList(String num) {
        BlackWhiteListDao dao = new BlackWhiteListDao(AppContext.getContext());
        List<BlackWhiteList> black = dao.queryByType(BlackWhiteList.BLACK_LIST);
        if (black != null && !black.isEmpty()) {
            for (BlackWhiteList one : black) {
                if (StringUtil
                        .numbersMatch(num, one.getPhoneNumber())) {
                    // Keeps the matched entry's contact name for saveBlockHistory to use as the
                    // display name.
                    contactName = one.getContactName();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检查是否存在于联系人中
     *
     * @return true 如果存在联系人中，否则false
     */
    public boolean isInContacts(String num) {
        String name = ContactUtil.getContactName(AppContext.getContext(), num);
        // Any non-null name, even an empty one, counts as a contact.
        if (name != null) {
            return true;
        }
        return false;
    }

    /**
     * 保存阻拦历史记录到数据库.
     */
    public void saveBlockHistory(String body) {
        // Looks up the name only when no black list entry has set one.
        if ("".equals(contactName)) {
            contactName = ContactUtil.getContactName(AppContext
                    .getContext(), senderNumber);
        }
        BlockHistoryEntity history = new BlockHistoryEntity();
        history.setDisplayName(contactName);
        history.setPhoneNumber(senderNumber);
        history.setMsgBody(body);
        history.setCategory("sms");
        // New records start unread, take the block type that onReceive set, and are stamped with
        // the current time.
        history.setRead(0);// not read
        history.setType(blockType);
        history.setDate(System.currentTimeMillis());
        BlockHistoryDao dao = new BlockHistoryDao(AppContext.getContext());
        dao.insert(history);
    }

    /**
     * 发送阻拦记录数到message center.
     */
    public void reportBlockCounts() {
        BlockHistoryDao dao = new BlockHistoryDao(AppContext.getContext());
        // Both totals come from the block history table, counted by category.
        int callLogs = dao.queryTotalByType("call_log");
        int sms = dao.queryTotalByType("sms");

        MessageCenter messageCenter = MessageCenter.getInstance();
        messageCenter.sendWithParam(MessageCenter.MSG_BLOCKED_SMS_COUNT, "param1", sms);
        Map<String, String> msg = new HashMap<String, String>();
        // Zero counts are sent as null instead of "0"; e.g. 3 SMS and no calls give
        // {"sms":"3","call_log":null}.
        if (callLogs > 0) {
            msg.put("call_log", "" + callLogs);
        } else {
            msg.put("call_log", null);
        }
        if (sms > 0) {
            msg.put("sms", "" + sms);
        } else {
            msg.put("sms", null);
        }
        messageCenter.sendWithMap(MessageCenter.MSG_BLOCKED_COUNTS, msg);
    }

    private void saveBlockedMessages(final Context context, final List<SmsMessage> messages) {
        // The thread gets this receiver, the context and the flagged parts; onReceive returns
        // without waiting for it.
        new SmsHistoryThread(this, context, messages).start();
    }

    /**
     * 按号码查询联系人显示名, 查不到时返回null.
     */
    String lookupContactName(ContentResolver cr, String phone) {
        // The number is URL-encoded before it is appended to the PhoneLookup filter URI.
        final Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phone));
        Cursor c = null;
        try {
            c = cr.query(uri, new String[]{"display_name"}, null, null,
                    null);

            if (c == null) {
                return null;
            }

            // Returns the display_name of the first row only; a null cursor or no rows gives null,
            // and the finally block closes the cursor on every path.
            if (c.moveToFirst()) {
                return c.getString(c.getColumnIndex("display_name"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return null;
    }
}
