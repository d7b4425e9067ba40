/*
 * Restores contacts and call logs from a cloud account on a background thread, reporting status
 * and progress to a Handler as integer message ids. onRestore takes a permit shared by every
 * instance, checks sign-in, network and backup options, then starts a worker. When old-format data
 * exists, the worker restores it (0-40), uploads the backup files it produced (40-50) and records
 * the restored ids locally (50-60); it then restores the current cloud backup (60 or 0 to 100).
 * stop() and the worker's finally block both set the mStop flag, and once it is set sendMessage
 * drops every message. Each phase reports its own 0-100 percent, which updateProgress maps onto
 * that phase's slice of the overall range.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.jalnerel.mobilecare.api.BackupRequest;
import com.jalnerel.mobilecare.api.BackupResult;
import com.jalnerel.mobilecare.api.GetBackupListRequest;
import com.jalnerel.mobilecare.api.GetBackupListResult;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.dao.BackUpConfig;
import com.jalnerel.mobilecare.dao.CallLogDao;
import com.jalnerel.mobilecare.dao.CloudBackupDao;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.AccountInfo;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.model.GetBackupResultEntity;
import com.jalnerel.mobilecare.net.ProgressListener;
import com.jalnerel.mobilecare.util.BackupUtils;
import com.jalnerel.mobilecare.util.ContactQueryUtils;
import com.jalnerel.mobilecare.util.NetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;

public class RestoreHelper {

    private Context mContext;
    private Handler mHandler;
    private BackUpConfig mBackUpConfig;
    private AccountManagerConfig mAccountManagerConfig;
    /**
     * Cleared by onRestore before the worker starts and set by stop() or by the worker's finally
     * block; sendMessage and checkCancel both read it, and it is also the lock that keeps stop()
     * and the finally block from both releasing the permit.
     */
    private AtomicBoolean mStop;
    /**
     * Set when the upload phase begins and cleared after the upload request returns; onRestore
     * also clears it at the start of each run.
     */
    private AtomicBoolean mUploadBackupFile;

    /**
     * Created by the phase that needs them, so stop() can cancel whichever are running and
     * updateDb can read the ids the old-data phases restored.
     */
    private OldContactRestoreHelper mOldContactRestoreHelper;
    private OldCallLogRestoreHelper mOldCallLogRestoreHelper;
    private NewContactRestoreHelper mNewContactRestoreHelper;
    private NewCallLogRestoreHelper mNewCallLogRestoreHelper;

    /**
     * Totals restored by the old and new phases together, sent as arg1 and arg2 of message 4 on
     * success.
     */
    private int mRestoreContactsCount;
    private int mRestoreCallLogsCount;
    /**
     * Item counts of the old data, passed to the upload request; when both are zero the upload is
     * skipped.
     */
    private int mOldContactRestoreCount;
    private int mOldCalllogBackupCount;

    /**
     * Shared by every instance, so a second helper cannot start while another restore holds the
     * permit. Whichever of the worker's finally block and stop() comes first releases it.
     */
    private static final Semaphore mSemaphore = new Semaphore(1);

    public RestoreHelper(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        mBackUpConfig = new BackUpConfig();
        mAccountManagerConfig = new AccountManagerConfig();
        mStop = new AtomicBoolean(false);
        mUploadBackupFile = new AtomicBoolean();
    }

    public boolean isSignIn() {
        return mAccountManagerConfig.isSignIn();
    }

    public boolean isRunning() {
        return !mStop.get();
    }

    public boolean isUploadBackupFile() {
        return mUploadBackupFile.get();
    }

    public synchronized void stop() {
        synchronized (mStop) {
            // Returns early if already stopped, so the permit is released at most once per run
            // between this method and the worker's finally block.
            if (mStop.get()) {
                return;
            }
            // Messages 6 and 8 go out before the flag is set, because sendMessage discards
            // everything once mStop is true.
            sendMessage(6);
            sendMessage(8);
            mStop.set(true);
        }
        if (mOldContactRestoreHelper != null) {
            mOldContactRestoreHelper.stop();
        }
        if (mOldCallLogRestoreHelper != null) {
            mOldCallLogRestoreHelper.stop();
        }
        if (mNewContactRestoreHelper != null) {
            mNewContactRestoreHelper.stop();
        }
        if (mNewCallLogRestoreHelper != null) {
            mNewCallLogRestoreHelper.stop();
        }
        mSemaphore.release();
    }

    /**
     * Checks sign-in, network and the backup choices before restoring.
     * @return true if a restore can start
     */
    private boolean checkRestoreState() {
        // Only the first failing check is reported: not signed in sends 9, no network sends 10,
        // neither contacts nor call logs selected sends 13.
        boolean ret = false;

        if (!isSignIn()) {
            sendMessage(9);
        } else if (!NetUtils.isNetworkAvailable()) {
            sendMessage(10);
        } else if (!mBackUpConfig.isBackupContacts() && !mBackUpConfig.isBackupCalllog()) {
            sendMessage(13);
        } else {
            ret = true;
        }

        return ret;
    }

    public synchronized void onRestore() {
        // tryAcquire does not wait, so a second call while a restore is running fails at once with
        // message 14.
        if (!mSemaphore.tryAcquire()) {
            sendMessage(14);
            return;
        }

        if (!checkRestoreState()) {
            // No worker will run to release the permit, so it is returned here.
            mSemaphore.release();
            sendMessage(8);
            return;
        }

        // The state is reset before message 2 because sendMessage would drop it if mStop were
        // still true from an earlier run.
        mUploadBackupFile.set(false);
        mStop.set(false);
        mRestoreContactsCount = 0;
        mRestoreCallLogsCount = 0;
        mOldContactRestoreCount = 0;
        mOldCalllogBackupCount = 0;

        sendMessage(2);

        new Thread() {
            @Override
            public void run() {
                try {
                    AccountInfo accountInfo = mAccountManagerConfig.getAccount(true);
                    boolean hasOldData = false;
                    // Old data counts as present when either the contact array or the call log
                    // array is non-empty.
                    if (!BackupUtils.isEmpty(accountInfo.oldContacts) || !BackupUtils.isEmpty(accountInfo.oldCallLogs)) {
                        hasOldData = true;
                        // old data restore: progress 0 - 40
                        File[] backupFile = restoreOldData(accountInfo.oldContacts, accountInfo.oldCallLogs, 0, 40);

                        // A null result means restoreOldData already reported a failure or cancel;
                        // message 8 follows it.
                        if (backupFile == null) {
                            sendMessage(8);
                            return;
                        }

                        // upload of the converted backup: progress 40 - 50
                        if (!uploadBackupFile(backupFile, 40, 50)) {
                            sendMessage(8);
                            return;
                        }

                        // local database update: progress 50 - 60
                        updateDb(50, 60);
                        // The stored old backup data is reset only after the restore, upload and
                        // local recording have all finished.
                        mAccountManagerConfig.setOldBackupData("", "");
                    }

                    // new data restore: progress 60 (or 0) - 100
                    if (!restoreNewData(hasOldData ? 60 : 0, 100)) {
                        sendMessage(8);
                        return;
                    }

                    sendMessage(4, mRestoreContactsCount, mRestoreCallLogsCount);
                    SystemMessage.getInstance().send(SystemMessage.RESTORE_COMPLETED);
                } finally {
                    // Runs on every return and on exceptions, so the permit is never kept by a
                    // finished worker; it is handed back here unless stop() already did so.
                    synchronized (mStop) {
                        if (!mStop.get()) {
                            mStop.set(true);
                            mSemaphore.release();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * The local database update splits its range in half: contacts report 0-50 percent and call
     * logs 50-100. Example: with 4 restored contact ids, the first id gives 1*100/4/2 = 12
     * percent, which is 51 overall for the range 50-60.
     */
    private void updateDb(int begin, int end) {
        if (mOldContactRestoreHelper != null) {
            HashMap<Long, Integer> backupedContact = mOldContactRestoreHelper.getBackupedId();
            if (!BackupUtils.isEmpty(backupedContact)) {
                ArrayList<CloudBackupInfo> cloudBackupInfoList = new ArrayList<CloudBackupInfo>();
                ContactQueryUtils contactQueryUtils = new ContactQueryUtils();
                int i = 1;
                int total = backupedContact.size();
                for (Long id : backupedContact.keySet()) {
                    ContactRaw contactRaw = contactQueryUtils.getRawContactByContactID(id);
                    if (contactRaw != null) {
                        // Ids whose raw contact can no longer be found are skipped but still
                        // advance the progress.
                        cloudBackupInfoList.add(new CloudBackupInfo(contactRaw, backupedContact.get(id)));
                    }
                    updateProgress(begin, end, i++ * 100 / total / 2);
                }
                new CloudBackupDao(mContext).insertContacts(cloudBackupInfoList);
            } else {
                updateProgress(begin, end, 50);
            }
        } else {
            updateProgress(begin, end, 50);
        }

        if (mOldCallLogRestoreHelper != null) {
            HashMap<Long, Integer> backupedContact = mOldCallLogRestoreHelper.getBackupedId();
            if (!BackupUtils.isEmpty(backupedContact)) {
                ArrayList<CallLogInfo> callLogInfoList = new ArrayList<CallLogInfo>();
                CallLogUtils callLogUtils = new CallLogUtils();
                int i = 1;
                int total = backupedContact.size();
                for (Long id : backupedContact.keySet()) {
                    CallLogInfo callLogInfo = callLogUtils.queryCallLogById(id);
                    if (callLogInfo != null) {
                        // The value stored against each id in the helper's map goes into mIntDef1
                        // before the call log is inserted.
                        callLogInfo.mIntDef1 = backupedContact.get(id);
                        callLogInfoList.add(callLogInfo);
                    }
                    updateProgress(begin, end, i++ * 100 / total / 2 + 50);
                }
                new CallLogDao(mContext).insertCallsLog(callLogInfoList, 0);
            } else {
                updateProgress(begin, end, 100);
            }
        } else {
            updateProgress(begin, end, 100);
        }
    }

    /**
     * Uploads the backup files built from the old data.
     * @param files contact and call log backup files
     * @param begin
     * @param end
     * @return true on success, false on failure
     */
    private boolean uploadBackupFile(File[] files, int begin, int end) {
        // Returns false only when an upload was attempted and failed; the message for the failure
        // has already been sent.
        boolean ret = true;
        mUploadBackupFile.set(true);
        // nothing to upload
        if (mOldContactRestoreCount == 0 && mOldCalllogBackupCount == 0) {
            updateProgress(begin, end, 100);
        } else {
            // files[0] holds the contact backup and files[1] the call log backup; either can be
            // null when that old-data phase was skipped.
            BackupRequest backupRequest = new BackupRequest(mContext, files[0], files[1], new ProgressListener() {

                long prevTime = 0;
                long currTime = 0;

                @Override
                public void onProgress(long totalLength, long uploadLength) {
                    currTime = System.currentTimeMillis();
                    // Upload progress is passed on at most once per second, except for the final
                    // chunk. Example: 3 of 4 bytes sent gives 75 percent, which is 47 overall for
                    // the range 40-50.
                    if (currTime - prevTime >= 1000 || totalLength == uploadLength) {
                        prevTime = currTime;
                        RestoreHelper.this.updateProgress(begin, end, (int) (uploadLength * 100 / totalLength));
                    }
                }
            });

            backupRequest.init(mOldContactRestoreCount, "1.0", mOldCalllogBackupCount, "1.0");
            backupRequest.perform();
            BackupResult backupResult = (BackupResult) backupRequest.getApiResult();

            mUploadBackupFile.set(false);

            // Failures map to messages the same way as in getCloudBackupInfo: network error 10,
            // error number 5 gives 11, anything else 7.
            if (!backupResult.isSuccess() || backupResult.getResultEntity() == null) {
                if (backupResult.isNetworkError()) {
                    sendMessage(10);
                } else if (backupResult.getErrorNum() == 5) {
                    sendMessage(11);
                } else {
                    sendMessage(7);
                }
                ret = false;
            } else {
                // The local backup files are deleted only after a successful upload; on failure
                // they are left in place.
                for (File file : files) {
                    if (file != null) {
                        file.delete();
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Restores the old-format backup data.
     * @param oldContactUrl
     * @param oldCallLogUrl
     * @param begin
     * @param end
     * @return the backup files to upload, or null on failure or cancel
     */
    private File[] restoreOldData(String[] oldContactUrl, String[] oldCallLogUrl, int begin, int end) {
        // Index 0 receives the contact backup file and index 1 the call log backup file.
        File[] backupFile = new File[2];

        if (mBackUpConfig.isBackupContacts() && !BackupUtils.isEmpty(oldContactUrl)) {

            mOldContactRestoreHelper = new OldContactRestoreHelper(mContext) {

                @Override
                public void updateProgress(int current, int total) {
                    // Contact restore fills the first half of this phase's range, and call log
                    // restore fills the second half.
                    RestoreHelper.this.updateProgress(begin, end, current * 100 / total / 2);
                }
            };

            int ret = mOldContactRestoreHelper.onRestore(oldContactUrl);
            // A non-zero result from the helper is forwarded unchanged as the message id.
            if (ret != 0) {
                sendMessage(ret);
                return null;
            }
            mOldContactRestoreCount = mOldContactRestoreHelper.getOldDataCount();
            mRestoreContactsCount += mOldContactRestoreHelper.getRestoreCount();
            backupFile[0] = mOldContactRestoreHelper.getBackupFile();
            updateProgress(begin, end, 50);
        } else {
            updateProgress(begin, end, 50);
        }

        // Checked between contacts and call logs; on cancel the contact backup file just written
        // is deleted so it is not left behind.
        if (checkCancel()) {
            if (backupFile[0] != null) {
                backupFile[0].delete();
            }
            return null;
        }

        if (mBackUpConfig.isBackupCalllog() && !BackupUtils.isEmpty(oldCallLogUrl)) {

            mOldCallLogRestoreHelper = new OldCallLogRestoreHelper(mContext) {
                @Override
                public void updateProgress(int current, int total) {
                    RestoreHelper.this.updateProgress(begin, end, current * 100 / total / 2 + 50);
                }
            };

            int ret = mOldCallLogRestoreHelper.onRestore(oldCallLogUrl);
            if (ret != 0) {
                sendMessage(ret);

                // The contact backup file from the first half is removed before returning, as on
                // cancel.
                if (backupFile[0] != null) {
                    backupFile[0].delete();
                }
                return null;
            }
            mOldCalllogBackupCount = mOldCallLogRestoreHelper.getOldDataCount();
            mRestoreCallLogsCount += mOldCallLogRestoreHelper.getRestoreCount();
            backupFile[1] = mOldCallLogRestoreHelper.getBackupFile();
            updateProgress(begin, end, 100);
        } else {
            updateProgress(begin, end, 100);
        }

        return backupFile;
    }

    private boolean restoreNewData(int begin, int end) {
        boolean ret = false;
        // A null result means the backup list request failed and its error message has already
        // been sent, so the method returns false.
        CloudBackupContentInfo contentInfo = getCloudBackupInfo();

        if (contentInfo != null) {
            // An empty or null contact URL skips contact restore and jumps progress straight to
            // 50.
            if (mBackUpConfig.isBackupContacts() && !TextUtils.isEmpty(contentInfo.mContactFileUrl)) {

                mNewContactRestoreHelper = new NewContactRestoreHelper(mContext) {

                    @Override
                    public void updateProgress(int current, int total) {
                        RestoreHelper.this.updateProgress(begin, end, current * 100 / total / 2);
                    }
                };

                int ret1 = mNewContactRestoreHelper.onRestore(contentInfo.mContactFileUrl);
                if (ret1 != 0) {
                    sendMessage(ret1);
                    return ret;
                }
                mRestoreContactsCount += mNewContactRestoreHelper.getRestoreCount();
                updateProgress(begin, end, 50);
            } else {
                updateProgress(begin, end, 50);
            }

            // Cancel is checked between the two halves, so a stop during contact restore prevents
            // call log restore.
            if (checkCancel()) {
                return ret;
            }

            if (mBackUpConfig.isBackupCalllog() && !TextUtils.isEmpty(contentInfo.mCalllogFileUrl)) {
                mNewCallLogRestoreHelper = new NewCallLogRestoreHelper(mContext) {
                    @Override
                    public void updateProgress(int current, int total) {
                        RestoreHelper.this.updateProgress(begin, end, current * 100 / total / 2 + 50);
                    }
                };
                int ret1 = mNewCallLogRestoreHelper.onRestore(contentInfo.mCalllogFileUrl);
                if (ret1 != 0) {
                    sendMessage(ret1);
                    return ret;
                }
                mRestoreCallLogsCount += mNewCallLogRestoreHelper.getRestoreCount();
                updateProgress(begin, end, 100);
            } else {
                updateProgress(begin, end, 100);
            }

            // The server's last backup time is copied only when the local configuration holds a
            // negative time.
            if (mBackUpConfig.getBackUpTime() < 0) {
                mBackUpConfig.setBackUpTime(contentInfo.mLastBackupTime);
            }

            // A final cancel check means a stop during call log restore still makes the whole
            // restore report failure.
            ret = checkCancel() ? false : true;
        }

        return ret;
    }

    private CloudBackupContentInfo getCloudBackupInfo() {
        CloudBackupContentInfo contentInfo = null;
        GetBackupListRequest request = new GetBackupListRequest(mContext);
        request.perform();
        GetBackupListResult listResult = (GetBackupListResult) request.getApiResult();

        if (!listResult.isSuccess()) {
            if (listResult.isNetworkError()) {
                sendMessage(10);
            } else if (listResult.getErrorNum() == 5) {
                sendMessage(11);
            } else {
                sendMessage(7);
            }
        } else {
            // A successful response with no entity still yields an object, with null URLs and zero
            // time, so restoreNewData skips both restores and only advances the progress.
            contentInfo = new CloudBackupContentInfo();
            GetBackupResultEntity resultEntity = listResult.getResultEntity();
            if (resultEntity != null) {
                contentInfo.mContactFileUrl = resultEntity.contact;
                contentInfo.mCalllogFileUrl = resultEntity.calllog;

                if (!TextUtils.isEmpty(resultEntity.lastbackuptime)) {
                    try {
                        // server time is in seconds
                        contentInfo.mLastBackupTime = Long.parseLong(resultEntity.lastbackuptime) * 1000;
                    }catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            }
        }

        return contentInfo;
    }

    /**
     * Reports true once stop() or the end of the worker has set mStop, letting each phase exit
     * between steps.
     */
    private boolean checkCancel() {
        boolean cancel = false;

        if (mStop.get()) {
            sendMessage(6);
            cancel = true;
        }

        return cancel;
    }

    private void sendMessage(int msgId) {
        sendMessage(msgId, 0, 0);
    }

    /**
     * Shared by every phase and by updateDb, so the 500 ms throttle applies across phase
     * boundaries.
     */
    private long prevTime = 0;
    private long currTime = 0;

    // Sends at most one progress message per 500 ms, except for completion.
    private void updateProgress(int begin, int end, int percent) {
        currTime = System.currentTimeMillis();
        if (currTime - prevTime >= 500 || percent == 100) {
            prevTime = currTime;
            // Maps a phase percent onto the overall range. Example: begin 60, end 100, percent 50
            // gives 60 + 40*50/100 = 80.
            int progress = begin + (int) ((end - begin) * percent / 100f);
            sendMessage(5, progress, 0);
        }
    }

    private void sendMessage(int msgId, int arg1, int arg2) {
        // Messages are dropped when there is no handler or once mStop is set, so nothing reaches
        // the handler after a cancel or after the run ends.
        if (mHandler != null && !mStop.get()) {
            mHandler.obtainMessage(msgId, arg1, arg2).sendToTarget();
        }
    }

    /**
     * Holds what the backup list response returned: the two file URLs and the last backup time in
     * milliseconds.
     */
    private class CloudBackupContentInfo {
        public String mContactFileUrl;
        public String mCalllogFileUrl;
        public long mLastBackupTime;
    }
}
