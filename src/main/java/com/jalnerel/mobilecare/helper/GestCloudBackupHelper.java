/*
 * Fetches the list of cloud backups and reports the outcome through MatchCloudBackupListener.
 * loadCloudBackupData starts a task. Before the task runs, onPreExecute shows a loading dialog
 * that cannot be cancelled. In the background the task runs GetBackupListRequest and turns the
 * result into a CloudBackupList. Back on the UI thread, onPostExecute closes the dialog and routes
 * the result. A failure goes to getCloudBackupListError, and so does a success when no prompt is
 * wanted or no backup files exist. Otherwise a prompt asks whether to delete the cloud backup. Its
 * buttons lead to onDeleteCloudBackUp or getCloudBackupSuccess, and dismissing it leads to
 * onCancel.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.api.GetBackupListRequest;
import com.jalnerel.mobilecare.api.GetBackupListResult;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.model.GetBackupResultEntity;

import java.util.ArrayList;

/**
 *功能:获取服务器备份文件，并检查是否有备份，然后给出处理
 */
public class GestCloudBackupHelper {

	private Activity mActivity;
	private String mToken;
	private MatchCloudBackupListener mListener;
	
	public GestCloudBackupHelper(Activity activity, String token, MatchCloudBackupListener listener){
		mActivity = activity;
		mToken = token;
		mListener = listener;
	}
	
	
	/**
	 * 服务器所要备份的数据结构,根据备份类型给出不同的列表
	 */
	public class CloudBackupList {
		/**
		 * isGetOk mirrors the API success flag. result is kept so the error callback receives the
		 * raw response. cloudBackupTime is in milliseconds and stays 0 when the server sends no
		 * time.
		 */
		public boolean isGetOk = false;
		public GetBackupListResult result;
		public long cloudBackupTime = 0;
		public ArrayList<String> cloudContactFiles = new ArrayList<String>();
		public ArrayList<String> cloudCallLogFiles = new ArrayList<String>();
	}
	
	public interface MatchCloudBackupListener {
		/**
		 * 从服务器上获取备份列表错误
		 */
		void getCloudBackupListError(GetBackupListResult getBackupListResult);
		
		/**
		 * 获取备份成功
		 */
		void getCloudBackupSuccess(CloudBackupList cloudBackupList);
		
		/**
		 * 取消（当服务器中有备份列表时，弹出对话框，用户取消对话框）
		 */
		void onCancel();
		
		/**
		 * 删除服务器备份
		 */
		void onDeleteCloudBackUp();
	}	
	
	/**
	 * 启动异步线程，获得备份数据，并给出选择
	 */
	public void loadCloudBackupData(boolean needShowDialog) {
		// A new task is created on every call, so each call shows its own loading dialog;
		// AsyncTask requires execute to be called on the UI thread.
		new LoadCloudBackupTask(needShowDialog).execute(new Void[]{null, null});
	}
	
	/**
	 *功能:异步线程加载获取服务器数据
	 */
	
	class LoadCloudBackupTask extends AsyncTask<Void, Integer, CloudBackupList> {
		/**
		 * When false, a successful fetch goes straight to getCloudBackupSuccess even if backups
		 * exist.
		 */
		private boolean showDialog = true;
		private FreeRockDialog mLoadingDialog;
		private LoadingHelper mLoadingHelper;
		
		public LoadCloudBackupTask(boolean showDialog) {
			this.showDialog = showDialog;
		}
		
		private CloudBackupList getCloudBackupInfo() {
			CloudBackupList mCloudBackupList = new CloudBackupList();
			mCloudBackupList.cloudCallLogFiles.clear();
			mCloudBackupList.cloudContactFiles.clear();
			
			// 获取目录信息
			GetBackupListRequest getBackupListRequest = new GetBackupListRequest(mActivity);
			// 执行API
			getBackupListRequest.perform();
			
			GetBackupListResult getBackupListResult = (GetBackupListResult) getBackupListRequest.getApiResult();
			mCloudBackupList.result = getBackupListResult;
            // On failure, both file lists stay empty and cloudBackupTime stays 0; onPostExecute
            // only forwards result in that case.
            if (!getBackupListResult.isSuccess()) {//API状态为失败
                mCloudBackupList.isGetOk = false;
            } else {
            	mCloudBackupList.isGetOk = true;
            	GetBackupResultEntity getBackupResultEntity = getBackupListResult.getResultEntity();
            	// This version's list answer holds one file of each kind: the contacts' and the call
            	// log's address, either absent when nothing of it is backed up.
            	if (getBackupResultEntity != null) {
						if(getBackupResultEntity.contact != null) {//联系人备份
		            		mCloudBackupList.cloudContactFiles.add(getBackupResultEntity.contact);
		            	}
		            	if(getBackupResultEntity.calllog != null) {//通话记录备份
		            		mCloudBackupList.cloudCallLogFiles.add(getBackupResultEntity.calllog);
		            	}
		            	if (getBackupResultEntity.lastbackuptime != null && getBackupResultEntity.lastbackuptime.trim().length() >  0) {
		            		// Seconds converted to milliseconds, e.g. "1500000000" becomes
		            		// 1500000000000.
		            		// Non-numeric text makes Long.valueOf throw NumberFormatException.
		            		mCloudBackupList.cloudBackupTime = Long.valueOf(getBackupResultEntity.lastbackuptime) * 1000;
		            	}
            	}
            }
			
			return mCloudBackupList;
		}
		@Override
		protected CloudBackupList doInBackground(Void... params) {
			// Runs on the AsyncTask worker thread, so the blocking request in getCloudBackupInfo
			// does not run on the UI thread.
			return getCloudBackupInfo();
		}
		
		
		@Override
		protected void onPostExecute(CloudBackupList result) {
			dismissDialog();
			if (!result.isGetOk) {
				mListener.getCloudBackupListError(result.result);
			} else {
				if (!showDialog) {
					mListener.getCloudBackupSuccess(result);
				} else if (result.cloudCallLogFiles.size() + result.cloudContactFiles.size() == 0) {//如果服务器没有备份文件，则不进行提示选择
					mListener.getCloudBackupSuccess(result);
				} else {
					showDeleteCloudBackupDialog(result);
				}
			}
		};
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}
		
        /**
         * 关闭对话框
         */
        private void dismissDialog() {
            // Dismissal is skipped while the activity is finishing, and any Exception or Error is
            // swallowed, so closing the dialog never aborts the callbacks that follow.
            try {
                if (mActivity != null && !mActivity.isFinishing()) {
                    if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    	mLoadingDialog.dismiss();
                    }
                    if (mLoadingHelper != null) {
                        mLoadingHelper.stopLoading();
                    }
                }
            } catch (Exception e) {
            } catch (Error e) {
            }
        }
		
		
        /**
         * 显示loading进度框
         */
        private void showLoadingDialog() {
    		mLoadingDialog = new FreeRockDialog(mActivity, R.layout.loading);
            View view = mLoadingDialog.getDialogContentView();
    		mLoadingHelper = new LoadingHelper(view);
    		// Because the dialog cannot be cancelled, the user cannot close it before the fetch
    		// returns; only dismissDialog in onPostExecute closes it.
    		mLoadingDialog.setCancelable(false);
    		
    		mLoadingDialog.show();
    		mLoadingHelper.startLoading();
        }		
		
	}
	
	/**
	 * 描述:提示是否删除云端备份
	 */
	private void showDeleteCloudBackupDialog(final CloudBackupList list) {
		
		FreeRockDialog deleteBackupDialog = new FreeRockDialog(mActivity);
		deleteBackupDialog.setMessage(R.string.delete_cloud_backup_data_tip);
		deleteBackupDialog.setPositiveButton(mActivity.getString(R.string.clean), new FreeRockDialog.FreeRockDialogListener() {
			@Override
			public void onClick(Button btn) {
				mListener.onDeleteCloudBackUp();
			}
		});
		
		deleteBackupDialog.setNegativeButton(mActivity.getString(R.string.not_clean), new FreeRockDialog.FreeRockDialogListener() {
			@Override
			public void onClick(Button btn) {
				// Declining the deletion carries on with the fetched list exactly as a plain
				// success would.
				mListener.getCloudBackupSuccess(list);
			}
		});
		
		// Back or an outside touch cancels the prompt and reports onCancel, not success.
		deleteBackupDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				mListener.onCancel();
			}
		});
		
		deleteBackupDialog.show();
	}		
}
