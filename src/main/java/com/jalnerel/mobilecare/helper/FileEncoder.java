/*
 * Encrypts files in place into protected copies. It registers each copy in the privacy locker
 * store and reports progress through a dialog. start() runs FileEncodeThread, which calls
 * encodeFile for each file. Progress, results and errors go as messages to EncodeHandler, which
 * drives the dialog and the EncodeCallback. The worker and UI sides share the flags cancelled,
 * running and finished and the field errorMessage. Cancel comes from cancel() or the dialog's
 * CancelButtonListener and is polled between steps.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;
import com.jalnerel.mobilecare.storage.PrivacyLockerStore;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.BitmapUtil;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.FileUtils2;
import com.jalnerel.mobilecare.util.MediaUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class FileEncoder {

    private final int MSG_SHOW_DIALOG = 0;
    private final int MSG_FINISH = 1;
    private final int MSG_FILE_NAME = 2;
    private final int MSG_DONE = 3;
    private final int MSG_ERROR = 4;
    private final int MSG_PROGRESS = 5;

    Activity activity;
    /**
     * Set by cancel() or the dialog's Cancel button and polled by the worker between steps; when
     * true, updateProgress stops posting progress.
     */
    boolean cancelled = false;
    Context context = AppEnv.getContext();

    String errorMessage;
    FileCipher encryptor = new FileCipher();
    public boolean running = false;
    boolean finished = false;

    /**
     * In path mode this one type applies to every file; in file-object mode the worker overwrites
     * it for each file from fileTypes.
     */
    int fileType;
    private PasswordInfo passwordInfo;
    ArrayList<File> fileObjects;
    ArrayList<Integer> fileTypes;
    private int thumbnailSize;
    private int thumbnailSizeCopy;
    private MessageDialog progressDialog;
    TextView statusText;
    TextView percentText;
    EncodeCallback callback;
    ArrayList<String> filePaths;
    /**
     * Chooses between fileObjects/fileTypes and filePaths as the source of the queue. When true,
     * the progress dialog is built but never shown.
     */
    boolean fromFileObjects = false;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * encoder, so EncodeHandler runs there, normally the UI thread; a thread without a Looper
     * cannot construct a FileEncoder.
     */
    Handler handler = new EncodeHandler(this);

    public FileEncoder() {
    }

    public FileEncoder(Activity activity, int fileType, PasswordInfo passwordInfo, EncodeCallback callback, ArrayList<String> files, boolean fromFileObjects) {
        this.activity = activity;
        this.fileType = fileType;
        this.passwordInfo = passwordInfo;
        this.callback = callback;
        this.filePaths = files;
        this.fromFileObjects = fromFileObjects;
    }

    public FileEncoder(Activity activity, PasswordInfo passwordInfo, EncodeCallback callback, ArrayList<File> files, ArrayList<Integer> types, boolean fromFileObjects) {
        this.activity = activity;
        this.passwordInfo = passwordInfo;
        this.callback = callback;
        this.fileObjects = files;
        this.fileTypes = types;
        this.fromFileObjects = fromFileObjects;
    }

    /**
     * Returns at once; all work and every callback come later, through the worker thread and the
     * handler.
     */
    public void start() {
        new FileEncodeThread(this).start();
    }

    /**
     * Encodes one file and returns true only if the protected copy was written and stored; the
     * original is then deleted. On any false return, files it created are removed and errorMessage
     * may hold the reason. Progress runs 0%, cipher progress, 67%, 98% and 100%. Media folders
     * that lost a file are added to paths once each, for the caller's rescan.
     */
    protected boolean encodeFile(ArrayList<String> paths, File inputFile, int optFiletype) {
        updateProgress(0, 1);

        // Rejects missing, unreadable, read-only and empty files before any space is checked or
        // any file is created.
        if (inputFile == null || !inputFile.exists() || !inputFile.canRead() || !inputFile.canWrite() || inputFile.length() <= 0) {
            errorMessage = StringResources.getString("open_file_failed");
            return false;
        }

        long oldLen = inputFile.length();
        String oldFileDir = inputFile.getParent();
        String oldFile_filePath = inputFile.getPath();
        long mSDFreeSize = FileUtils2.getAvailableSpace(new File(oldFile_filePath));
        // Requires the file's size plus 2097152 bytes (2 MiB) of free space on its volume; a 10 MB
        // file needs about 12 MB free.
        if (oldLen + 2097152L > mSDFreeSize) {
            errorMessage = StringResources.getString("innsufficient_disk_space");
            return false;
        }

        // The protected copy is written next to the original under a name made from the current
        // time in milliseconds.
        File targetFile = new File(oldFileDir, "file_" + System.currentTimeMillis());
        PrivacyProtectionInfo privacyProtectionInfo = new PrivacyProtectionInfo();
        privacyProtectionInfo.mOldFile = oldFile_filePath;
        privacyProtectionInfo.mDecodeFile = targetFile.getPath();
        privacyProtectionInfo.mFiletype = optFiletype;
        privacyProtectionInfo.mUser = passwordInfo.mPassword;
        privacyProtectionInfo.mDef1 = "file_" + System.currentTimeMillis();

        String header = encryptor.buildHeader(passwordInfo, privacyProtectionInfo.mOldFile, privacyProtectionInfo.mDef1, optFiletype, 0);

        // Encrypt file to protected
        boolean result = encryptStream(inputFile, targetFile, mSDFreeSize, header, optFiletype)
                && targetFile.exists()
                && (header.length() + oldLen == targetFile.length());
        updateProgress(67, 100);
        // A success also requires the target to exist with exactly the header length plus the
        // original length, for example 40 + 1000 = 1040. Otherwise, or if cancelled, the partial
        // target is deleted.
        if (cancelled || !result) {
            targetFile.delete();
            return false;
        }

        // Create thumbnail file
        PrivacyProtectionInfo tempPrivacyProtectionInfo = new PrivacyProtectionInfo();
        // The thumbnail is built into a separate info object, and only its bitmap, flag and path
        // are copied into the info that is sent back to the callback.
        File thumbnailFile = createThumbnail(oldFileDir, tempPrivacyProtectionInfo, oldFile_filePath, optFiletype);
        privacyProtectionInfo.mThumbnailBitmap = tempPrivacyProtectionInfo.mThumbnailBitmap;
        privacyProtectionInfo.mDef4 = tempPrivacyProtectionInfo.mDef4;
        privacyProtectionInfo.mDef3 = thumbnailFile != null ? thumbnailFile.getPath() : null;
        updateProgress(98, 100);

        // tempPrivacyProtectionInfo, not privacyProtectionInfo, is what gets stored in the
        // database, so the two must be given the same identifying fields.
        tempPrivacyProtectionInfo.mOldFile = privacyProtectionInfo.mOldFile;
        tempPrivacyProtectionInfo.mDecodeFile = privacyProtectionInfo.mDecodeFile;
        tempPrivacyProtectionInfo.mFiletype = optFiletype;
        tempPrivacyProtectionInfo.mUser = passwordInfo.mPassword;
        tempPrivacyProtectionInfo.mDef1 = privacyProtectionInfo.mDef1;

        // A cancel after encryption removes the thumbnail file, the bitmap and the encrypted copy,
        // leaving the original untouched.
        if (cancelled) {
            if (thumbnailFile != null) {
                thumbnailFile.delete();
            }
            if (privacyProtectionInfo.mThumbnailBitmap != null && !privacyProtectionInfo.mThumbnailBitmap.isRecycled()) {
                privacyProtectionInfo.mThumbnailBitmap.recycle();
            }
            targetFile.delete();
            return false;
        }

        PrivacyLockerStore db = PrivacyLockerStore.getInstance();
        long id = db.addPrivacyInfo(tempPrivacyProtectionInfo);
        // A negative id means the insert failed; the same cleanup as for cancel runs, so no
        // unregistered encrypted files are left.
        if (id < 0) {
            if (thumbnailFile != null) {
                thumbnailFile.delete();
            }
            if (privacyProtectionInfo.mThumbnailBitmap != null && !privacyProtectionInfo.mThumbnailBitmap.isRecycled()) {
                privacyProtectionInfo.mThumbnailBitmap.recycle();
            }
            targetFile.delete();
            return false;
        }
        privacyProtectionInfo.mId = id;
        privacyProtectionInfo.mVersion = 5;
        privacyProtectionInfo.dbFile = passwordInfo.dbFile;

        // Images and videos get extra processing, and their folder is marked for a media rescan
        // once the original is gone.
        int isMediaFile = 0;
        if (FileUtils2.isImageFile(inputFile)) {
            BitmapUtil.processImage(inputFile);
            isMediaFile = 1;
        } else if (FileUtils2.isVideoFile(inputFile)) {
            BitmapUtil.processVideo(inputFile);
            isMediaFile = 1;
        }
        updateProgress(1, 1);

        // The original is deleted only after encryption and the database insert have both
        // succeeded.
        inputFile.delete();
        if (isMediaFile != 0) {
            MediaScannerConnection.scanFile(context, new String[]{inputFile.toString()}, null, null);
            File parentFile = inputFile.getParentFile();
            if (paths != null && parentFile != null) {
                if (!paths.contains(parentFile.getPath())) {
                    paths.add(parentFile.getPath());
                }
            }
        }

        // The success message carries the full info, including the id and thumbnail bitmap, to
        // EncodeHandler, which passes it to onSuccess.
        handler.sendMessage(handler.obtainMessage(MSG_DONE, privacyProtectionInfo));
        return true;
    }

    private boolean encryptStream(File inputFile, File targetFile, long freeSpace, String header, int optFiletype) {
        // Only the plain-file type asks the cipher to encrypt the whole content; all other types
        // pass false.
        boolean isEncryptAll = optFiletype == PrivacyProtectionInfo.FILE_TYPE_ISFILE;
        return encryptor.transformFileWithHeader(5, inputFile, header, targetFile, freeSpace, true, new EncodeProgressListener(this), true, isEncryptAll);
    }

    /**
     * Builds a scaled thumbnail for images and videos and stores it as an encrypted file in
     * targetDir. The bitmap goes into info.mThumbnailBitmap, and info.mDef4 is set to "1" and
     * info.mDef3 to the file path. It returns the file, or null for other types, on a failed write
     * or on any thrown Exception or Error.
     */
    protected File createThumbnail(String targetDir, PrivacyProtectionInfo info, String oldFile_filePath, int optFiletype) {
        try {
            // Prepare screen size and thumbnail size
            Point screenSize = DeviceUtils.getScreenSize();
            // The thumbnail is square: a third of the screen width for images and half for
            // everything else, so 360 or 540 on a 1080-pixel screen.
            if (optFiletype == PrivacyProtectionInfo.FILE_TYPE_ISIMAGE) {
                thumbnailSize = thumbnailSizeCopy = screenSize.x / 3;
            } else {
                thumbnailSize = thumbnailSizeCopy = screenSize.x / 2;
            }

            // Create bitmap for displaying when view list
            if (optFiletype == PrivacyProtectionInfo.FILE_TYPE_ISIMAGE) {
                info.mThumbnailBitmap = MediaUtils.decodeFileScaled(oldFile_filePath, thumbnailSize, thumbnailSizeCopy);
            } else if (optFiletype == PrivacyProtectionInfo.FILE_TYPE_ISVIDEO) {
                info.mThumbnailBitmap = MediaUtils.getVideoThumbnail(oldFile_filePath, thumbnailSize, thumbnailSizeCopy);
            }

            // Save byte data to encrypted file with header
            if (info.mThumbnailBitmap != null) {
                // Set as soon as a bitmap exists, even if writing the file then fails.
                info.mDef4 = "1";
                byte[] data = bitmapToBytes(info.mThumbnailBitmap);

                // The thumbnail file is written with its own header, which marks it as a
                // thumbnail, in front of the JPEG bytes.
                File thumbnailFile = new File(targetDir + "//file_" + System.currentTimeMillis());
                String header = encryptor.buildHeader(passwordInfo, oldFile_filePath, "thumbnail", optFiletype, 1);
                if (!FileUtils2.writeWithPrefix(data, thumbnailFile, header)) {
                    thumbnailFile.delete();
                    return null;
                }

                info.mDef3 = thumbnailFile.getPath();
                return thumbnailFile;
            }
        } catch (Exception e) {
            // Errors such as running out of memory while decoding are caught as well, so a failed
            // thumbnail never fails the whole encode.
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Compresses at JPEG quality 100 into memory; the caller then writes the bytes with the
     * header.
     */
    private byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
        return outStream.toByteArray();
    }

    /**
     * Converts to a whole percentage and always sends it as arg1 over 100, e.g. (3, 4) gives 75.
     * Nothing is sent for a zero or negative total or after a cancel.
     */
    final void updateProgress(long current, long total) {
        if (total > 0 && !cancelled) {
            int progress = (int) (100l * current / total);
            handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, progress, 100));
        }
    }


    /**
     * The dialog is rebuilt each time; in file-object mode it is built, which sets up the text
     * views the handler writes to, but it is not shown.
     */
    final void showProgressDialog() {
        buildProgressDialog();
        if (!fromFileObjects) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the activity is gone or finishing, or when no dialog is showing.
     */
    public final void dismissProgressDialog() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Closes any earlier dialog before creating a new one, so repeated show messages never stack
     * dialogs.
     */
    private void buildProgressDialog() {
        dismissProgressDialog();

        progressDialog = new MessageDialog(activity);
        View contentView = progressDialog.setCustomView(R.layout.dialog_progress);

        statusText = contentView.findViewById(R.id.progress_text);
        statusText.setText(StringResources.getString("endcoding"));
        percentText = contentView.findViewById(R.id.progress_num);

        // The dialog stays open on Cancel and on back presses; only the finish message closes it.
        progressDialog.dismissOnButton = false;
        progressDialog.setCancelable(false);
        progressDialog.setFirstButton(StringResources.getString("cancel"), new CancelButtonListener(this));
    }

    /**
     * Only sets the flag. Unlike the dialog's Cancel button, this does not interrupt the cipher,
     * so the current transfer runs to its end before the worker notices.
     */
    public void cancel() {
        this.cancelled = true;
    }
}
