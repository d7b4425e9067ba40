/*
 * Caps the feedback text at a maximum length. When an edit goes past the limit, the text is cut
 * back and the cursor kept in range. A too-long toast shows at most once every three seconds.
 * After every change the activity re-checks whether submit is enabled.
 */
package com.jalnerel.mobilecare.activity;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

class FeedbackLengthWatcher implements TextWatcher {
    final FeedbackActivity activity;
    private int maxLength;
    private EditText editText;
    private long lastToastTime;

    public FeedbackLengthWatcher(FeedbackActivity activity, int length,
                                 EditText editText) {
        this.activity = activity;
        maxLength = length;
        this.editText = editText;
        lastToastTime = 0;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.updateSubmitState();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Editable editable = editText.getText();
        int len = editable.length();
        // Example with maxLength 10: pasting up to 14 characters keeps the first 10. setText calls
        // this watcher again, but 10 is not over the limit, so that nested call does nothing.
        if (len > maxLength) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            // truncated string
            String newStr = str.substring(0, maxLength);
            editText.setText(newStr);
            // setText replaces the text content, so the Editable is fetched again before the
            // selection is moved.
            editable = editText.getText();

            // new length
            int newLen = editable.length();
            // The toast shows only when the cursor sat past the cut point; a cursor already inside
            // the kept text stays put with no toast.
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
                long currentTime = System.currentTimeMillis();
                // lastToastTime starts at 0, so the first overflow always shows the toast.
                if (currentTime - lastToastTime > 3000) {
                    lastToastTime = currentTime;
                    activity.showToast(activity.formatString("feedback_input_too_length_tips", maxLength));
                }
            }
            // set cursor at end
            Selection.setSelection(editable, selEndIndex);
        }
    }
}
