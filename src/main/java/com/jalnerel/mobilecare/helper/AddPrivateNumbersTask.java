/*
 * Adds a list of phone numbers to the private-number store on a background thread, with the owning
 * helper's progress dialog shown meanwhile. Each number is stored under its contact name, or under
 * the number itself when no name is found. The numbers that were stored are then handed to the
 * helper's success dialog.
 */
package com.jalnerel.mobilecare.helper;

import android.text.TextUtils;

import com.jalnerel.mobilecare.storage.PrivateDataDatabase;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.MediaUtils;

import java.util.ArrayList;
import java.util.List;

class AddPrivateNumbersTask extends BackgroundTask<Void, Void, ArrayList<String>> {
    final PrivacyAddressBookHelper owner;
    final List numbers;

    AddPrivateNumbersTask(PrivacyAddressBookHelper owner, List numbers) {
        this.owner = owner;
        this.numbers = numbers;
    }

    @Override
    protected void onPreExecute() {
        this.owner.showProgress(StringResources.getString("privacy_add_private_phone_number"));
    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        ArrayList<String> items = new ArrayList<String>();
        final PrivateDataDatabase db = PrivateDataDatabase.getInstance();
        // The list is raw, so the cast assumes every element is a String; any other element fails
        // here with a ClassCastException.
        for (String address : (List<String>) this.numbers) {
            String name = MediaUtils.getContactName(address);
            if (TextUtils.isEmpty(name))
                name = address;
            long id = db.addOrUpdateItem(this.owner.passwordInfo, address, name, null);
            // A returned id of 0 counts as a failed write, so that number is left out of the
            // result.
            if (id != 0L) {
                items.add(address);
            }
        }
        return items;
    }

    @Override
    protected void onPostExecute(ArrayList<String> result) {
        this.owner.dismissProgress();
        if (this.owner.isEmptyCollection(result)) {
            this.owner.onAddFinished(false);
        } else {
            this.owner.onAddFinished(true);
            // changed is only set when at least one number was stored; a wholly failed add leaves
            // it untouched.
            this.owner.changed = true;
            this.owner.showAddSuccessDialog(result);
        }
    }
}
