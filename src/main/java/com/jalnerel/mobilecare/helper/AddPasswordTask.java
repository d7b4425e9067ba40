/*
 * Hashes a password and stores it through PrivacyProtectionDao, with a non-cancelable loading
 * dialog on screen while the work runs. onPreExecute shows the dialog. doInBackground builds
 * mPassinfo and stores the new row id in it. onPostExecute closes the dialog and hands the
 * listener either that PasswordInfo or a localized error string. mPassinfo is the state carried
 * from the work step to the result step.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.util.CustomAsyncTask;
import com.jalnerel.mobilecare.util.MD5Utils;

/**
 * Add new password.
 */
public class AddPasswordTask extends CustomAsyncTask<String, Integer, Boolean> {

    private Activity mActivity;
    private AddPasswordListener mListener;
    private PasswordInfo mPassinfo;
    private LoadingHelper mLoadingHelper;
    private FreeRockDialog mLoadingDialog;

    public AddPasswordTask(Activity act, AddPasswordListener listener) {
        mActivity = act;
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Only the first argument is read, so at least one password string must be passed to
        // execute.
        String psw = params[0];
        mPassinfo = new PasswordInfo();
        mPassinfo.mPassword = MD5Utils.get(psw);
        // A null digest counts as failure, and nothing is written to the DAO.
        if (mPassinfo.mPassword == null) {
            return false;
        } else {
            long rowId = PrivacyProtectionDao.getInstance().addPassword(mPassinfo);
            // A negative row id means the insert failed; on success the id is copied back so the
            // listener receives the stored record with its key.
            if (rowId >= 0) {
                mPassinfo.mId = rowId;
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dismissDialog();
        if (result) {
            mListener.addPasswordSuccess(mPassinfo);
        } else {
            mListener.addPasswordError(mActivity.getString(R.string.create_password_error));
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showDialog();
    }

    private void dismissDialog() {
        // Nothing is touched once the activity is finishing, because its window may already be
        // gone.
        if (mActivity != null && !mActivity.isFinishing()) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            if (mLoadingHelper != null) {
                mLoadingHelper.stopLoading();
            }
        }
    }

    private void showDialog() {
        mLoadingDialog = new FreeRockDialog(mActivity, R.layout.loading);
        View contentView = mLoadingDialog.getDialogContentView();
        mLoadingHelper = new LoadingHelper(contentView);
        // The dialog is not cancelable, so it stays up until onPostExecute dismisses it.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
        mLoadingHelper.startLoading();
    }

    public interface AddPasswordListener {
        void addPasswordSuccess(PasswordInfo passInfo);

        void addPasswordError(String errorMessage);
    }
}
