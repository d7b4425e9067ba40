/*
 * EventBus listener that passes every received intent to its fragment's handleIntent; BaseFragment
 * creates one per fragment.
 */
package com.jalnerel.mobilecare.privacy;

import android.content.Intent;

import com.jalnerel.mobilecare.message.IntentListener;

class MessageReceiver implements IntentListener {
    final BaseFragment fragment;
    MessageReceiver(BaseFragment fragment) {
        this.fragment=fragment;
    }

    @Override
    public void onEvent(Intent intent) {
        fragment.handleIntent(intent);
    }
}
