/*
 * Sends purchase and entitlement requests to the server on background threads and turns their
 * results into account changes and user feedback. commitToServer replays the stored PaymentInfo
 * with retries. checkFreeTrial and checkLicenseCode post MSG_* codes to handler, which runs on the
 * Looper of the thread that created this helper; it dismisses the loading dialog, sets the account
 * type and either shows a tip dialog or calls the UseLicenseListener. Each outcome appends a line
 * to purchase.log through writeLog.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.api.BaseApiResult;
import com.jalnerel.mobilecare.api.GiveProRequest;
import com.jalnerel.mobilecare.api.LicenseCodeRequest;
import com.jalnerel.mobilecare.api.PaymentApiRequest;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockLoadingDialog;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.dao.PaymentConfig;
import com.jalnerel.mobilecare.model.PaymentInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;

public class PayToServerHelper {
	
	private final int MSG_SUCCESS = 0;
	private final int MSG_FAILED = 1;
	private final int MSG_TRIAL_OVER = 2;
	private final int MSG_LICENSE_INVAILD = 3;
	private final int MSG_LICENSE_SUCCESS = 4;
	
	private UseLicenseListener mUseLicenseListener;
	private Context mContext = ApplicationUtil.getAppContext();
	private AccountManagerConfig mAccountManagerConfig = new AccountManagerConfig();
	private boolean isRun = false;
	private Activity mActivity;
	
	private GiveProRequest mGiveProRequest;
	private LicenseCodeRequest mLicenseCodeRequest;
	private FreeRockLoadingDialog mLoadingDialog;
	private FreeRockDialog mDialog;
	
	/**
	 * Clears isRun and dismisses the loading dialog for every message. The license cases call
	 * mUseLicenseListener directly, so setUseLicenseListenser must run before checkLicenseCode.
	 */
	private final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			isRun = false;
			if(mLoadingDialog!=null){
				mLoadingDialog.dismiss();
			}
			switch (msg.what) {
			case MSG_SUCCESS:
				mAccountManagerConfig.setAccountType(1);
				String tip = mContext.getString(R.string.free_trial_str);
				showTip(tip, true);
				break;
			case MSG_FAILED:
				tip = mContext.getString(R.string.free_trial_failed);
				showTip(tip, false);
				break;
			case MSG_TRIAL_OVER:
				tip = mContext.getString(R.string.free_trial_over);
				showTip(tip, false);
				break;
			case MSG_LICENSE_INVAILD:
				mUseLicenseListener.onResult(false);
				break;
			case MSG_LICENSE_SUCCESS:
				mUseLicenseListener.onResult(true);
				mAccountManagerConfig.setAccountType(1);
				break;
			default:
				break;
			}
		}
	};
	
	public void startToCommit(){
		commitToServer();
	}
	
	/**
	 * Sends one request before the loop, then retries: a success at the top of a pass sets account
	 * type 1, records tracking and clears the stored info. If every request fails, that is four in
	 * all (the first plus passes 0, 1 and 2), and after the last one the info is saved back.
	 */
	private void commitToServer(){
		new Thread(){
			public void run() {
				String udid = IDHelper.getUDID();
				PaymentConfig config = new PaymentConfig();
				PaymentInfo info = config.getPaymentInfo();
				Logger.e("orderid:" + info.order_id + ",ordertype:" + info.order_type
						+ ",sub:" + info.subscription_id);
				PaymentApiRequest mPaymentApiRequest = new PaymentApiRequest(mContext, udid,
						info.payment_method,
						info.order_id, info.order_type, info.subscription_id, info.purchase_token);
				mPaymentApiRequest.perform();
				Logger.i("commit.......");
				writeLog("Commit to server", "commit---->" + info.order_id);
				BaseApiResult result = mPaymentApiRequest.getApiResult();
				for(int i=0; i<3; i++){
					if(result.isSuccess()){
						Logger.i("commit is success");
						writeLog("Commit to server", "success");
						mAccountManagerConfig.setAccountType(1);
						StatisticHelper.buySuccessTracking(info.order_amt,info.payment_type,info.order_month);
						config.clearPaymentInfo();
						break;
					}
					mPaymentApiRequest.perform();
					result = mPaymentApiRequest.getApiResult();
					if(result.isSuccess() == false && i>=2){
						writeLog("Commit to server", result.mResult);
						config.setPaymentInfo(info);
					}
				}
			};
		}.start();
	}
	
	/**
	 * free trial
	 */
	public void checkFreeTrial(Activity mActivity){
		// isRun is set true by the worker thread and cleared only by the handler. mActivity is
		// kept so a successful trial can close it from showTip.
		if(isRun == false){
			this.mActivity = mActivity;
			if(mLoadingDialog==null){
				mLoadingDialog = new FreeRockLoadingDialog(mContext);
			}
			mLoadingDialog.setMessage(mContext.getString(R.string.loading));
			mLoadingDialog.show();
			Thread giveProThread = new Thread() {
				public void run() {
					isRun = true;
					if(mGiveProRequest == null){
						mGiveProRequest = new GiveProRequest(mContext);
					}
					mGiveProRequest.perform();
					BaseApiResult result = mGiveProRequest.getApiResult();
					if (result.isSuccess()) {
						writeLog("free trial", "success");
						/**Give success*/
						handler.sendEmptyMessage(MSG_SUCCESS);
					} else {
						/**Give Failed*/
						if (result.getErrorNum() == 7) {
							writeLog("free trial", result.mResult);
							handler.sendEmptyMessage(MSG_TRIAL_OVER);
						} else {
							writeLog("free trial", result.mResult);
							handler.sendEmptyMessage(MSG_FAILED);
						}
					}
				};
			};
			giveProThread.start();
		}
	}
	
	/**
	 * use license code
	 */
	public void checkLicenseCode(final String code){
		// One request object is created lazily and reused on later calls. Unlike the free trial,
		// there is no isRun guard and no loading dialog here.
		if(mLicenseCodeRequest == null){
			mLicenseCodeRequest = new LicenseCodeRequest(mContext);
		}
		Thread licenseThread = new Thread() {
			public void run() {
				mLicenseCodeRequest.perform(code);
				BaseApiResult result = mLicenseCodeRequest.getApiResult();
				if(result.isSuccess()){
					writeLog("license code", "success");
					handler.sendEmptyMessage(MSG_LICENSE_SUCCESS);
				}else{
					writeLog("license code", "error" + result.getErrorNum());
					handler.sendEmptyMessage(MSG_LICENSE_INVAILD);
				}
			};
		};
		licenseThread.start();
	}
	
	public void setUseLicenseListenser(UseLicenseListener l){
		this.mUseLicenseListener = l;
	}
	
	public interface UseLicenseListener{
		public void onResult(boolean isSuccess);
	}
	
	private void writeLog(String title, String res){
		// Appends a "title: result" line to purchase.log.
		File logFile = Logger.getLogFile("purchase.log", false);
		String content = title + ": " + res;
		Logger.write2Log(content, logFile);
	}
	
	private void showTip(String msg, final boolean isClose){
		// Builds a new dialog on each call. Pressing OK finishes the remembered activity only for
		// a successful trial, and only if it is not already finishing.
		mDialog = new FreeRockDialog(mContext);
		mDialog.setMessage(msg);
		mDialog.setPositiveButton(mContext.getString(R.string.ok), new FreeRockDialog.FreeRockDialogListener() {

			@Override
			public void onClick(Button btn) {
				mDialog.cancel();
				if (isClose && mActivity != null
						&& !mActivity.isFinishing()) {
					mActivity.finish();
				}
			}
		});
		mDialog.show();
	}
}
