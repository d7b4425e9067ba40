/*
 * Mirrors call state into static flags on its owning receiver. On ringing it sets isOutgoingCall,
 * clears callHandled and manualBlocked, stores the number on the owner and passes it to
 * blockNumber. On off-hook it sets callHandled, and on idle it calls handleCallEnd with the stored
 * number and callHandled.
 */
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
                if (BlockPhoneStaticReceiver.isOutgoingCall) {
                    Log.i("PhoneReceiver", "CALL IDLE");
                    owner.handleCallEnd(owner.pendingNumber, BlockPhoneStaticReceiver.callHandled);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (BlockPhoneStaticReceiver.isOutgoingCall) {
                    BlockPhoneStaticReceiver.callHandled = true;
                    Log.i("PhoneReceiver", "CALL IN ACCEPT :" + incomingNumber);
                }
                break;
            // The number is stored before blockNumber runs because the idle branch reads
            // pendingNumber later to report the same call. A second ringing event overwrites it.
            case TelephonyManager.CALL_STATE_RINGING:
                BlockPhoneStaticReceiver.isOutgoingCall = true;
                BlockPhoneStaticReceiver.callHandled = false;
                BlockPhoneStaticReceiver.manualBlocked = false;
                Log.i("PhoneReceiver", "CALL IN RINGING :" + incomingNumber);
                owner.pendingNumber = incomingNumber;
                owner.blockNumber(owner.pendingNumber);
                break;
        }
    }
}
