/*
 * Either stores a new privacy hint and answer or changes the lock password in PrivacyLockerStore,
 * then reports to a PasswordResetListener. onPreExecute shows a non-cancelable progress dialog.
 * doInBackground encrypts or hashes the input and writes it to the database. onPostExecute hides
 * the dialog and calls onPasswordReset with the updated PasswordInfo or onResetFailed with a
 * localized message. onError logs the exception and reports a failure through onPostExecute.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.Md5Util;

public class ResetPasswordTask extends BackgroundTask<String, Integer, Boolean> {
    /**
     * When true, execute must get the hint at strings[0] and the answer at strings[1]. When false,
     * strings[0] is the new password.
     */
    private boolean resetPrivacy;
    private PasswordResetListener callback;
    private PasswordInfo passwordInfo;
    private Activity activity;

    private MessageDialog progressDialog;
    private LoadingIndicator progressHelper;

    public ResetPasswordTask(Activity activity, PasswordResetListener callback, boolean resetPrivacy, PasswordInfo passwordInfo) {
        this.activity = activity;
        this.callback = callback;
        this.passwordInfo = passwordInfo;
        this.resetPrivacy = resetPrivacy;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        if (resetPrivacy) {//如果是重启隐私设置
            //save new hint and answer
            String hint = FileCipher.encryptString(strings[0]);
            // The hint is encrypted with FileCipher so it can be read back. The answer is stored
            // only as an MD5 hex digest, so it can be checked but not recovered. A null from
            // either step returns false before anything is written.
            if (hint == null) {
                return false;
            }

            String answer = Md5Util.md5Hex(strings[1]);
            if (answer == null) {
                return false;
            }

            ContentValues values = new ContentValues();
            values.put("b", hint);
            values.put("c", answer);
            // passwordInfo is changed only after the row update succeeds, so on failure the
            // in-memory copy still matches the database.
            boolean ok = PrivacyLockerStore.getInstance().updatePasswordRow(values, passwordInfo.mId);
            if (ok) {
                passwordInfo.mB = hint;
                passwordInfo.mC = answer;
                return true;
            } else {
                return false;
            }
        } else {
            // The new password is stored only as its MD5 hex digest.
            String password = Md5Util.md5Hex(strings[0]);
            if (password == null) {
                return false;
            }

            // Passes the old hash, the new hash and the row id. Only a true result is copied into
            // passwordInfo.
            boolean needInvalidate = PrivacyLockerStore.getInstance().changePassword(passwordInfo.mPassword, password, passwordInfo.mId);
            if (needInvalidate) {
                passwordInfo.mPassword = password;
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onError(Exception e) {
        PrivacyLockerStore.writeLog("reset privacy password error:\r\n" + Logger.stackTraceToString(e));
        // Reuses onPostExecute so an exception also hides the dialog and calls onResetFailed.
        this.onPostExecute(false);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dismissProgress();
        // doInBackground returns a non-null Boolean on every path, so unboxing here is safe for
        // normal results.
        if (result) {
            callback.onPasswordReset(this.passwordInfo);
        } else {
            callback.onResetFailed(StringResources.getString("reset_password_error"));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgress();
    }

    private void dismissProgress() {
        // Once the activity is null or finishing, nothing is hidden, but the listener is still
        // called afterwards.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (progressHelper != null) {
            progressHelper.hide();
        }
    }

    private void showProgress() {
        // A new dialog is built on each run. It is made non-cancelable so the user cannot dismiss
        // it while the write is in progress.
        progressDialog = new MessageDialog(activity, R.layout.message_dialog_progress);
        View rootView = progressDialog.getRootView();

        progressHelper = new LoadingIndicator(rootView);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressHelper.show();
    }
}
