/*
 * Watches the SMS content provider and turns recent SMS anti-theft commands into app events, and
 * runs remote location lookups for a phone number. onServiceCreate registers SmsObserver. On each
 * change, the observer reads only the newest message. An incoming unread message goes to
 * handleSmsCommand, which checks it against the stored password and broadcasts it through
 * MessageCenter. A sent message that looks like a command broadcasts a send-success event.
 * requestLocation stores a pending record, notifies listeners, then polls the server on its own
 * thread and updates that record when done.
 */
package com.jalnerel.mobilecare.security.antitheft.services;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import antitheft.AntiTheftSettings;
import antitheft.LocationRecordStore;

import com.jalnerel.mobilecare.framework.api.ApiParamsRequest;
import com.jalnerel.mobilecare.framework.service.BaseServiceModule;
import com.jalnerel.mobilecare.framework.service.MobileCareService;
import com.jalnerel.mobilecare.framework.util.AppContextHolder;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.security.antitheft.model.GetPhoneLocationParamEntity;
import com.jalnerel.mobilecare.security.antitheft.model.LocationInfo;
import com.jalnerel.mobilecare.slidemenu.pl.helper.EmailMaskUtil;

import org.json.JSONObject;

/**
 * Both the observer and handleSmsCommand read the same settings instance, so enabling protection
 * or changing the password takes effect on the next SMS change without re-registering.
 */
public class AntiTheftService extends BaseServiceModule {

    /**
     * 最长定位等待时间：2分钟
     */
    private static final int LOCATION_TIMEOUT_MS = 120 * 1000;

    private AntiTheftSettings settings = new AntiTheftSettings();

    @Override
    public void onServiceCreate(MobileCareService ctx) {
        // notifyForDescendants is true, so changes under sub-URIs of the SMS provider also fire
        // onChange. The Handler binds to the looper of the thread calling onServiceCreate, and
        // onChange runs there.
        ctx.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
                new SmsObserver(new Handler()));
    }

    /**
     * 监听短信数据库的变化
     */
    private class SmsObserver extends ContentObserver {
        SmsObserver(Handler h) {
            super(h);
        }

        @Override
        public void onChange(boolean selfChange) {
            DebugLog.info("sms", "onChange  " + selfChange);
            Cursor cursor = null;
            try {
                // The sort string carries "limit 1", so the cursor holds at most the single newest
                // message by date.
                cursor = AppContextHolder.getContext().getContentResolver().
                        query(Uri.parse("content://sms"), null, null, null, "date DESC limit 1");
                if (cursor == null) {
                    return;
                }

                while (cursor.moveToNext()) {
                    String address = cursor.getString(cursor.getColumnIndex("address"));
                    String subject = cursor.getString(cursor.getColumnIndex("subject"));
                    String body = cursor.getString(cursor
                            .getColumnIndex("body"));
                    long time = cursor.getLong(cursor.getColumnIndex("date"));
                    int type = cursor.getInt(cursor.getColumnIndex("type"));
                    DebugLog.trace("Sms Check and location 查询到的正在发送的短信："
                            + ("发送地址：" + address + "\n标题：" + subject + "\n时间：" + time));
                    DebugLog.debug("sms", "type = " + type);
                    // Only messages dated within the last minute count. For example, a message
                    // stamped 30000 ms ago passes. One stamped in the future gives a negative
                    // value and is skipped.
                    long elapsed = System.currentTimeMillis() - time;
                    DebugLog.log("currentTimeMillis " + System.currentTimeMillis());
                    DebugLog.log("time " + time);
                    if (elapsed <= 60000
                            && elapsed >= 0) {
                        DebugLog.log("within 1 min");
                        // In the standard Telephony SMS columns, type 1 is an inbox message and
                        // type 2 is a sent message.
                        if (type == 1) {
                            int read = cursor
                                    .getInt(cursor.getColumnIndex("read"));
                            DebugLog.debug("sms", "read = " + read);
                            // Only unread incoming messages are treated as possible commands.
                            if (read == 0) {
                                handleSmsCommand(body);
                            }

                        } else if (type == 2 && isCommandMessage(body)) {
                            // 判断该条短信是否为指令，如果是，发送一条发送成功的消息
                            DebugLog.log("COMMAND_SEND_SUCCESS");
                            MessageCenter.getInstance()
                                    .sendMessage("com.jalnerel.mobilecare.event.command_send_success");
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure, such as a missing column or a decode error, is logged here. The
                // cursor is still closed in finally.
                DebugLog.info("sms Exception0", e.toString());
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            super.onChange(selfChange);
        }

        /**
         * Reports whether a sent message looks like a command, without checking the password. It
         * accepts a plain "alarm#" prefix. Otherwise it decodes the text and needs exactly three
         * '#'-separated parts with the middle one equal to "loction", "wipe" or "alarm". For
         * example, decoded "x#wipe#1234" gives three parts with "wipe" in the middle, so it
         * returns true.
         */
        private boolean isCommandMessage(String content) {
            if (!settings.isEnabled()) {
                return false;
            }
            if (content.startsWith("alarm#")) {
                return true;
            } else {
                try {

                    String originContent = EmailMaskUtil.decode(content);
                    DebugLog.trace("Sms Check and location SMS_outbox_解密后的短信：");
                    String[] split = originContent.split("#");
                    if (split.length == 3 && ("loction".equals(split[1]) || "wipe".equals(split[1]) || "alarm".equals(split[1]))) {
                        return true;
                    }
                } catch (Exception e) {
                    // 无法解码，不是指令
                }
            }

            return false;
        }
    }

    /**
     * Returns false when protection is off or no password is set. A plain command matches
     * "alarm#"+password case-insensitively: with password "1234", "ALARM#1234" matches, and the
     * raw text is sent as the event extra. Otherwise the text is decoded and must have exactly
     * three parts with the third equal to the password, case-sensitive. In that case the decoded
     * text is sent as the extra.
     */
    private boolean handleSmsCommand(String commandContent) {
        DebugLog.debug("sms", "antitheftReceivecmd +++++++++++++++++++  ");
        if (!settings.isEnabled()) {
            return false;
        }

        String pass = settings.getPassword();
        if (pass == null || pass.length() == 0) {
            return false;
        }

        if (("alarm#" + pass).equalsIgnoreCase(commandContent)) {
            MessageCenter.getInstance()
                    .sendMessageWithExtra("com.jalnerel.mobilecare.event.anti_theft_change", "anti_theft_command", commandContent);
            return true;
        } else { // 如果字符串不匹配，再次尝试解码判断
            try {
                String originContent = EmailMaskUtil.decode(commandContent);

                DebugLog.trace("Sms Check and location receive SMS_inbox_解密后的短信：");
                String[] split = originContent.split("#");
                if (split.length == 3 && split[2].equals(pass)) {
                    DebugLog.trace("Sms Check and location receive SMS_inbox_解密后的短信：send(SystemMessage.ANTI_THEFT_CHANGE)");
                    MessageCenter.getInstance()
                            .sendMessageWithExtra("com.jalnerel.mobilecare.event.anti_theft_change", "anti_theft_command", originContent);
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                // A decode failure is only printed, and the method falls through to return false.
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean handleIntent(Intent intent) {
        return false;
    }

    @Override
    public void onServiceDestroy() {

    }

    /**
     * 发起定位请求
     */
    public static void requestLocation(final LocationInfo locationInfo) {

        LocationRecordStore.getInstance(AppContextHolder.getContext()).addRecord(locationInfo);
        MessageCenter.getInstance()
                .sendMessage("com.jalnerel.mobilecare.event.location_result");

        new Thread(new Runnable() {
            @Override
            public void run() {
                LocationRecordStore locationRecordStore = LocationRecordStore.getInstance(AppContextHolder.getContext());
                long reqStartTime = System.currentTimeMillis();
                String location = "";
                boolean success = false;

                try {
                    // The first query waits 15 s. After that, each failed attempt waits 5 s before
                    // the next.
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 该循环每5秒查询一次，直到查询到结果或者超时
                while (true) {
                    /**
                     * 轮询定位信息
                     */
                    if (System.currentTimeMillis() - reqStartTime > LOCATION_TIMEOUT_MS) {
                        break;
                    }
                    ApiParamsRequest paramsRequest = new ApiParamsRequest(50000);
                    GetPhoneLocationParamEntity paramEntity = new GetPhoneLocationParamEntity();
                    paramEntity.phone = locationInfo.getLoc_phone();
                    try {
                        String locationResultStr = paramsRequest.postExecute(paramEntity);
                        // An empty response or a parse exception leaves success false, and the
                        // loop retries after the 5 s wait.
                        if (!TextUtils.isEmpty(locationResultStr)) {
                            JSONObject result = new JSONObject(locationResultStr);
                            location = result.getString("location");
                            success = true;
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // The server's "location" maps to a status. Empty gives status 1 with no result
                // text. "1" and "2" give status 1 with fixed messages. Any other string is taken
                // as the location with status 0. On timeout, location is still "", so the result
                // is set to "" with status 1.
                if (success) {
                    if (TextUtils.isEmpty(location)) {
                        locationInfo.setLoc_status(1);
                    } else if (location.equals("1")) {
                        locationInfo.setLoc_result("无法定位");
                        locationInfo.setLoc_status(1);
                    } else if (location.equals("2")) {
                        locationInfo.setLoc_result("丢失手机没开启定位服务");
                        locationInfo.setLoc_status(1);
                    } else {
                        locationInfo.setLoc_result(location);
                        locationInfo.setLoc_status(0);
                    }
                } else {
                    locationInfo.setLoc_status(1);
                    locationInfo.setLoc_result(location);
                }

                // The record is looked up by phone number, so the result lands on the entry added
                // at the start of requestLocation.
                locationRecordStore.updateRecord(locationInfo.getLoc_phone(), locationInfo.getLoc_status(), locationInfo.getLoc_result());
                MessageCenter.getInstance().sendMessage("com.jalnerel.mobilecare.event.location_result");

            }
        }).start();

    }
}
