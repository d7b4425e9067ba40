package com.jalnerel.mobilecare.receiver;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class BlockPhoneStateListener extends PhoneStateListener {
    final BlockPhoneReceiver owner;

    BlockPhoneStateListener(BlockPhoneReceiver owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (BlockPhoneReceiver.incomingCall) {
                    Log.i("PhoneReceiver", "CALL IDLE");
                    owner.handleCallIdle(owner.incomingNumber, BlockPhoneReceiver.callAccepted);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (BlockPhoneReceiver.incomingCall) {
                    BlockPhoneReceiver.callAccepted = true;
                    Log.i("PhoneReceiver", "CALL IN ACCEPT :" + incomingNumber);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                BlockPhoneReceiver.incomingCall = true;
                BlockPhoneReceiver.callAccepted = false;
                BlockPhoneReceiver.blocked = false;
                Log.i("PhoneReceiver", "CALL IN RINGING :" + incomingNumber);
                owner.incomingNumber = incomingNumber;
                owner.onIncomingCall(owner.incomingNumber);
                break;
        }
    }
}
