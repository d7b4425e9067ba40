/*
 * Background task that decodes a source file through FileCipher into a cache file and then opens
 * the result in a video viewer. onPreExecute builds and shows a progress dialog that cannot be
 * cancelled and whose button stops the decoder. doInBackground reuses an existing cache file, or
 * checks the source and free space before decoding. onPostExecute closes the dialog, then deletes
 * the cache after a user cancel, opens the video, or reports an error through the listener.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.FileUtils2;

import java.io.File;
import java.util.HashMap;

public class VideoDecodeTask extends BackgroundTask<Void, Integer, Boolean>
{
  /**
   * Set by the dialog click handlers; checked before and after decoding and in onPostExecute.
   */
  boolean userCancelled = false;
  /**
   * Package-visible so CancelClickListener can cancel it while a decode is running.
   */
  FileCipher decoder = new FileCipher();
  private Activity activity;
  View.OnClickListener cancelClickListener = new PlayClickListener(this);
  private String errorMessage;
  private DecodeErrorListener listener;
  private MessageDialog progressDialog;
  private PrivacyProtectionInfo info;
  private TextView percentText;
  private TextView statusText;

  public VideoDecodeTask(Activity activity, DecodeErrorListener listener, PrivacyProtectionInfo info)
  {
    this.activity = activity;
    this.listener = listener;
    this.info = info;
  }

  /**
   * Decodes sourceFile into destFile using the "info" entry of its header, or whole when it has
   * none (the hub's locker), with progress routed through DecodeProgressForwarder.
   */
  private boolean decodeFile(int version, int fileType, File sourceFile, File destFile, long fileSize)
  {
    HashMap<String, String> header = FileCipher.readHeader(sourceFile);
    if (header == null)
      return this.decoder.transformFile(version, sourceFile, destFile, fileSize, false, new DecodeProgressForwarder(this), false);
    return this.decoder.transformFileWithHeader(version, sourceFile, header.get("info"), destFile, fileSize, false, new DecodeProgressForwarder(this), false, false);
  }

  @Override
protected Boolean doInBackground(Void[] params) {
    File cacheFile = this.info.getCacheFile();
    boolean success;
    // An existing cache file counts as success without decoding, so a repeat play reuses it.
    if (cacheFile.exists()) {
        success = true;
    } else {
        // Removes the cache file's parent directory; mkdirs recreates it just before decoding.
        FileUtils2.deleteFile(cacheFile.getParentFile());
        File sourceFile = new File(this.info.mDecodeFile);
        if (!(sourceFile.exists())) {
            this.errorMessage = StringResources.getString("play_video_decoder_error");
            success = false;
        } else {
            long freeSpace = FileUtils2.getAvailableSpace(sourceFile.getParentFile());//获取目录剩余空间大小
            long sourceSize = sourceFile.length();
            // Compares the source size with the free space in the source file's directory.
            if (sourceSize > freeSpace) {
                this.errorMessage = StringResources.getString("innsufficient_disk_space");
                success = false;
            } else if (this.userCancelled) {
                success = false;
            } else {
                CryptoApi.loadLibraries();
                cacheFile.getParentFile().mkdirs();
                success = decodeFile(this.info.mVersion, this.info.mFiletype, sourceFile, cacheFile, sourceSize);
                // A cancel during decoding turns the result into failure even if the decoder
                // returned true, and onPostExecute then deletes the cache.
                if (this.userCancelled) {
                    success = false;
                } else {
                    // The dialog reaches 100% only here, because the forwarder stops publishing at
                    // 95.
                    reportProgress(1, 1);
                }
            }
        }
    }
    return Boolean.valueOf(success);
}

  @Override
protected void onPostExecute(Boolean success) {
    dismissDialog();
    // A cancelled run that failed deletes the cache without showing any error.
    if (this.userCancelled && (!(success.booleanValue()))) {
        this.info.deleteCache();
    } else if (success.booleanValue()) {
        openVideo();
    } else if (this.listener != null) {
        // An empty or whitespace-only message is replaced by the generic decoder error before it
        // is shown.
        if (this.errorMessage != null && this.errorMessage.trim().length() != 0) {
        	
        } else {
            this.errorMessage = StringResources.getString("play_video_decoder_error");
        }
        this.listener.showError(this.errorMessage);
    }
  }

private void openVideo()
  {
  	try {
  		Intent intent = new Intent("android.intent.action.VIEW");
  		intent.setDataAndType(Uri.fromFile(info.getCacheFile()), "video/*");
  		activity.startActivity(intent);
  		return;
  	} catch (Exception ex) {
  		this.listener.showError(StringResources.getString("privacy_play_video_error"));
  	}
  }

  private void reportProgress(long done, long total)
  {
    // Percent of done over total, sent with a scale of 100. For example, (1, 1) gives
    // 100.
    publishProgress(new Integer[] { Integer.valueOf((int)(100L * done / total)), Integer.valueOf(100) });
  }

  @Override
  protected void onProgressUpdate(Integer... values)
  {
    updateProgress(values);
  }

  protected void updateProgress(Integer[] values)
  {
	  // values[1] is the scale, so (95, 100) shows "95%".
	  int progress = values[0] * ( 100 ) / values[1];
	  this.percentText.setText(progress+"%");
  }

  @Override
  protected void onPreExecute()
  {
    showDialog();
    // showDialog only builds the dialog; it is shown here, before the base class's onPreExecute
    // runs.
    this.progressDialog.show();
    super.onPreExecute();
  }

   void dismissDialog() {
		// Skips dismissal when there is no activity or the activity is finishing.
		if (this.activity == null || this.activity.isFinishing()) {
			return;
		}
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

  private void showDialog()
  {
    // Dismisses any dialog left from before replacing it.
    dismissDialog();
    Point screenSize = DeviceUtils.getScreenSize();
    // The dialog is as wide as the screen, and its height wraps the content.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenSize.x, LinearLayout.LayoutParams.WRAP_CONTENT);
    this.progressDialog = new MessageDialog(this.activity, layoutParams);
    View contentView = this.progressDialog.setCustomView(Integer.valueOf(R.layout.dialog_video_decode));
    this.statusText = ((TextView)contentView.findViewById(R.id.decode_status_text));
    this.statusText.setText(StringResources.getString("decoding"));
    this.percentText = ((TextView)contentView.findViewById(R.id.decode_percent_text));
    this.progressDialog.dismissOnButton = false;
    this.progressDialog.setCancelable(false);
    // The button runs CancelClickListener, which stops the decoder; the dialog itself closes later
    // in onPostExecute.
    this.progressDialog.setFirstButton(StringResources.getString("cancel"), new CancelClickListener(this));
  }
}
