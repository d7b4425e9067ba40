/*
 * Turns a list of received SmsMessage objects into ShortMessageInfo records on a background
 * thread. The whole batch then goes to PrivateSmsService in one call. Sender names come from the
 * owning receiver's contact lookup.
 */
package com.jalnerel.mobilecare.receiver;

import android.content.ContentResolver;
import android.content.Context;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.jalnerel.mobilecare.model.ShortMessageInfo;
import com.jalnerel.mobilecare.service.PrivateSmsService;

import java.util.ArrayList;
import java.util.List;

class SmsHistoryThread extends Thread {
    final Context context;
    /**
     * This is a raw list, and run casts every element to SmsMessage, so an element of any other
     * type throws.
     */
    final List messages;
    final BlockSmsStaticReceiver outer;

    public SmsHistoryThread(BlockSmsStaticReceiver receiver, Context c,
                            List msgList) {
        super();
        outer = receiver;
        this.context = c;
        messages = msgList;
    }

    @Override
    public void run() {
        ContentResolver resolver = context.getContentResolver();
        List<ShortMessageInfo> smsInfos = new ArrayList<ShortMessageInfo>();
        for (Object obj : messages) {
            SmsMessage message = (SmsMessage) obj;
            ShortMessageInfo smsInfo = new ShortMessageInfo();
            smsInfo.address = message.getOriginatingAddress();
            smsInfo.person = outer.lookupContactName(resolver, smsInfo.address);
            // When no contact name is found, the sender's number is used as the display name.
            if (TextUtils.isEmpty(smsInfo.person))
                smsInfo.person = smsInfo.address;
            smsInfo.body = message.getMessageBody();
            smsInfo.type = 1;
            smsInfo.service_center = message.getServiceCenterAddress();
            // The date is the clock time when this thread processes the message, not a timestamp
            // read from the SMS.
            smsInfo.date = System.currentTimeMillis();
            smsInfo.read = 0;
            smsInfo.protocol = 0;
            smsInfo.status = -1;
            smsInfos.add(smsInfo);
        }
        PrivateSmsService.tryMoveSmsToPrivate(smsInfos);
    }
}
