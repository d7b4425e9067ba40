/*
 * Handles the confirm button of the manual-entry screen. It reads the typed phone number and
 * optional remark and wraps them in one list entry. It returns the entry to the caller in a set
 * under ImportNumberBase.EXTRA_NUMBERS and closes the screen.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.jalnerel.mobilecare.model.BlackWhiteList;
import com.jalnerel.mobilecare.util.StringUtils;

import java.util.HashSet;

class AddManuallyConfirmListener implements View.OnClickListener {

    final AddManuallyActivity activity;

    AddManuallyConfirmListener(AddManuallyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String phone = this.activity.phoneInput.getText().toString().trim();
        // An empty or all-blank number does nothing: no result is set and the screen stays open.
        if (!TextUtils.isEmpty(phone)) {
            BlackWhiteList entry = new BlackWhiteList();
            String remark = this.activity.remarkInput.getText().toString().trim();
            // A blank remark leaves the contact name unset rather than storing an empty string.
            if (!TextUtils.isEmpty(remark)) {
                entry.setContactName(remark);
            }

            // The entry is stamped with the current time in milliseconds, and the stored number is
            // the normalized form, not the raw input.
            entry.setmDate(System.currentTimeMillis());
            entry.setPhoneNumber(StringUtils.normalizePhone(phone));
            // A set is sent even for one entry, so the caller reads the same extra type that the
            // bulk import screens produce.
            HashSet entries = new HashSet();
            entries.add(entry);
            this.activity.intentData.putExtra(ImportNumberBase.EXTRA_NUMBERS, entries);
            // RESULT_OK tells the caller to read the set from the intent.
            this.activity.setResult(Activity.RESULT_OK, this.activity.intentData);
            this.activity.finish();
        }

    }
}
