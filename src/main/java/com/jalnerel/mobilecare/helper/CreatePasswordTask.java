/*
 * Creates a stored password off the main thread while a non-cancelable loading dialog is shown.
 * onPreExecute shows the dialog; doInBackground hashes the first argument with Md5Util and inserts
 * a PasswordInfo through PrivacyLockerStore; onPostExecute hides the dialog and passes either the
 * saved PasswordInfo or an error text to the PasswordCallback.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.Md5Util;

public class CreatePasswordTask extends BackgroundTask<String, Integer, Boolean> {
    private Activity activity;
    private LoadingIndicator dialogHolder;
    private PasswordCallback callback;
    private MessageDialog dialog;

    /**
     * Written on the background thread and read in onPostExecute, which hands it to
     * onPasswordCreated only on success.
     */
    private PasswordInfo passwordInfo;

    public CreatePasswordTask(Activity activity, PasswordCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(String... values) {
        // Expects at least one argument; only the first is used.
        String password = values[0];
        passwordInfo = new PasswordInfo();
        passwordInfo.mPassword = Md5Util.md5Hex(password);
        if (passwordInfo.mPassword == null) {
            return false;
        }
        // A negative id means the insert failed; otherwise the id is copied into the info object
        // given to the callback.
        long passwordId = PrivacyLockerStore.getInstance().insertPasswordInfo(passwordInfo);
        if (passwordId >= 0L) {
            passwordInfo.mId = passwordId;
            return true;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        dismissDialog();
        if (aBoolean)
            callback.onPasswordCreated(passwordInfo);
        else
            callback.onPasswordError(StringResources.getString("create_password_error"));
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showDialog();
    }

    private void dismissDialog() {
        // Hides nothing when the activity is gone or finishing, since the dialog belongs to that
        // activity.
        if (activity == null || activity.isFinishing())
            return;
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
        if (dialogHolder != null) {
            dialogHolder.hide();
        }
    }

    private void showDialog() {
        dialog = new MessageDialog(activity, R.layout.loading_dialog);
        View rootView = dialog.getRootView();
        dialogHolder = new LoadingIndicator(rootView);

        dialog.setCancelable(false);
        dialog.show();
        dialogHolder.show();
    }
}
