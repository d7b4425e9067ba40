/*
 * Branch service that, while alive, registers receivers for phone-state changes and incoming SMS
 * on the owning service, then removes them and cancels its notification on destroy. Branch
 * messages passed to it are only logged.
 */
package com.jalnerel.mobilecare.service;

import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.jalnerel.mobilecare.receiver.BlockCallReceiver;
import com.jalnerel.mobilecare.receiver.BlockSmsReceiver;
import com.jalnerel.mobilecare.statusbar.BlockNotification;
import com.jalnerel.mobilecare.util.Logger;

public class BlockBranchService extends BaseBranchService {

    private MobileCareService mMobileCareService;

    private BlockCallReceiver mBlockCallReceiver = new BlockCallReceiver();
    private BlockSmsReceiver mBlockSmsReceiver = new BlockSmsReceiver();
    private BlockNotification mBlockNotification;

    @Override
    public void onCreate(MobileCareService service) {
        // Kept as the Context for both registering and unregistering, which must go through the
        // same service.
        mMobileCareService = service;
        initReceiver();
        // Created after the receivers are registered; unRegisterReceiver tolerates it being null.
        mBlockNotification = new BlockNotification(mMobileCareService);
    }

    private void initReceiver() {
        // Register the call block receiver.
        IntentFilter callFilter = new IntentFilter();
        callFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Maximum priority puts this receiver ahead of lower-priority ones when the broadcast is
        // delivered in order.
        callFilter.setPriority(Integer.MAX_VALUE);
        mMobileCareService.registerReceiver(mBlockCallReceiver, callFilter);
        Logger.d("---------register blockcall receiver" + mBlockCallReceiver);

        // Register the sms block receiver.
        IntentFilter smsFilter = new IntentFilter();
        smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        smsFilter.setPriority(Integer.MAX_VALUE);
        mMobileCareService.registerReceiver(mBlockSmsReceiver, smsFilter);
        Logger.d("---------register blocksms receiver" + mBlockSmsReceiver);
    }

    private void unRegisterReceiver() {
        // unregisterReceiver throws if a receiver is not registered, so this relies on onCreate
        // having run.
        mMobileCareService.unregisterReceiver(mBlockSmsReceiver);
        mMobileCareService.unregisterReceiver(mBlockCallReceiver);
        if (mBlockNotification != null) {
            mBlockNotification.cancel();
        }
    }

    @Override
    public boolean onMessageRecv(Intent intent) {
        String action = intent.getAction();
        Logger.d("----action:" + action);
        // Never handles the intent: false for every action.
        return false;
    }

    @Override
    public void onDestroy() {
        unRegisterReceiver();
    }
}
