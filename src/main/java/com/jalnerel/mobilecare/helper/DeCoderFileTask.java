/*
 * Restores or deletes a list of privacy entries on a background thread: when isUnlocker is set,
 * each entry's stored copy is decoded back to a file near its original path, otherwise the entry
 * and its files are removed. run() never touches the UI itself; it posts messages to mHandler,
 * which shows a progress dialog, updates an "[i/n] name" label and a percent, reports each item to
 * the CallBackListener, and finally closes the dialog and calls end(). Folders that received
 * restored files are collected during the loop and announced as mounted media afterwards on newer
 * SDK levels. sdcardRemoved sets stop, which ends the loop before the next item.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.PrivacyProtectionDao;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeCoderFileTask  extends Thread{
    /**
     * Message codes handled by mHandler's switch; each stage of run() and the decoder posts one of
     * these.
     */
    private final int HANDLER_WHAT_START = 0;
    private final int HANDLER_WHAT_END = 1;
    private final int HANDLER_WHAT_ITEM_DECODER_START = 2;
    private final int HANDLER_WHAT_ITEM_DECODER_OK = 3;
    private final int HANDLER_WHAT_ITEM_DECODER_ERROR = 4;
    private final int HANDLER_WHAT_UPDATE_PROGRESS = 5;

    private List<PrivacyProtectionInfo> fileInfos;
    private Activity mActivity;
    private boolean isUnlocker;
    private FreeRockDialog mDialog;
    private CallBackListener mListener;
    private boolean destroy = false;
    private Context mContext = ApplicationUtil.getAppContext();
    private TextView mTextView;
    private TextView mProgressView;
    /**
     * True only while run() is between its first and last statements.
     */
    public boolean isRun = false;
    public interface CallBackListener
    {
        public void deCodeSuccess(PrivacyProtectionInfo info);
        public void deleteSuccess(PrivacyProtectionInfo info);
        public void deCodeError(PrivacyProtectionInfo info,String error);
        public void deleteError(PrivacyProtectionInfo info,String error);
        public void end(String newDir);
    }

    public DeCoderFileTask(Activity context,CallBackListener listener,List<PrivacyProtectionInfo> fileInfo,boolean isUnlocker) {
        this.mActivity = context;
        this.mListener = listener;
        this.fileInfos = fileInfo;
        this.isUnlocker = isUnlocker;
    }

    /**
     * Checked before each item in run(); set by sdcardRemoved, so the item in progress still
     * finishes.
     */
    private  boolean stop = false;
    @Override
    public void run() {
        destroy = false;
        isRun = true;
        stop = false;

        // The native crypto library is needed only for decoding, so delete mode never loads it.
        if(isUnlocker){
            CryptoApi.loadLib();
        }

        mHandler.sendEmptyMessage(HANDLER_WHAT_START);

        // Parent folders of restored files, kept without duplicates by deCoder, used for the media
        // broadcast after the loop.
        ArrayList<String> mMediaScanerDirs = new ArrayList<String>();
        String changedDir = null;
        int len = fileInfos.size();

        for(int i = 0 ; i < len && !stop ; i++)
        {
            PrivacyProtectionInfo fileInfo = fileInfos.get(i);
            // arg1 is the 1-based position and arg2 the total, so the second of five items shows
            // as "[2/5]name".
            mHandler.obtainMessage(HANDLER_WHAT_ITEM_DECODER_START,i+1,len,fileInfo.getFileName()).sendToTarget();
            boolean isOk = false;
            if( isUnlocker ){
                deCoderResult result = deCoder(mMediaScanerDirs,fileInfo);
                isOk = result.success;
                // If several items go to a fallback restore folder, only the last one's folder is
                // reported to end().
                if(result.newPath != null)
                    changedDir = result.newPath;
            }else{
                isOk = delete(fileInfo);
            }

            if( isOk ){
                // The cache is cleared only for items that succeeded; failed items keep it.
                fileInfo.deleteCache();
                mHandler.obtainMessage(HANDLER_WHAT_ITEM_DECODER_OK,fileInfo).sendToTarget();
            }else{
                mHandler.obtainMessage(HANDLER_WHAT_ITEM_DECODER_ERROR,fileInfo).sendToTarget();
            }
        }

        // Runs on KitKat and later only; a SecurityException from the broadcast is swallowed so
        // the end message below is still sent.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2){
            try{
                for(String sfile : mMediaScanerDirs)
                {
                    mActivity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(new File(sfile))));
                }
            }catch(java.lang.SecurityException exception){}
        }

        // Sent even when the loop was stopped early, so the dialog is always closed and end()
        // called unless the activity is finishing.
        mHandler.obtainMessage(HANDLER_WHAT_END,changedDir).sendToTarget();
        isRun = false;
    }

    /**
     * Removes the database record first; the decoded file and mDef3 file are deleted only if that
     * succeeds, and their delete results are ignored, so success means the record is gone.
     */
    private  boolean delete(PrivacyProtectionInfo fileInfo)
    {
        boolean result = false;
        if(PrivacyProtectionDao.getInstance().deletePrivacyInfo(fileInfo))
        {
            if(fileInfo.mDecodeFile != null)
                new File(fileInfo.mDecodeFile).delete();
            if(fileInfo.mDef3 != null){
                new File(fileInfo.mDef3).delete();
            }
            result = true;
            PrivacyProtectionDao.write2Log("delete file:" + fileInfo.mOldFile);
        }
        return result;
    }

    /**
     * Prefers the original folder, creating it if missing, and proves it writable by creating and
     * deleting the chosen file; otherwise falls back to a privacy_restore subfolder picked by file
     * type. mOldFileIsChanged records which branch won, and null is returned when dbFile has fewer
     * than three ancestors.
     */
    private  File getDestFile(File oldFile,PrivacyProtectionInfo fileInfo)
    {
        File oldDir  = oldFile.getParentFile();
        if(!oldDir.exists()){
            try{
                oldDir.mkdirs();
            }catch(Exception e){}
        }

        File destFile = null;
        String fileName = oldFile.getName().trim();
        if( oldDir.exists() && oldDir.canWrite()){
            destFile = chekFile(oldDir.getPath(),fileName);
            boolean canCreate = false;
            try{
                // createNewFile returns false when the name already exists, and any exception also
                // leaves canCreate false, both sending control to the fallback.
                canCreate = destFile.createNewFile();
            }catch(Exception e){}

            if( canCreate ){
                // The probe file is removed so the decoder later writes into a fresh path.
                destFile.delete();
            }else{
                destFile = null;
            }
        }

        // Fall back to a restore folder three levels above the database file
        if( destFile == null){
            // Example: dbFile /a/b/c/d.db climbs to /a/b/c, /a/b and then /a, so an image is
            // restored under /a/privacy_restore/image_restore/.
            File path = new File(fileInfo.dbFile);
            path = path.getParentFile();
            if( path != null){
                path = path.getParentFile();
            }
            if( path != null){
                path = path.getParentFile();
            }
            if( path == null){
                destFile = null;
            }else{
                if( FileUtils.isImage(oldFile) )
                {
                    path = new File(path,"privacy_restore/image_restore/");
                }else if( FileUtils.isVideo(oldFile) ){
                    path = new File(path,"privacy_restore/video_restore/");
                }else {
                    path = new File(path,"privacy_restore/file_restore/");
                }
                destFile = chekFile(path.getAbsolutePath(),fileName);
                fileInfo.mOldFileIsChanged= true;
            }
        }else
        {
            fileInfo.mOldFileIsChanged= false;
        }

        return destFile;
    }

    /**
     * Builds a target path from a cleaned name: ASCII and full-width punctuation is stripped, an
     * empty result becomes "file_" plus the current milliseconds, and a name starting with a digit
     * gets a "file_" prefix. Example: "1 photo(2).jpg" becomes "file_1 photo2.jpg". Dots, spaces,
     * hyphens and underscores survive the filter.
     */
    private  File chekFile(String dir,String fileName)
    {
        fileName = fileName.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]", "");
        if(StrUtil.isEmpty(fileName)){
            fileName = "file_" + System.currentTimeMillis();
        }else {
            if(fileName.startsWith(".")){
                if( !fileName.startsWith(".")){
                    fileName = "file_" + System.currentTimeMillis() + fileName;
                }
            }else {
                if(Character.isDigit(fileName.charAt(0))) {
                    fileName = "file_" + fileName;
                }
            }
        }
        File destFile = new File(dir,fileName);
        // On a clash the name becomes "file_<millis>" keeping the text from the last dot, so an
        // existing "a.jpg" turns into "file_<millis>.jpg"; the new name is not checked again.
        if( destFile.exists()){
            int index ;
            String newName = null;
            if( fileName.indexOf(".") >= 0 ){
                index = fileName.lastIndexOf(".");
                String extension = fileName.substring(index, fileName.length());
                newName = "file_" + System.currentTimeMillis() + extension ;
            }else{
                newName = "file_" + System.currentTimeMillis();
            }
            destFile = new File(dir,newName);
        }
        return destFile;
    }

    /**
     * Outcome of one restore; newPath is set only when the fallback folder was used, and feeds
     * changedDir in run().
     */
    class deCoderResult{
        boolean success = false;
        String newPath = null;
    }

    /**
     * Restores one entry only if its dbFile exists and its decoded copy is readable, the free
     * space at the target reported by FileUtils.getNfreeSize is at least the source length, and
     * the output exists with exactly the source length. On success the database record is removed
     * before the source and mDef3 files are deleted; if that removal fails the restored copy is
     * deleted, leaving the entry as it was. Failure texts go into fileInfo.msg for
     * decodeItemResult.
     */
    private deCoderResult deCoder(ArrayList<String> mMediaScanerDirs, PrivacyProtectionInfo fileInfo)
    {
        // Resets the dialog's percent to 0 for this item.
        sendProgress(0, 1);
        deCoderResult result = new deCoderResult();
        if( fileInfo != null && (new File(fileInfo.dbFile)).exists())
        {
            File sourceFile = new File(fileInfo.mDecodeFile);
            if( sourceFile.exists() && sourceFile.canRead())
            {
                File oldFile = new File(fileInfo.mOldFile);
                File destFile = getDestFile(oldFile,fileInfo);
                if( destFile != null )
                {
                    if(fileInfo.mOldFileIsChanged){
                        result.newPath = destFile.getParent();
                    }

                    long totalsize = FileUtils.getNfreeSize(destFile.getParentFile());
                    long filesize = sourceFile.length();
                    if( filesize > totalsize){
                        fileInfo.msg = mContext.getString(R.string.innsufficient_disk_space);
                    } else {
                        boolean isok = deCoderFile(fileInfo.mVersion,fileInfo.mFiletype,sourceFile, destFile,filesize);
                        if( !isok || !destFile.exists() || filesize != destFile.length()){
                            // Logs only when the decoder reported success but the size or
                            // existence check failed; every failure path deletes the partial
                            // output.
                            if(isok){
                                StringBuffer sb = new StringBuffer();
                                sb.append("decoderFile:" + sourceFile.getPath() + ",destFile:" + destFile.getPath());
                                if( !destFile.exists()){
                                    sb.append(",destFile not exists");
                                }else{
                                    sb.append(",filesize:" + filesize + ",destFileSize:" + destFile.length());
                                }
                                sb.append(",faild");

                                PrivacyProtectionDao.write2Log(sb.toString());
                            }
                            destFile.delete();
                        } else {
                            if(PrivacyProtectionDao.getInstance().deletePrivacyInfo(fileInfo))
                            {
                                File pFile  = destFile.getParentFile();
                                if( !mMediaScanerDirs.contains(pFile.getPath())){
                                    mMediaScanerDirs.add(pFile.getPath());
                                }
                                sourceFile.delete();
                                PrivacyProtectionDao.write2Log("resore file:" + destFile.getPath());
                                if( fileInfo.mDef3 != null){
                                    new File(fileInfo.mDef3).delete();
                                }
                                // Asks the media scanner to index the restored file directly, in
                                // addition to the folder broadcast after the loop.
                                MediaScannerConnection.scanFile(mContext, new String[]{destFile.toString()}, null, null);
                                sendProgress(1, 1);
                                result.success = true;
                            }else{
                                destFile.delete();
                            }
                        }
                    }
                }
            }else{
                fileInfo.msg = mContext.getString(R.string.open_file_failed);
            }
        }
        return result;
    }

    /**
     * Wraps CoderHelper with a listener that converts progress to a percent, e.g. 3 of 4 gives 75.
     * Values of 99 or more are not sent, so 100% appears only through sendProgress(1, 1) after the
     * database record is removed.
     */
    private  boolean deCoderFile(int version,int type,File sourceFile,File destFile,long fileSize)
    {
        CoderHelper.CoderProgressListener listener = new CoderHelper.CoderProgressListener() {
            @Override
            public void updateProgress(long currentProgress, long maxProgress) {
                int cp = (int) (100 * currentProgress / maxProgress);
                if(cp < 99){
                    sendProgress(cp,100);
                }
            }
        };

        return new CoderHelper().completelyCoderFile(version,sourceFile,destFile, fileSize, false, listener,true);
    }

    /**
     * Posts raw values; the Handler turns them into a percent, so (1, 1) shows "100%".
     */
    private  void sendProgress(int currentProgress,int maxProgress)
    {
        mHandler.obtainMessage(HANDLER_WHAT_UPDATE_PROGRESS,currentProgress,maxProgress).sendToTarget();
    }

    /**
     * Maps the mode and result to one of the four listener callbacks; a decode error with an empty
     * msg falls back to the generic failure text.
     */
    protected void decodeItemResult(PrivacyProtectionInfo info,boolean result)
    {
        if( result ) {
            if( isUnlocker ){
                mListener.deCodeSuccess(info);
            }else {
                mListener.deleteSuccess(info);
            }
        } else {
            if( isUnlocker ) {
                String errorMsg = info.msg;
                if( StrUtil.isEmpty(errorMsg)){
                    errorMsg = mContext.getString(R.string.decoder_faild);
                }
                mListener.deCodeError(info, errorMsg);
            } else {
                mListener.deleteError(info, mContext.getString(R.string.delete_privacy_faild));
            }
        }
    }

    private void deCodeStart(){
        initDialog();
        mDialog.show();
    }

    /**
     * Closes the dialog before handing newDir, null when no fallback folder was used, to the
     * listener.
     */
    protected void deCodeEnd(String newDir)
    {
        dismissDialog();
        mListener.end(newDir);
    }

    /**
     * Closes the dialog immediately; run() then finishes its current item and still posts the end
     * message.
     */
    public void sdcardRemoved(){
        dismissDialog();
        destroy = true;
        stop = true;
    }

    /**
     * Skips the dismiss when the activity is finishing, or when the dialog was never created or is
     * not showing.
     */
    private void dismissDialog(){
        if( mActivity != null && !mActivity.isFinishing() )
        {
            if(mDialog != null && mDialog.isShowing() )
            {
                mDialog.dismiss();
            }
        }
    }

    /**
     * Replaces any earlier dialog with one as wide as the screen; it cannot be cancelled, so it
     * stays up until the end message or sdcardRemoved.
     */
    private void initDialog() {
        dismissDialog();
        Point point = DeviceUtil.getScreen(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(point.x,LinearLayout.LayoutParams.WRAP_CONTENT);
        mDialog = new FreeRockDialog(mActivity,params);
        View layout = mDialog.replaceContentView(R.layout.coder_progress_layout);
        mTextView = layout.findViewById(R.id.view_text);
        mTextView.setText(R.string.decoding);
        mProgressView = layout.findViewById(R.id.view_text1);
        mDialog.setCancelable(false);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * built the task; messages arriving after the activity starts finishing are dropped, including
     * the listener callbacks.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            if(mActivity.isFinishing()) {
                return ;
            }
            switch (msg.what) {
                case HANDLER_WHAT_START:
                    deCodeStart();
                    break;
                case HANDLER_WHAT_END:
                    deCodeEnd((String)msg.obj);
                    break;
                case HANDLER_WHAT_ITEM_DECODER_START:
                    mTextView.setText("[" + msg.arg1 + "/" + msg.arg2 + "]" + msg.obj);
                    mProgressView.setText("0%");
                    break;
                case HANDLER_WHAT_ITEM_DECODER_OK:
                    decodeItemResult((PrivacyProtectionInfo)msg.obj,true);
                    break;
                case HANDLER_WHAT_ITEM_DECODER_ERROR:
                    decodeItemResult((PrivacyProtectionInfo)msg.obj,false);
                    break;
                case HANDLER_WHAT_UPDATE_PROGRESS:
                    // Guards against division by zero; e.g. arg1 37 with arg2 100 shows "37%".
                    if( msg.arg2 > 0 ){
                        int cp =  (int)(msg.arg1 * 100 / msg.arg2) ;
                        mProgressView.setText(cp + "%");
                    }
                    break;
            }
        };
    };

}
