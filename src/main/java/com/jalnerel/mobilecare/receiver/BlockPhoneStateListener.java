/*
 * Tracks incoming call state for its owning receiver through three static flags on that receiver,
 * which every instance shares. Ringing resets the flags, records the number and asks the owner to
 * block it. Off-hook then marks the call as handled. Idle reports the end of the call together
 * with that handled flag.
 */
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
                // Idle can also arrive when no call was seen, so the end is reported only after
                // ringing has set isOutgoingCall.
                if (BlockPhoneReceiver.isOutgoingCall) {
                    Log.i("PhoneReceiver", "CALL IDLE");
                    owner.handleCallEnd(owner.pendingNumber, BlockPhoneReceiver.callHandled);
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (BlockPhoneReceiver.isOutgoingCall) {
                    BlockPhoneReceiver.callHandled = true;
                    Log.i("PhoneReceiver", "CALL IN ACCEPT :" + incomingNumber);
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                BlockPhoneReceiver.isOutgoingCall = true;
                BlockPhoneReceiver.callHandled = false;
                BlockPhoneReceiver.manualBlocked = false;
                Log.i("PhoneReceiver", "CALL IN RINGING :" + incomingNumber);
                owner.pendingNumber = incomingNumber;
                owner.blockNumber(owner.pendingNumber);
                break;
        }
    }
}
