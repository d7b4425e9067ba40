/*
 * Background task that rewrites a stored password record through PrivacyProtectionDao in one of
 * two modes chosen at construction. In super-password mode, params[0] is encoded with CoderHelper
 * and params[1] is hashed with MD5, then both are stored in columns "b" and "c". Otherwise
 * params[0] is hashed and sent with the old hash to resetPasswordById. A non-cancelable loading
 * dialog shows during the work, and onPostExecute reports the result to the listener.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.util.CustomAsyncTask;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.MD5Utils;

public class UpdatePasswordTask extends CustomAsyncTask<String, Integer, Boolean> {
	private Activity mActivity;
	private FreeRockDialog mLoadingDialog;
	private LoadingHelper mLoadingHelper;
	private PasswordListener mListener;
	
	private PasswordInfo oldPassinfo;
	private boolean isAddSuperPassword;
	
	public UpdatePasswordTask(Activity activity, PasswordListener listener, boolean addSuperPassword, PasswordInfo passwordInfo){
		mActivity = activity;
		mListener = listener;
		oldPassinfo = passwordInfo;
		isAddSuperPassword = addSuperPassword;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		boolean flag = false;
		// A failed encode or hash leaves flag false, so no database write happens.
		if(isAddSuperPassword){
			String problem = params[0];
			String dproblem;
			if((dproblem = CoderHelper.enCoder(problem)) == null){
				flag = false;
			}else{
				String answer = params[1];
				String danswer;
				if((danswer = MD5Utils.get(answer)) == null){
					flag = false;
				}else{
					ContentValues values = new ContentValues();
					values.put("b", dproblem);
					values.put("c", danswer);
					flag = PrivacyProtectionDao.getInstance().updatePasswordById(values, oldPassinfo.mId);
					
					// The PasswordInfo is updated in place only after the database write succeeds,
					// so it keeps matching the stored values.
					if(flag){
						oldPassinfo.mB = dproblem;
						oldPassinfo.mC = danswer;
					}
				}
			}
		}else {
			String pass = params[0];
			String npass;
			if((npass = MD5Utils.get(pass)) == null){
				flag = false;
			}else{
				// The record is matched by id, and the current hash oldPassinfo.mPassword is
				// passed as well.
				flag = PrivacyProtectionDao.getInstance().resetPasswordById(oldPassinfo.mPassword, npass, oldPassinfo.mId);
				if(flag){
					oldPassinfo.mPassword = npass;
				}
			}
		}
		
		return flag;
	}

	@Override
	protected void doInBackgroundError(Exception e) {
		PrivacyProtectionDao.write2Log("reset privacy password error:\r\n" + Logger.throwable2String(e));
		// A background exception is logged, then reported like a failed update, which dismisses
		// the dialog and calls error.
		this.onPostExecute(false);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dismissDialog();
		if(result){
			mListener.success(oldPassinfo);
		}else{
			mListener.error(mActivity.getString(R.string.reset_password_error));
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		this.showDialog();
	}
	
	private void dismissDialog(){
		// If the activity is gone or finishing, the dialog is left alone, but the listener is
		// still called.
		if(mActivity == null || mActivity.isFinishing()){
			return;
		}
		
		if(mLoadingDialog != null && mLoadingDialog.isShowing()){
			mLoadingDialog.dismiss();
		}
		
		if(mLoadingHelper != null){
			mLoadingHelper.stopLoading();
		}
	}
	
	private void showDialog(){
		mLoadingDialog = new FreeRockDialog(mActivity, R.layout.loading);
		
		View view = mLoadingDialog.getDialogContentView();
		mLoadingHelper = new LoadingHelper(view);
		
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();
		
		mLoadingHelper.startLoading();
	}

	/**
	 * success receives the same PasswordInfo passed to the constructor, now holding the new
	 * values.
	 */
	public interface PasswordListener{
		void success(PasswordInfo passwordInfo);
		void error(String error);
	}
}
