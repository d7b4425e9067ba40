/*
 * Deletes, in the background, the directory holding each privacy database file listed by
 * PrivacyProtectionDao, with a non-cancelable loading dialog shown meanwhile. onPreExecute builds
 * and shows the dialog, doInBackground deletes and logs each path, and onPostExecute hides the
 * dialog and tells the listener the clear succeeded.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.util.CustomAsyncTask;
import com.jalnerel.mobilecare.util.FileUtils;

import java.io.File;
import java.util.List;

public class ClearPrivacyTask extends CustomAsyncTask<String, Integer, Boolean> {

    private ClearPrivacyListener mListener;
    private Activity mActivity;
    private FreeRockDialog mLoadingDialog;
    private LoadingHelper mLoadingHelper;


    public ClearPrivacyTask(Activity activity, ClearPrivacyListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // The String params are ignored; a null list skips deletion, but the task still reports
        // success.
        List<String> dbs = PrivacyProtectionDao.getInstance().getAllPrivacyDBFile();
        if (dbs != null) {
            for (String path : dbs) {
                File file = new File(path);
                // Removes the parent directory rather than only the file, so anything else in that
                // directory is deleted too.
                FileUtils.deleteFile(file.getParentFile());
                PrivacyProtectionDao.write2Log("clear privacy:" + file.getPath());
            }
        }


        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        dismissDialog();
        // doInBackground always returns true, so the listener is called after every run.
        if (result) {
            mListener.clearPrivacySuccess();
        }
    }

    @Override
    protected void onPreExecute() {
        showDialog();
        super.onPreExecute();
    }

    private void dismissDialog() {
        // Leaves the dialog alone when there is no activity or it is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (mLoadingHelper != null) {
            mLoadingHelper.stopLoading();
        }
    }

    private void showDialog() {
        mLoadingDialog = new FreeRockDialog(mActivity, R.layout.loading);
        View loadingView = mLoadingDialog.getDialogContentView();
        mLoadingHelper = new LoadingHelper(loadingView);
        // Not cancelable, so the user cannot dismiss the dialog while files are being deleted.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
        mLoadingHelper.startLoading();
    }


    public interface ClearPrivacyListener {
        public void clearPrivacySuccess();
    }

}
