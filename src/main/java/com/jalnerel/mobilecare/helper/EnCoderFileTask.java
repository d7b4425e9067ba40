/*
 * Encrypts a list of files one at a time on a background thread, writing each as a .bin file in
 * the folder that holds the password info's database file, then saving a record through
 * PrivacyProtectionDao and deleting the original. The worker thread posts message codes to
 * mHandler, which runs a progress dialog and forwards results to CallBackListener. Worker and
 * handler share the stop, destroy and mErrorMsg fields. Calling enCoder starts the run: a START
 * message opens the dialog, each file posts start, progress and OK or error messages, and an END
 * message closes the dialog.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class EnCoderFileTask {
	/**
	 * Message codes posted by the worker thread; each one has its own case in
	 * mHandler.handleMessage.
	 */
	private final int HANDLER_WHAT_START = 0;
	private final int HANDLER_WHAT_END = 1;
	private final int HANDLER_WHAT_ITEM_CODER_START = 2;
	private final int HANDLER_WHAT_ITEM_CODER_OK = 3;
	private final int HANDLER_WHAT_ITEM_CODER_ERROR = 4;
	private final int HANDLER_WHAT_UPDATE_PROGRESS = 5;
	private Context mContext = ApplicationUtil.getAppContext();
	private ArrayList<String> files;
	private PasswordInfo mPassinfo;
	/**
	 * Set by the cancel button or stopCoder and checked by the worker between steps and in
	 * updateProgress.
	 */
	private boolean stop = false;
	private CoderHelper mCoderHelper = new CoderHelper();
	private Activity mActivity;
	/**
	 * Written by enCoderFile when a step fails and read by the loop right after the call, so it is
	 * reset before each file.
	 */
	private String mErrorMsg;
	private TextView mTextView;
	private TextView mProgressView;
	public boolean isEncode=false;
	private int mType;
	private int mThumbnailW;
	private int mThumbnailH;
	
	private CallBackListener mListener;

	/**
	 * Once sdcardRemoved sets this, the handler drops every later message, END included, so
	 * enCodeEnd is not called.
	 */
	private boolean destroy = false;
	public EnCoderFileTask(Activity activity, int type,
			PasswordInfo mPassinfo, CallBackListener mListener,
			ArrayList<String> files) {
		super();
		this.mActivity = activity;
		this.mType = type;
		this.mPassinfo = mPassinfo;
		this.mListener = mListener;
		this.files = files;
		// The thumbnail side is a third of the screen width, capped at 200: a 1080 px screen gives
		// 360, which becomes 200, while 480 px gives 160.
		mThumbnailW=activity.getResources().getDisplayMetrics().widthPixels/3;
		mThumbnailW=mThumbnailW>200?200:mThumbnailW;
		mThumbnailH = mThumbnailW;
	}

	/**
	 * Called from mHandler on the thread whose looper it was created with, never from the worker
	 * thread.
	 */
	public interface CallBackListener {
		public void enCodeEnd();

		public void enCodeSuccess(PrivacyProtectionInfo info);

		public void enCodeError(String err);
	}

	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (destroy) {
				return;
			}
			if(mActivity==null || mActivity.isFinishing()){
				return;
			}
			switch (msg.what) {
			case HANDLER_WHAT_START:
				onPreExecute();
				break;
			case HANDLER_WHAT_END:
				dismissDialog();
				mListener.enCodeEnd();
				break;
			case HANDLER_WHAT_ITEM_CODER_START:
				// For example, the second of five files reads "[2/5]photo.jpg".
				mTextView.setText("[" + msg.arg1 + "/" + msg.arg2 + "]"
						+ msg.obj);
				mProgressView.setText("0%");
				break;
			case HANDLER_WHAT_ITEM_CODER_OK:
				if (msg.obj != null) {
					PrivacyProtectionInfo info = (PrivacyProtectionInfo) msg.obj;
					mListener.enCodeSuccess(info);
				}
				break;
			case HANDLER_WHAT_ITEM_CODER_ERROR:
				Object obj = msg.obj;
				// This default text is used when the worker set no message, as when the copy or
				// the database insert fails.
				String err = mContext.getString(R.string.encoder_faild);
				if (obj != null) {
					err = obj.toString();
				}
				mListener.enCodeError(err);
				break;
			case HANDLER_WHAT_UPDATE_PROGRESS:
				if (msg.arg2 > 0) {
					// The worker always sends arg2 as 100, so arg1 42 shows "42%".
					int cp = (msg.arg1 * 100) / msg.arg2;
					mProgressView.setText(cp + "%");
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Each call starts a new thread and resets the stop and destroy flags before posting START.
	 */
	public void enCoder() {
		new Thread() {
			public void run() {
				ArrayList<String> mMediaScanerDirs = new ArrayList<String>();
				CryptoApi.loadLib();
				isEncode=true;
				destroy=false;
				stop = false;
				mHandler.sendEmptyMessage(HANDLER_WHAT_START);
				int size = files.size();
				int index = 1;
				for (String path : files) {
					if (stop) {
						break;
					}
					File file = new File(path);
					mHandler.obtainMessage(HANDLER_WHAT_ITEM_CODER_START,
							index, size, file.getName()).sendToTarget();
					mErrorMsg = null;
					boolean flag = enCoderFile(mMediaScanerDirs, file);
					// A failure caused by cancelling ends the loop without reporting an error for
					// that file.
					if (!flag) {
						if(stop){
							break;
						}
						mHandler.sendMessage(mHandler
								.obtainMessage(HANDLER_WHAT_ITEM_CODER_ERROR,
										mErrorMsg));
					}
					index++;
				}
				// Sends one ACTION_MEDIA_MOUNTED broadcast for each collected parent folder;
				// SecurityException from the broadcast is ignored.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
					for (String sfile : mMediaScanerDirs) {
						try {
							mActivity
									.sendBroadcast(new Intent(
											Intent.ACTION_MEDIA_MOUNTED, Uri
													.fromFile(new File(sfile))));
						} catch (SecurityException e) {
						}
					}
				}
				mMediaScanerDirs.clear();
				isEncode = false;
				mHandler.sendEmptyMessage(HANDLER_WHAT_END);
			};
		}.start();
	}

	protected boolean enCoderFile(ArrayList<String> mMediaScanerDirs, File file) {
		updateProgress(0, 1);
		boolean result = false;
		// The do/while(false) lets each failed step break out to the single return; result becomes
		// true only after the database insert succeeds.
		do {
			// The file must be writable and non-empty because the original is deleted once the
			// copy is stored.
			if (file == null || !file.exists() || !file.canRead()
					|| !file.canWrite() || file.length() <= 0) {
				mErrorMsg=mContext.getString(R.string.open_file_failed);
				break;
			}
			long fileSize = file.length();
			// keep 2 MB of free space in reserve
			String privacyDir = new File(mPassinfo.dbFile).getParent();
			long totalsize = FileUtils.getNfreeSize(new File(privacyDir));
			// Keeps a 2 MB reserve, so a 10 MB file needs more than 12 MB free.
			if (fileSize + 1024 * 1024 * 2 > totalsize) {
				mErrorMsg=mContext.getString(R.string.innsufficient_disk_space);
				break;
			}
			String oldfile = file.getPath();
			File newFile = new File(privacyDir, "file_"
					+ System.currentTimeMillis() + ".bin");
			PrivacyProtectionInfo info = new PrivacyProtectionInfo();
			info.mOldFile = oldfile;
			info.mDecodeFile = newFile.getAbsolutePath();
			info.mFiletype = mType;
			info.mUser = mPassinfo.mPassword;
			info.mDef1 = "file_" + System.currentTimeMillis();
			boolean isok = completelyCoderFile(file, newFile, fileSize);
			// The copy is kept only if its length equals the source length; otherwise the partial
			// output is deleted.
			if (stop || !isok || !newFile.exists() || fileSize != newFile.length()) {
				newFile.delete();
				break;
			}
			// mThumbnailInfo is the record saved to the DAO; info carries the bitmap and the new
			// id to the listener.
			PrivacyProtectionInfo mThumbnailInfo = new PrivacyProtectionInfo();
			File thumbnailFile = createThumbnail(privacyDir, mThumbnailInfo,
					oldfile);
			info.mThumbnailBitmap = mThumbnailInfo.mThumbnailBitmap;
			info.mDef4 = mThumbnailInfo.mDef4;
			info.mDef3 = thumbnailFile != null ? thumbnailFile.getPath() : null;// 设置缩略图
			
			// Copy progress is capped below 95 by the listener in completelyCoderFile, so the bar
			// then jumps to 98 here.
			updateProgress(98, 100);
			
			mThumbnailInfo.mOldFile = info.mOldFile;
			mThumbnailInfo.mDecodeFile = info.mDecodeFile;
			mThumbnailInfo.mFiletype = mType;
			mThumbnailInfo.mUser = mPassinfo.mPassword;
			mThumbnailInfo.mDef1 = info.mDef1;
			// A cancel after the copy undoes the thumbnail file, the bitmap and the encrypted
			// file, and the original is left in place.
			if(stop){
				if(thumbnailFile!=null){
					thumbnailFile.delete();
				}
				if(info.mThumbnailBitmap!=null && !info.mThumbnailBitmap.isRecycled()){
					info.mThumbnailBitmap.recycle();
				}
				newFile.delete();
				break;
			}
			long id = PrivacyProtectionDao.getInstance().addPrivacyInfo(
					mThumbnailInfo);
			// A negative id means the insert failed, which gets the same cleanup as a cancel.
			if (id >= 0) {
				info.mId = id;
			} else {
				if(thumbnailFile!=null){
					thumbnailFile.delete();
				}
				if(info.mThumbnailBitmap!=null && !info.mThumbnailBitmap.isRecycled()){
					info.mThumbnailBitmap.recycle();
				}
				newFile.delete();
				break;
			}
			info.mVersion = 4;
			info.dbFile = mPassinfo.dbFile;
			result = true;
			boolean isScan=false;
			// For images and videos, cached system thumbnails are removed and the deleted path is
			// rescanned; each parent folder is collected once for the later broadcast.
			if (FileUtils.isImage(file)) {
				ImageUtils.deleteImageThumbanail(file);
				isScan=true;
			} else if (FileUtils.isVideo(file)) {
				ImageUtils.deleteVideoThumbanail(file);
				isScan=true;
			}
			updateProgress(1, 1);
			// The original is deleted only after the record is saved.
			file.delete();
			if (isScan) {
				MediaScannerConnection
						.scanFile(mContext, new String[] { file.toString() },
								null, null);
				File pFile=file.getParentFile();
				if(mMediaScanerDirs!=null && pFile!=null && !mMediaScanerDirs.contains(pFile.getPath())){
					mMediaScanerDirs.add(pFile.getPath());
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(
					HANDLER_WHAT_ITEM_CODER_OK, info));
		} while (false);
		return result;
	}

	private boolean completelyCoderFile(File sourceFile, File destFile,
			long fileSize) {
		// Percentages of 95 or more are dropped, so 96 of 100 is not shown and the final steps
		// come from enCoderFile.
		return mCoderHelper.completelyCoderFile(4, sourceFile, destFile,
				fileSize, true, new CoderHelper.CoderProgressListener() {
					@Override
					public void updateProgress(long currentProgress,
							long maxProgress) {
						int cp = (int) ((100 * currentProgress) / maxProgress);
						if (cp < 95) {
							EnCoderFileTask.this.updateProgress(
									currentProgress, maxProgress);
						}
					}
				}, true);
	}

	/**
	 * Returns the encrypted thumbnail file or null; any Exception or Error, such as running out of
	 * memory while decoding, is caught and gives null.
	 */
	private File createThumbnail(String dir,
			PrivacyProtectionInfo mPrivacyProtectionInfo, String mCurrentItem) {
		File thumbnailfile = null;
		try {
			if (mType == PrivacyProtectionInfo.FILE_TYPE_ISIMAGE) {
				mPrivacyProtectionInfo.mThumbnailBitmap = ImageUtils
						.getImageThumbnailByPath(mCurrentItem, mThumbnailW, mThumbnailH);
			} else if (mType == PrivacyProtectionInfo.FILE_TYPE_ISVIDEO) {
				mPrivacyProtectionInfo.mThumbnailBitmap = ImageUtils
						.getVideoThumbnailByPath(mCurrentItem,mThumbnailW, mThumbnailH);
			}

			if (mPrivacyProtectionInfo.mThumbnailBitmap != null) {
				// mDef4 is set to "1" once a bitmap exists, even if writing the file later fails.
				mPrivacyProtectionInfo.mDef4 = "1";
				byte[] bs = Bitmap2Bytes(mPrivacyProtectionInfo.mThumbnailBitmap);
				byte[] thumbnail = CoderHelper.enCoder(bs, bs.length);
				thumbnailfile = new File(dir + "//"
						+ "file_" + System.currentTimeMillis() + ".bin");
				boolean flag = FileUtils.write2File(thumbnail,
						thumbnailfile);
				 if (!flag) {
					 thumbnailfile.delete();
					 return null;
				 }
				mPrivacyProtectionInfo.mDef3 = thumbnailfile.getPath();// 设置缩略图
				return thumbnailfile;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
			return null;
	}

	// Bitmap转Bytes解析
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Uses JPEG at quality 100, so the thumbnail's stored bytes are the compressed form and
		// not raw pixels.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Converts the counts to a percent and sends it as arg1 with 100 as arg2; for example, 3 of 4
	 * sends 75, and a zero maximum or a stopped run sends nothing.
	 */
	private void updateProgress(long currentProgress, long maxProgress) {
		if(maxProgress<=0){
			return;
		}
		if (stop) {
			return;
		}
		int cp = (int) ((100 * currentProgress) / maxProgress);
		mHandler.sendMessage(mHandler.obtainMessage(
				HANDLER_WHAT_UPDATE_PROGRESS, cp, 100));
	}

	/**
	 * Dismisses the dialog before setting destroy, because the handler then ignores END and would
	 * not close it.
	 */
	public void sdcardRemoved() {
		dismissDialog();
		destroy = true;
		stopCoder();
	}
	/**
	 * Builds a new dialog for each run, closing any earlier one first.
	 */
	private void onPreExecute() {
		initDialog();
		mDialog.show();
	}

	private void dismissDialog() {
		if(mActivity==null || mActivity.isFinishing()){
			return;
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	private FreeRockDialog mDialog;
	/**
	 * The dialog spans the screen width and can't be closed by a tap or by back, so the negative
	 * button is the only way to cancel.
	 */
	private void initDialog() {
		dismissDialog();
		Point point = DeviceUtil.getScreen(mActivity);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point.x,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mDialog = new FreeRockDialog(mActivity, params);
		View layout = mDialog.replaceContentView(Integer.valueOf(R.layout.coder_progress_layout));
		mTextView = layout.findViewById(R.id.view_text);
		mTextView.setText(R.string.endcoding);
		mProgressView = layout.findViewById(R.id.view_text1);
		mDialog.isClickCloseDialog = false;
		mDialog.setCancelable(false);
		mDialog.setNegativeButton(mActivity.getString(R.string.cancel),
				new FreeRockDialog.FreeRockDialogListener() {
					@Override
					public void onClick(Button btn) {
						// Disables the button against repeat taps and also stops the copy in
						// progress in CoderHelper.
						btn.setEnabled(false);
						stop = true;
						mCoderHelper.stopCoder();
					}
				});
	}
	
	/**
	 * Unlike the cancel button, this does not call mCoderHelper.stopCoder, so the current copy
	 * runs until CoderHelper returns and is then discarded.
	 */
	public void stopCoder() {
		stop = true;
	}
	public void setmThumbnailW(int mThumbnailW,int mThumbnailH) {
		// Widths above 200 are capped at 200.
		this.mThumbnailW = mThumbnailW>200?200:mThumbnailW;
	}
}
