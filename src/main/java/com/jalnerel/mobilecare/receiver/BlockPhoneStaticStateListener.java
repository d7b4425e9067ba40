package com.jalnerel.mobilecare.receiver;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

class BlockPhoneStaticStateListener extends PhoneStateListener {
    final BlockPhoneStaticReceiver owner;

    BlockPhoneStaticStateListener(BlockPhoneStaticReceiver owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (BlockPhoneStaticReceiver.incomingCall) {
                    Log.i("PhoneReceiver", "CALL IDLE");
                    owner.handleCallIdle(owner.incomingNumber, BlockPhoneStaticReceiver.callAccepted);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (BlockPhoneStaticReceiver.incomingCall) {
                    BlockPhoneStaticReceiver.callAccepted = true;
                    Log.i("PhoneReceiver", "CALL IN ACCEPT :" + incomingNumber);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                BlockPhoneStaticReceiver.incomingCall = true;
                BlockPhoneStaticReceiver.callAccepted = false;
                BlockPhoneStaticReceiver.blocked = false;
                Log.i("PhoneReceiver", "CALL IN RINGING :" + incomingNumber);
                owner.incomingNumber = incomingNumber;
                owner.onIncomingCall(owner.incomingNumber);
                break;
        }
    }
}
