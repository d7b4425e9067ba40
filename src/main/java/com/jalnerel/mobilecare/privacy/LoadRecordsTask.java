/*
 * Loads the private call-log or SMS entries for the fragment's phone number. It then switches the
 * fragment between its list and its empty-state text. BackgroundTask drives the three callbacks:
 * optional loading UI first, then the database query, then the display update, and finally the
 * fragment's onRecordsLoaded hook.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;

import com.jalnerel.mobilecare.storage.CallLogSmsEntry;
import com.jalnerel.mobilecare.storage.PrivateDataDatabase;
import com.jalnerel.mobilecare.util.BackgroundTask;

import java.util.List;

class LoadRecordsTask extends BackgroundTask<Void, Void, List<CallLogSmsEntry>> {
    final PrivacyRecordFragment fragment;
    final boolean showLoading;

    LoadRecordsTask(PrivacyRecordFragment fragment, boolean showLoading) {
        this.fragment = fragment;
        this.showLoading = showLoading;
    }

    @Override
    protected void onPreExecute() {
        if (showLoading) {
            fragment.beginLoading();
        }
    }

    @Override
    protected List<CallLogSmsEntry> doInBackground(Void... params) {
        final PrivateDataDatabase manager = PrivateDataDatabase.getInstance();

        // dataType 1 queries getCallRecordsType1 and 2 queries getCallRecordsType2. Any other
        // value yields null.
        if (fragment.dataType == 1) {
            return manager.getCallRecordsType1(fragment.passwordInfo, fragment.phoneNumber);
        } else if (fragment.dataType == 2) {
            return manager.getCallRecordsType2(fragment.passwordInfo, fragment.phoneNumber);
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<CallLogSmsEntry> entryList) {
        // endLoading runs even when showLoading was false, so every reload also exits edit mode.
        fragment.endLoading();
        fragment.adapter.replaceItems(entryList);
        // The decision uses the adapter's item count after replacement. With zero rows the text
        // shows the call-log tip for dataType 1 and the SMS tip for any other value.
        if (fragment.adapter.getItemCount() <= 0) {
            fragment.recyclerView.setVisibility(View.GONE);
            fragment.emptyText.setVisibility(View.VISIBLE);
            if (fragment.dataType == 1) {
                fragment.emptyText.setText(fragment.getLocalString("privacy_no_calllog_tips"));
            } else {
                fragment.emptyText.setText(fragment.getLocalString("privacy_no_sms_tips"));
            }
        } else {
            fragment.recyclerView.setVisibility(View.VISIBLE);
            fragment.emptyText.setVisibility(View.GONE);
        }
        fragment.onRecordsLoaded(entryList);
    }
}
