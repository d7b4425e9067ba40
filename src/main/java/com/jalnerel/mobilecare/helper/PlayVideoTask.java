/*
 * Decodes a protected video into its cache file on a background task, then opens that file in an
 * external video viewer. onPreExecute shows a modal progress dialog. doInBackground reuses an
 * existing cache or clears the cache folder and decodes through CoderHelper, publishing
 * percentages to the dialog. onPostExecute closes the dialog and then plays the video, deletes the
 * cache after a cancel, or reports an error through CallBackListener. The stop flag and the shared
 * CoderHelper tie the dialog's cancel button to the running decode.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.CustomAsyncTask;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.FileUtils;

import java.io.File;

public class PlayVideoTask extends CustomAsyncTask<Void, Integer, Boolean>
{
	private Activity mActivity;
	private FreeRockDialog mDialog;
	private TextView mTextView;
	private TextView mProgressView;
	private Context mContext = ApplicationUtil.getAppContext();
	private CallBackListener mListener;
	private PrivacyProtectionInfo file;
	private String mErrorMsg;
	/**
	 * Set on the UI thread by cancel and read by doInBackground before and after decoding, so a
	 * cancel makes the task return false.
	 */
	private boolean stop = false;
	private CoderHelper mCoderHelper ;

	public PlayVideoTask(Activity mActivity, CallBackListener mListener, PrivacyProtectionInfo file)
	{
		super();
		mCoderHelper = new CoderHelper();
		this.mActivity = mActivity;
		this.mListener = mListener;
		this.file = file;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		File destFile = file.getCacheFile();
		// A cache left by an earlier decode is played directly, with no progress published.
		if( destFile.exists()){
			// 缓存文件存在
			return true;
		}
		// 删除该文件夹下的所有文件
		FileUtils.deleteFile(destFile.getParentFile());
		File sourceFile = new File( file.mDecodeFile);
		
		if (!sourceFile.exists())
		{
			mErrorMsg = mContext.getString(R.string.play_video_decoder_error);
			return false;
		}
		// Free space is measured in the source file's folder, and the decoded output is assumed to
		// be as large as the source.
		long totalsize = FileUtils.getNfreeSize(sourceFile.getParentFile());
		long filesize = sourceFile.length();
		if (filesize > totalsize)
		{
			mErrorMsg = mContext.getString(R.string.innsufficient_disk_space);
			return false;
		}
		if( stop){
			return false;
		}
		// The native library is loaded right before decoding, after all early exits.
		CryptoApi.loadLib();
		destFile.getParentFile().mkdirs();
		boolean isok = deCoderFile(file.mVersion, file.mFiletype, sourceFile, destFile, filesize);
		if( stop){
			return false;
		}
		// Forces the display to 100%, because the decode listener never publishes 95 or more.
		updateProgress(1, 1);
		return isok;
	}

	private boolean deCoderFile( int version, int type, File sourceFile, File destFile, long fileSize)
	{
		return mCoderHelper.completelyCoderFile(version, sourceFile, destFile, fileSize, false, new CoderHelper.CoderProgressListener()
		{
			@Override
			public void updateProgress(long currentProgress, long maxProgress)
			{
				// For example, 300 of 400 bytes gives 100*300/400 = 75%. Multiplying before
				// dividing keeps integer precision.
				int cp = (int) (100 * currentProgress / maxProgress);
				if( cp < 95){
					PlayVideoTask.this.publishProgress(cp, 100);
				}
				
			}

		}, false);
	}

	private void updateProgress(long currentProgress, long maxProgress)
	{
		int cp = (int) (100 * currentProgress / maxProgress);
		publishProgress(cp, 100);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		dismissDialog();
		// Cancel plus failure deletes the partial cache. A true result still plays if stop was set
		// after the last check.
		if (stop && !result)
		{
			// 删除缓存文件
			file.deleteCache();
		}
		else if (result)
		{
			// 播放视频

			plyVideo();
		}
		else
		{
			if (mListener != null)
			{
				// Falls back to the generic decode error when doInBackground left no message.
				if( mErrorMsg == null || mErrorMsg.trim().length() == 0){
					mErrorMsg = mContext.getString(R.string.play_video_decoder_error);
				}
				mListener.error(mErrorMsg);
			}
		}
	}

	private void plyVideo()
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String type = "video/*";
			Uri uri = Uri.fromFile(file.getCacheFile());
			intent.setDataAndType(uri, type);
			mActivity.startActivity(intent);
		}
		catch (Exception e)
		{
			mListener.error(mContext.getString(R.string.privacy_play_video_error));
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		// Callers always pass 100 as the maximum, so this prints values[0] unchanged.
		int p = values[0] * 100 / values[1];
		mProgressView.setText(p + "%");
	}

	@Override
	protected void onPreExecute()
	{
		initDialog();
		mDialog.show();
		super.onPreExecute();
	}

	private void dismissDialog()
	{
		// Dismissing is skipped while the activity is finishing.
		if( mActivity != null && !mActivity.isFinishing()){
			if (mDialog != null && mDialog.isShowing())
			{
				mDialog.dismiss();
			}
		}
	}

	private void initDialog()
	{
		dismissDialog();
		Point point = DeviceUtil.getScreen(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point.x, LinearLayout.LayoutParams.WRAP_CONTENT);
		mDialog = new FreeRockDialog(mActivity, params);
		
		View layout = mDialog.replaceContentView(R.layout.coder_progress_layout);
		mTextView = layout.findViewById(R.id.view_text);
		mTextView.setText(R.string.decoding);
		mProgressView = layout.findViewById(R.id.view_text1);
		// With outside touches and Back disabled, the cancel button is the only way to close the
		// dialog early.
		mDialog.isClickCloseDialog = false;
		mDialog.setCancelable(false);
		mDialog.setNegativeButton( mContext.getString(R.string.cancel), new FreeRockDialog.FreeRockDialogListener()
		{
			@Override
			public void onClick(Button btn)
			{
				// Disabling the button prevents repeated stops. stopCoder interrupts the decode in
				// progress, and the flag makes doInBackground return false.
				btn.setEnabled(false);
				stop = true;
				mCoderHelper.stopCoder();
			}
		});
	}

	View.OnClickListener listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			stop = true;
			dismissDialog();
		}
	};

	public interface CallBackListener
	{
		void error(String errorMsg);

		void sucess();
	}
	
	class FileInfo
	{
		public String path;
		public long size;
	}

}
