/*
 * Button callback that starts importing call log and SMS records for the numbers it was built
 * with, through importCallLogAndSms.
 */
package com.jalnerel.mobilecare.helper;

import android.widget.Button;

import com.jalnerel.mobilecare.customview.ButtonCallback;

import java.util.List;

class ImportClickListener implements ButtonCallback {
    final PrivacyAddressBookHelper owner;
    final List numbers;

    ImportClickListener(PrivacyAddressBookHelper owner, List numbers) {
        this.owner = owner;
        this.numbers = numbers;
    }

    @Override
    public void onButtonClick(Button v) {
        this.owner.importCallLogAndSms(this.numbers);
    }
}
