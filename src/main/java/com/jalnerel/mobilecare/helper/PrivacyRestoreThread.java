/*
 * Restores or deletes a batch of locked privacy files on a worker thread, while a Handler drives a
 * progress dialog and reports each item to a PrivacyRestoreCallback. run optionally loads native
 * crypto and adds items queried from PrivacyLockerStore. For each item it then either decodes the
 * cipher file back to its old location (or a fallback folder under mobilecare/privacy_restore), or
 * deletes the item's record and files. Every UI change goes through uiHandler messages, so the
 * dialog, TextViews and callback run on the handler's thread, in item order, followed by one
 * finish message. cancel stops the loop only between items.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.jni.CryptoApi;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivacyRestoreThread extends Thread {

    /**
     * These values must match the raw case labels in PrivacyRestoreHandler.
     */
    private final int MSG_SHOW_PROGRESS = 0;
    private final int MSG_FINISHED = 1;
    private final int MSG_ITEM_START = 2;
    private final int MSG_ITEM_SUCCESS = 3;
    private final int MSG_ITEM_FAILED = 4;
    private final int MSG_PROGRESS = 5;

    /**
     * The caller's list is copied in the constructor, and run may append database items, so the
     * loop size is read only after that.
     */
    private final ArrayList<PrivacyProtectionInfo> infos = new ArrayList<PrivacyProtectionInfo>();
    private boolean decrypting;
    private boolean loadFromDb;
    private boolean started = false;
    /**
     * Set true for the whole of run, including the media-scan step after the loop.
     */
    public boolean running = false;
    private PrivacyRestoreCallback callback;
    Activity activity;
    TextView decodingText;
    private MessageDialog progressDialog;
    /**
     * Checked only between items and reset to false when run starts, so cancel takes effect only
     * if called after run begins.
     */
    private boolean cancelled = false;
    private FileCipher fileCrypto = new FileCipher();
    /**
     * Set per item from the cipher header's "info" entry when not loading from the database;
     * decodeFile uses it to choose the header-aware path.
     */
    private String destDirPath;
    /**
     * restoredFiles and fileTypes are filled in parallel only when loadFromDb is set. They get one
     * entry per item whose cipher file was readable, even if its decode later fails, and are
     * handed to onRestoredFiles at finish.
     */
    private ArrayList<File> restoredFiles = new ArrayList<File>();
    private ArrayList<Integer> fileTypes = new ArrayList<Integer>();
    private Handler uiHandler;

    TextView percentText;

    public PrivacyRestoreThread(Activity activity, PrivacyRestoreCallback callback, List<PrivacyProtectionInfo> infos, boolean decrypting, boolean loadFromDb){
        // The Handler binds to the constructing thread, so that thread needs a Looper and is where
        // all UI updates and callbacks run.
        uiHandler = new PrivacyRestoreHandler(this);
        this.activity = activity;
        this.callback = callback;
        if (infos != null) {
            this.infos.addAll(infos);
        }
        this.decrypting = decrypting;
        this.loadFromDb = loadFromDb;
    }

    /**
     * This configuration passes no items and decrypts; all items come from queryOldPrivacyInfos
     * during run.
     */
    public static PrivacyRestoreThread create(Activity activity, PrivacyRestoreCallback callback) {
        return new PrivacyRestoreThread(activity, callback, null, true, true);
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        started = false;
        running = true;
        cancelled = false;

        String destPath = null;

        if (decrypting) {
            // Native crypto is needed only for decoding; a delete batch never loads it.
            CryptoApi.loadLibraries();
        }

        // Sent first because createDialog sets decodingText and percentText, which the item-start
        // and progress messages write into.
        uiHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);

        // Collects the distinct parent folders of successfully restored files, used for the media
        // rescan after the loop.
        ArrayList<String> destPaths = new ArrayList<String>();

        if (loadFromDb) {
            PrivacyLockerStore store = PrivacyLockerStore.getInstance();
            PasswordInfo pwdInfo = store.getPasswordInfo();
            int version = 5;
            store.updatePasswordVersion(pwdInfo, version);
            // A query failure is printed and ignored, so the batch proceeds with only the items
            // passed in.
            try {
                ArrayList<PrivacyProtectionInfo> oldInfos = store.queryOldPrivacyInfos(
                        pwdInfo, version);
                if (oldInfos != null && !oldInfos.isEmpty()) {
                    this.infos.addAll(oldInfos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int size = infos.size();

        for (int i=0; i<size && !cancelled; i++) {
            PrivacyProtectionInfo info = infos.get(i);
            uiHandler.obtainMessage(MSG_ITEM_START, i+1, size, info.getFileName()).sendToTarget();
            boolean result = false;

            if (decrypting) {
                DecodeResult decodeResult = decodeItem(destPaths, info);
                result = decodeResult.success;
                // Only a non-null fallback folder overwrites destPath, so the last item that
                // needed a fallback decides the folder reported at finish.
                if (decodeResult.destDir != null) {
                    destPath = decodeResult.destDir;
                }
            }
            else
                result = deletePrivacyFile(info);

            if (result) {
                // The cache is cleared only for items that succeeded.
                info.deleteCache();
                uiHandler.obtainMessage(MSG_ITEM_SUCCESS, info).sendToTarget();
            }
            else
                uiHandler.obtainMessage(MSG_ITEM_FAILED, info).sendToTarget();
        }

        // Up to JELLY_BEAN_MR2, a media-mounted broadcast per folder requests a rescan; on later
        // releases each folder goes to MediaScannerConnection. In both branches a
        // SecurityException ends the loop and skips the remaining folders.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                for (String path : destPaths) {
                    activity.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_MOUNTED,
                            Uri.fromFile(new File(path))));
                }
            }catch (SecurityException se){}
        }
        else {
            try {
                for (String path : destPaths) {
                    MediaScannerConnection.scanFile(activity, new String[] { new File(path).getAbsolutePath() }, null, null);
                }
            }catch (SecurityException se){}
        }


        // destPath is null unless some item needed a fallback folder; the handler hands it to
        // onFinished.
        uiHandler.obtainMessage(MSG_FINISHED, destPath).sendToTarget();

        running = false;
    }

    /**
     *  删除私密文件,删除密文缓存文件,删除数据库中的私密文件信息
     */
    private boolean deletePrivacyFile(PrivacyProtectionInfo info) {
        boolean result = false;

        // The database record is removed first; only if that succeeds are the mDecodeFile and
        // mDef3 files deleted, and their delete results are ignored.
        if (!PrivacyLockerStore.getInstance().deletePrivacyInfo(info)) {
            result = false;
        }
        else {
            if (info.mDecodeFile != null)
                new File(info.mDecodeFile).delete();
            if (info.mDef3 != null) {
                new File(info.mDef3).delete();
            }
            PrivacyLockerStore.writeLog("delete file:" + info.mOldFile);
            result = true;
        }
        return result;
    }

    /**
     * Picks where a decoded file goes and records the choice in mOldFileIsChanged, which
     * decodeItem reads to report a fallback folder. The original folder is used when it can be
     * created and written and a test file can be created there. Otherwise the file goes to a
     * type-based folder under mobilecare, two levels above the database file.
     */
    public File getRestoreFile(File srcFile, PrivacyProtectionInfo info) {
        File destFolder = null;
        File destFile = null;

        File folder = srcFile.getParentFile();

        if (!folder.exists()) {
            try {
                folder.mkdirs();
            } catch (Exception e) {
            }
        }

        String oldName = srcFile.getName().trim();
        if (folder.exists() && folder.canWrite()) {
            destFile = createSafeFile(folder.getPath(), oldName);
            boolean createSuccess = false;
            try {
                // Creating and then deleting an empty file proves write access; any exception
                // leaves createSuccess false and selects the fallback.
                createSuccess = destFile.createNewFile();
            } catch (Exception e) {
            }

            if (createSuccess) {
                destFile.delete();
            }
            else {
                destFile = null;
            }
        }

        if (destFile == null) {
            // For example, a dbFile of /sdcard/a/b/locker.db gives
            // /sdcard/a/mobilecare/privacy_restore/image_restore/ for an image.
            File truePrivacyFolder = new File(info.dbFile).getParentFile();
            if (null != truePrivacyFolder) {
                truePrivacyFolder = truePrivacyFolder.getParentFile();
            }
            File mainFolder = null;
            if (null != truePrivacyFolder) {
                mainFolder = new File(truePrivacyFolder, "mobilecare");
            }

            // Anything that FileUtils2 classes as neither image nor video goes to file_restore.
            if (FileUtils2.isImageFile(srcFile)) {
                destFolder = new File(mainFolder, "privacy_restore/image_restore/");
            }
            else if (FileUtils2.isVideoFile(srcFile)) {
                destFolder = new File(mainFolder, "privacy_restore/video_restore/");
            }
            else {
                destFolder = new File(mainFolder, "privacy_restore/file_restore/");
            }

            destFile = createSafeFile(destFolder.getAbsolutePath(), oldName);
            info.mOldFileIsChanged = true;
        }
        else {
            info.mOldFileIsChanged = false;
        }

        return destFile;
    }

    /**
     * Builds a destination File from the old name with the listed ASCII and full-width punctuation
     * stripped, switching to a timestamp name on a clash.
     */
    private File createSafeFile(String folder, String oldName) {
        File destFile;// 过滤特殊字符
        String legalName = oldName
                .replaceAll(
                        "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]",
                        "");
        // A name made only of stripped characters, such as "()", becomes file_ followed by the
        // current millisecond time.
        if (StringUtils.isEmpty(legalName)) {
            legalName = "file_" + System.currentTimeMillis();
        }
        else if (legalName.startsWith(".")) {
            if (!legalName.startsWith(".")) {
                legalName = "file_" + System.currentTimeMillis()
                        + legalName;
            }
        } else {
            // A leading digit gets a file_ prefix, so 7.jpg becomes file_7.jpg.
            if (Character.isDigit(legalName.charAt(0))) {
                legalName = "file_" + legalName;
            }
        }
        destFile = new File(folder, legalName);
        // On a clash the whole name is replaced by file_<millis> plus the text from the last dot,
        // so a.b.png becomes file_<millis>.png.
        if (destFile.exists()) {
            if (legalName.indexOf(".") >= 0) {
                int start = legalName.lastIndexOf(".");
                String ext = legalName.substring(start, legalName.length());
                legalName = "file_" + System.currentTimeMillis() + ext;
            }
            else {
                legalName = "file_" + System.currentTimeMillis();
            }

            destFile = new File(folder, legalName);
        }
        return destFile;
    }

    /**
     * Restores one item, succeeding only when the output length matches the expected size and the
     * database record is removed. On failure the partial output is deleted, and info.msg may hold
     * a reason that onItemResult shows.
     */
    private DecodeResult decodeItem(ArrayList<String> destPaths,
            PrivacyProtectionInfo info) {
        // Resets the dialog to 0% (0 of 1) for the new item.
        sendProgress(0, 1);

        DecodeResult result = new DecodeResult(this);

        // If the database file is gone the item fails with no message, and onItemResult
        // substitutes the generic decode-failure text.
        if (info != null && new File(info.dbFile).exists()) {
            File srcFile = new File(info.mDecodeFile);
            if (srcFile.exists() && srcFile.canRead()) {
                File destFile = getRestoreFile(new File(info.mOldFile), info);
                // Recorded before decoding, so a file that later fails is still listed for
                // onRestoredFiles.
                if (loadFromDb) {
                    restoredFiles.add(destFile);
                    fileTypes.add(info.mFiletype);
                }

                if (destFile != null) {
                    File destParent = destFile.getParentFile();
                    boolean decoderResult = false;
                    if (destParent != null) {
                        // The parent must already be a directory or be creatable; otherwise the
                        // item fails without a message.
                        if (destParent.exists() && destParent.isDirectory() || destParent.mkdirs()) {
                            // create folder and check space
                            if (info.mOldFileIsChanged) {
                                result.destDir = destParent.getAbsolutePath();
                            }
                            long freeSpace = FileUtils2.getAvailableSpace(destParent);
                            long realFileSize;
                            // Database items decode whole; otherwise the header's info string
                            // length is subtracted. For example, a 1000-byte cipher file with a
                            // 24-character info value expects 976 bytes of output.
                            if (loadFromDb) {
                                realFileSize = srcFile.length();
                            }
                            else {
                                HashMap<String, String> head = FileCipher.readHeader(srcFile);
                                // The hub's locker writes no header: its files decode whole.
                                destDirPath = head == null ? null : head.get("info");
                                realFileSize = srcFile.length() - (head == null ? 0 : destDirPath.length());
                            }
                            // Free space is checked on the destination folder before anything is
                            // written.
                            if (realFileSize > freeSpace) {
                                /** 磁盘空间不足 */
                                info.msg = StringResources.getString("innsufficient_disk_space");
                            } else {
                                decoderResult = decodeFile(info.mVersion, info.mFiletype, srcFile, destFile, realFileSize);

                                // An output of a different length counts as failure even when the
                                // transform reports success.
                                if (decoderResult && destFile.exists()
                                        && realFileSize == destFile.length()) {
                                    // The cipher and mDef3 files are deleted only after the record
                                    // is removed; if removal fails the restored copy is deleted
                                    // instead and the item stays locked.
                                    if (PrivacyLockerStore.getInstance().deletePrivacyInfo(info)) {
                                        File dpath = destFile
                                                .getParentFile();
                                        boolean shouldAdd = true;
                                        // Each parent folder is added to destPaths once, compared
                                        // by exact path string.
                                        for (String str : destPaths) {
                                            if(dpath.getPath().equals(str))
                                                shouldAdd = false;
                                        }
                                        if (shouldAdd)
                                            destPaths.add(dpath.getPath());

                                        srcFile.delete();
                                        PrivacyLockerStore.writeLog("resore file:" + destFile.getPath());
                                        if (info.mDef3 != null) {
                                            new File(info.mDef3).delete();
                                        }

                                        // Each restored file is also scanned here, separately from
                                        // the per-folder pass after the loop.
                                        MediaScannerConnection.scanFile(
                                                activity,
                                                new String[] { destFile
                                                        .toString() }, null,
                                                null);

                                        // Shows 100%, which the listeners never send because they
                                        // stop below 99.
                                        sendProgress(1, 1);
                                        result.success = true;
                                    } else {
                                        destFile.delete();
                                    }
                                } else {
                                    // A transform that itself reported failure is not logged; only
                                    // a missing or wrong-sized output after reported success is.
                                    if(decoderResult) {
                                        StringBuffer buffer = new StringBuffer();
                                        buffer.append("decoderFile:" + srcFile.getPath() + "," + "destFile:" + destFile.getPath());

                                        if (!destFile.exists()) {
                                            buffer.append(",destFile not exists");
                                        }
                                        else {
                                            buffer.append(",filesize:" + realFileSize + ","
                                                    + "destFileSize:" + destFile.length());
                                        }

                                        buffer.append(",faild");
                                        PrivacyLockerStore.writeLog(buffer.toString());
                                    }
                                    destFile.delete();
                                }
                            }
                        }
                    }
                }
            } else {
                /** 无权限读取加密文件或加密文件不存在 */
                info.msg = StringResources.getString("open_file_failed");
            }
        }
        return result;
    }

    /**
     * Uses the plain transform for database items or headerless files, and the header-aware
     * transform with destDirPath otherwise. needRename is true only for FILE_TYPE_ISFILE.
     */
    private boolean decodeFile(int version, int fileType, File file, File destFile, long length) {
        boolean result = false;
        if (loadFromDb || destDirPath == null) {
            result = fileCrypto.transformFile(version, file, destFile,
                    length, false, new RestoreProgressListener(this),
                    true);
        }
        else {
            boolean needRename = (fileType == PrivacyProtectionInfo.FILE_TYPE_ISFILE);
            result = fileCrypto.transformFileWithHeader(version, file, destDirPath, destFile,
                    length, false, new DecodeProgressListener(this),
                    true, needRename);
        }
        return result;
    }

    /**
     * Called from the worker and from the progress listeners; routing through the handler keeps
     * percentText updates on the UI thread.
     */
    void sendProgress(int progress, int total) {
        uiHandler.obtainMessage(MSG_PROGRESS, progress, total).sendToTarget();
    }

    /**
     * Runs on the handler's thread. A decode failure uses info.msg when set, else the
     * decoder_faild string; a delete failure always uses delete_privacy_faild.
     */
    protected void onItemResult(PrivacyProtectionInfo privacyProtectionInfo, boolean success) {
        if (success) {
            if (decrypting) {
                callback.onDecodeSuccess(privacyProtectionInfo);
            }
            else {
                callback.onDeleteSuccess(privacyProtectionInfo);
            }
        }
        else {
            if (decrypting) {
                String reason = privacyProtectionInfo.msg;
                if (StringUtils.isEmpty(reason)) {
                    reason = StringResources.getString("decoder_faild");
                }
                callback.onDecodeFailed(privacyProtectionInfo, reason);
            }
            else {
                String reason = StringResources.getString("delete_privacy_faild");
                callback.onDeleteFailed(privacyProtectionInfo, reason);
            }
        }
    }

    final void showProgress () {
        // The dialog is always built because item messages write into its TextViews, but it is
        // shown only when items were passed in rather than loaded from the database.
        createDialog();
        if (!loadFromDb) {
            progressDialog.show();
        }
    }

    protected void onFinished(String destDir) {
        // For database restores, onRestoredFiles runs before the dialog closes; onRestoreDirReady
        // always comes last.
        if (loadFromDb) {
            callback.onRestoredFiles(restoredFiles, fileTypes);
        }
        dismissProgress();
        callback.onRestoreDirReady(destDir);
    }

    private void dismissProgress () {
        if (activity != null && !activity.isFinishing() && progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    private void createDialog () {
        // Any earlier dialog is dismissed before the field is replaced.
        dismissProgress();
        progressDialog = new MessageDialog(activity);
        View convertView = progressDialog.setCustomView(R.layout.status_dialog);
        decodingText = convertView.findViewById(R.id.textView);
        decodingText.setText(StringResources.getString("decoding"));

        percentText = convertView.findViewById(R.id.radialProgressAnalysePercent);
        progressDialog.setCancelable(false);
    }
}
