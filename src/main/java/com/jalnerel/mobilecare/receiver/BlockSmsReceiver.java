/*
 * Screens incoming SMS. An anti-theft command is recognised first and stops the broadcast;
 * otherwise each part is routed by its sender. Parts from senders that PrivateSmsService holds go
 * to an SmsHistoryThread built around a new BlockSmsStaticReceiver. The remaining parts are
 * checked against the block mode, and the bodies of blocked ones are posted to smsHandler.
 * currentNumber, contactName and blockType carry the sender's details from onReceive to
 * saveBlockHistory.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;

import com.jalnerel.mobilecare.config.AntiTheftConfig;
import com.jalnerel.mobilecare.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.dao.BlockHistoryDao;
import com.jalnerel.mobilecare.dao.BlockConfig;
import com.jalnerel.mobilecare.helper.FileCipher;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.jalnerel.mobilecare.service.PrivateSmsService;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.ContactUtil;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockSmsReceiver extends BroadcastReceiver {

    private AntiTheftConfig antiTheftConfig = new AntiTheftConfig();
    /**
     * Sender of the latest blocked message; saveBlockHistory records this number, because the
     * handler message carries only the body.
     */
    private String currentNumber = "";
    private String contactName = "";
    private int blockType = BlockHistoryEntity.MANUAL_BLOCK;
    private BlockConfig blockConfig = new BlockConfig();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(action)) {
            return;
        }

        // getMessagesFromIntent rebuilds the message parts from the intent; when there are none,
        // there is nothing to do.
        SmsMessage[] msgs = android.provider.Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (msgs == null || msgs.length <= 0) {
            return;
        }

        ArrayList<SmsMessage> otherMessages = new ArrayList<SmsMessage>();
        ArrayList<SmsMessage> mobileMessages = new ArrayList<SmsMessage>();

        // The bodies of every non-null part that has a sender are joined in order, so a command
        // split across parts is tested as a whole. Example: parts "alarm#12" and "34" give
        // "alarm#1234".
        StringBuilder fullMessage = new StringBuilder();
        for (SmsMessage sms : msgs) {
            if (sms != null) {
                String number = sms.getOriginatingAddress();
                if (number == null || number.length() == 0) {
                    continue;
                }
                String body = sms.getDisplayMessageBody();
                fullMessage.append(body);
            }
        }

        if (fullMessage.length() > 0) {
            if (handleAntiTheftCommand(fullMessage.toString())) {
                // A recognised command is consumed: the broadcast is aborted, and neither the
                // private handling nor the block handling runs.
                abortBroadcast();
                return;
            }
        }

        for (SmsMessage sms : msgs) {
            if (sms == null) {
                continue;
            }
            String number = sms.getOriginatingAddress();
            if (number == null || number.length() == 0) {
                continue;
            }

            // Only senders that PrivateSmsService does not hold as private go through the block
            // check below.
            if (PrivateSmsService.checkSms(number)) {
                mobileMessages.add(sms);
            } else {
                otherMessages.add(sms);
            }
        }

        if (!mobileMessages.isEmpty()) {
            // Private senders' messages are kept from the inbox and moved to the private store, as
            // BlockSmsStaticReceiver does while the service is down.
            abortBroadcast();
            // Each private batch gets its own thread.
            new SmsHistoryThread(new BlockSmsStaticReceiver(), context, mobileMessages).start();
        }

        if (!otherMessages.isEmpty()) {
            for (SmsMessage sms : otherMessages) {
                String body = sms.getDisplayMessageBody();
                String number = sms.getDisplayOriginatingAddress();
                Logger.e("---------BlockSmsReceiver num" + number);
                // No earlier sender's name is kept for this one's history record.
                contactName = "";
                // From API 19 on shouldBlock always returns false, so this path blocks messages
                // only on older releases.
                if (shouldBlock(number)) {
                    blockType = BlockHistoryEntity.MANUAL_BLOCK;
                    currentNumber = number;
                    // Only the body travels with the message; the number stays in currentNumber.
                    Message handlerMsg = smsHandler.obtainMessage(0, body);
                    handlerMsg.sendToTarget();
                    abortBroadcast();
                }
            }
        }
    }

    /**
     * Built around this receiver, so it can reach the fields that saveBlockHistory reads.
     */
    Handler smsHandler = new BlockSmsHandler(this);

    /**
     * Returns true only when anti-theft is on with a non-empty command code, and the message is
     * either "alarm#" plus the code (compared case-insensitively) or decrypts through FileCipher
     * to exactly three '#'-separated parts whose last part equals the code exactly. Example: with
     * code 1234, "ALARM#1234" is accepted. The matching text, raw or decrypted, is sent as
     * ANTI_THEFT_COMMAND.
     */
    private boolean handleAntiTheftCommand(String message) {
        boolean found = false;
        if (antiTheftConfig.isEnabled()) {
            String command = antiTheftConfig.getCommandCode();
            if (command == null || command.length() == 0) {
                return false;
            }

            String normalized = "alarm#" + command;
            if (normalized.equalsIgnoreCase(message)) {
                MessageCenter.getInstance().send(MessageCenter.ANTI_THEFT_COMMAND, "anti_theft_command", message);
                found = true;
            } else {
                // A body that fails to decrypt is not treated as a command; the exception is
                // swallowed and found stays false.
                try {
                    // an encrypted command has three '#'-separated parts, the last one being the command code
                    String decryptBody = FileCipher.decryptString(message);
                    String[] decryptbodyArray = decryptBody.split("#");
                    if (decryptbodyArray.length == 3 && decryptbodyArray[2].equals(command)) {
                        MessageCenter.getInstance().send(MessageCenter.ANTI_THEFT_COMMAND, "anti_theft_command", decryptBody);
                        found = true;
                    }
                } catch (Exception e) {

                }
            }
        }
        return found;
    }

    /**
     * Returns false from API 19 on, and also while blocking is disabled. Otherwise it follows the
     * block mode: listed numbers only, everything off the white list, or everything off the white
     * list that is also not a contact. Example: in ALLOW_LIST mode with an empty white list, every
     * sender is blocked.
     */
    public boolean shouldBlock(String number) {
        boolean block = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return false;
        }

        if (blockConfig.getBlockMode() == BlockConfig.BLOCK_MODE_DISABLED) {
            return false;
        }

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
     * Also stores the matched entry's name in contactName for the history record.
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
     * The same scan over the white list; contactName is left alone.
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
     * True when ContactUtil finds any name for the number.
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
     * Records the message under currentNumber; when no black-list name was found, the name is
     * looked up in contacts. Each call inserts one unread sms record.
     */
    public void saveBlockHistory(String body) {
        Context ctx = AppContext.getContext();
        if ("".equals(contactName)) {
            contactName = ContactUtil.getContactName(ctx, currentNumber);
        }
        BlockHistoryEntity entity = new BlockHistoryEntity();
        entity.setDisplayName(contactName);
        entity.setPhoneNumber(currentNumber);
        entity.setMsgBody(body);
        entity.setCategory("sms");
        entity.setRead(0);
        entity.setType(blockType);
        entity.setDate(System.currentTimeMillis());
        BlockHistoryDao dao = new BlockHistoryDao(ctx);
        dao.insert(entity);
    }

    /**
     * Sends the raw sms total as SMS_BLOCK_COUNT, zero included, then sends both totals as
     * BLOCK_COUNTS with zero or less mapped to null. Example: 2 blocked calls and 0 blocked
     * messages give SMS_BLOCK_COUNT 0, then call_log "2" and sms null.
     */
    public void notifyBlockCounts() {
        BlockHistoryDao dao = new BlockHistoryDao(AppContext.getContext());
        MessageCenter center = MessageCenter.getInstance();
        Map<String, String> values = new HashMap<String, String>();
        int calls = dao.queryTotalByType("call_log");
        if (calls > 0) {
            values.put("call_log", calls + "");
        } else {
            values.put("call_log", null);
        }
        int smss = dao.queryTotalByType("sms");
        center.send(MessageCenter.SMS_BLOCK_COUNT, "param1", smss);
        if (smss > 0) {
            values.put("sms", smss + "");
        } else {
            values.put("sms", null);
        }
        center.send(MessageCenter.BLOCK_COUNTS, values);
    }

}
