/*
 * Runs a cloud backup of contacts and call logs from a single button. A button release checks the
 * account and the first-use tip, then startBackup acts as a toggle keyed on the state field: idle
 * starts a run, running asks it to cancel, and done resets the screen. When no earlier backup time
 * is stored, the cloud backup list is fetched first. A non-empty list leads to an incremental
 * backup built from the savers' changes; an empty list, or a deleted cloud backup, leads to a full
 * backup. startWorker does gathering, file writing and upload on a background thread and reports
 * only through handler messages, which update the views; the cancelled flag and the state field
 * are shared between the two threads.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.ContactsManagerActivity;
import com.jalnerel.mobilecare.activity.ResetListener;
import com.jalnerel.mobilecare.api.BackupRequest;
import com.jalnerel.mobilecare.api.BackupResult;
import com.jalnerel.mobilecare.api.BaseApiCallback;
import com.jalnerel.mobilecare.api.DeleteCloudBackupRequest;
import com.jalnerel.mobilecare.api.GetBackupListResult;
import com.jalnerel.mobilecare.backup.CallLogBackupTask;
import com.jalnerel.mobilecare.backup.CallLogSaver;
import com.jalnerel.mobilecare.backup.ContactsBackupTask;
import com.jalnerel.mobilecare.backup.ContactsSaver;
import com.jalnerel.mobilecare.dao.BackUpConfig;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.customview.FreeRockCircleProgress;
import com.jalnerel.mobilecare.helper.CallLogUtils;
import com.jalnerel.mobilecare.helper.CheckCanBackUpHelper;
import com.jalnerel.mobilecare.helper.GestCloudBackupHelper;
import com.jalnerel.mobilecare.helper.GestCloudBackupHelper.CloudBackupList;
import com.jalnerel.mobilecare.helper.GestCloudBackupHelper.MatchCloudBackupListener;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.net.ProgressListener;
import com.jalnerel.mobilecare.statusbar.ShortNotification;
import com.jalnerel.mobilecare.storage.BackupPreferences;
import com.jalnerel.mobilecare.storage.CallLogCloudStore;
import com.jalnerel.mobilecare.storage.ContactsCloudStore;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.ContactUtils;
import com.jalnerel.mobilecare.util.DeviceStateUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.NetworkUtils;

import java.io.File;

/**
 * Implements OnTouchListener itself, so one onTouch method handles the backup button's pressed and
 * normal images.
 */
public class BackUpFragment extends BaseFragment implements View.OnTouchListener {

    /**
     * States of one backup run: idle until startWorker, running while the worker thread works,
     * stopping after a cancel request, and done after success. resetUi returns the state to idle.
     */
    private final int stateIdle = 1;
    private final int stateRunning = 2;
    private final int stateStopping = 3;
    private final int stateDone = 4;

    /**
     * Progress percentages: gathering and file writing fill 0 to 90, the upload request shows as
     * 90, and 95 once it succeeded and local records are saved. messageDone then sets 100.
     */
    private final int progressSplit = 90;
    private final int progressUpload = 95;

    /**
     * Handler message codes. The code 1, which is not listed here, carries a progress pair in arg1
     * and arg2.
     */
    private final int messageStop = -10;
    private final int messageDone = 10;
    private final int messageFailed = 11;
    private final int messageStart = 13;
    private final int messageNetworkError = 14;
    private final int messageNoAccess = 15;
    private final int messageNothing = 16;

    ContactsManagerActivity contactsActivity;
    MatchCloudBackupListener callback;
    BaseApiCallback loaderCallback;
    Handler handler;
    Context appContext = AppContext.get();

    TextView statusText;
    TextView percentText;
    FreeRockCircleProgress progressView;
    private ImageView buttonImage;

    private ContactsSaver contactSaver;
    private CallLogSaver callLogSaver;
    /**
     * Set from the UI thread by startBackup and polled by the worker thread between steps, so a
     * cancel takes effect only at those checks.
     */
    boolean cancelled;
    ContactsBackupTask contactBackup;
    CallLogBackupTask callLogBackup;
    /**
     * Written by backupContacts and backupCallLogs, sent by uploadFiles, and deleted by
     * deleteTempFiles when a run stops or fails.
     */
    private File contactBackFile;
    private File callLogBackFile;

    ContactsCloudStore contactsStore = new ContactsCloudStore(appContext);
    CallLogCloudStore callLogStore = new CallLogCloudStore(appContext);
    BackupPreferences backupPrefs = new BackupPreferences();

    /**
     * Only startWorker moves idle to running, and it refuses every other state, so a second run
     * cannot begin until resetUi.
     */
    int state = stateIdle;
    /**
     * Percent of progress already used by the cloud-change savers. collectBackupData adds 10 for
     * each saver that runs, and buildBackupData splits the rest up to progressSplit.
     */
    private int progressOffset = 0;

    /**
     * Filled by canStartBackup before each run and passed to the cloud list helper.
     */
    String accountName = null;

    public BackUpFragment() {
        // Receives the cloud backup list that is fetched when no earlier backup time is stored.
        callback = new MatchCloudBackupListener() {

            @Override
            public void onCancel() {
                contactsActivity.finishOperation();
            }

            @Override
            public void getCloudBackupSuccess(CloudBackupList snapshot) {
                // An empty cloud list leaves nothing to compare against, so a full backup runs
                // with a null snapshot; otherwise the snapshot drives an incremental backup.
                if (snapshot.cloudCallLogFiles.size() + snapshot.cloudContactFiles.size() == 0) {
                    startWorker(null);
                } else {
                    startWorker(snapshot);
                }
            }

            @Override
            public void getCloudBackupListError(GetBackupListResult error) {
                contactsActivity.finishOperation();
                if (error.isNetworkError()) {
                    showToast(appContext.getString(R.string.network_unavailable_desc));
                } else if (error.getErrorNum() == 5) {
                    contactsActivity.showAccountError();
                } else {
                    showToast(appContext.getString(R.string.backup_failed));
                }
            }

            @Override
            public void onDeleteCloudBackUp() {
                // After the cloud backup is deleted, loaderCallback.onApiSuccess resets local state
                // and starts a fresh full backup.
                new DeleteCloudBackupRequest(
                        BackUpFragment.this.getLoaderManager(), appContext,
                        loaderCallback, true, true).perform();
            }

        };

        // Handles the delete-cloud-backup request. On success it wipes the local counts, the
        // backup time and the stored cloud records, so the run it then starts is a full one.
        loaderCallback = new BaseApiCallback() {
            private ConfirmDialog progressDialog;
            private LoadingHelper progressSpinner;

            @Override
            public void onApiSuccess() {
                super.onApiSuccess();
                dismissProgress();
                backupPrefs.setContactBackupCount(0);
                backupPrefs.setCallLogBackupCount(0);
                // startBackup reads a time of -1 (<= 0) as no earlier backup, so the next click
                // fetches the cloud list again.
                backupPrefs.setBackUpTime(-1L);

                contactsStore.clear();
                callLogStore.clear();
                showToast(appContext.getString(R.string.delete_cloud_backup_success));
                startWorker(null);
            }

            @Override
            public void onApiFail() {
                super.onApiFail();
                contactsActivity.finishOperation();
                dismissProgress();
                showToast(appContext.getString(R.string.delete_cloud_backup_fail));
            }

            @Override
            public void onApiStart() {
                super.onApiStart();
                showProgress();
            }

            // Swallows every Exception and Error, so closing the dialog on a finishing or detached
            // activity cannot crash the callback.
            private void dismissProgress() {
                try {
                    if (BackUpFragment.this.getActivity() != null && !BackUpFragment.this.getActivity()
                            .isFinishing()) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (progressSpinner != null) {
                            progressSpinner.stopLoading();
                        }
                    }
                } catch (Exception e) {
                } catch (Error e1) {
                }
            }

            private void showProgress() {
                // Clears any earlier dialog first so repeated starts do not stack dialogs. The
                // dialog cannot be cancelled, so it stays until onApiSuccess or onApiFail
                // dismisses it.
                dismissProgress();
                progressDialog = new ConfirmDialog(getActivity(), R.layout.loading);
                View contentView = progressDialog.getContentView();
                progressSpinner = new LoadingHelper(contentView);
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressSpinner.startLoading();
            }
        };

        // The worker thread never touches views; it posts these messages, and the handler applies
        // them on the thread the fragment was built on.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case messageStop:
                        // On stop, the partly written backup files are removed before the screen
                        // returns to idle.
                        deleteTempFiles();
                        resetUi();
                        break;
                    // progress update: arg1 of arg2
                    case 1: {
                        int backup = msg.arg1;
                        int total = msg.arg2;
                        // Dividing by a Float keeps the fraction: arg1 90 of arg2 100 gives 0.9,
                        // and times 100 that shows as 90%.
                        int progress = (int) ((backup / Float.valueOf(total)) * 100);
                        progressView.setMainProgress(progress);
                        String percent = progress + "%";
                        percentText.setText(percent);
                    }
                    break;
                    case messageFailed:
                        deleteTempFiles();
                        // The percent text is visible only while a run is shown, so a failure that
                        // arrives after resetUi hid it is dropped without a toast.
                        if (percentText.getVisibility() == View.VISIBLE) {
                            showToast(appContext.getString(R.string.backup_failed));
                            resetUi();
                        }
                        break;
                    case messageStart: {
                        contactsActivity.setRunning(true);
                        contactsActivity.setTabsEnabled(false);
                        percentText.setVisibility(View.VISIBLE);
                        percentText.setText("0%");
                        statusText.setTextColor(appContext.getResources().getColor(R.color.silver_gray));
                        statusText.setText(R.string.stop);
                    }
                    break;
                    case messageNetworkError:
                        showToast(appContext.getString(R.string.network_unavailable_desc));
                        resetUi();
                        break;
                    case messageNoAccess:
                        contactsActivity.showAccountError();
                        resetUi();
                        break;
                    case messageNothing:
                        showToast(appContext.getString(R.string.no_need_backup));
                        // Nothing to send means the local data already matches, so both
                        // need-backup flags are cleared.
                        backupPrefs.setCallLogNeedBackup(false);
                        backupPrefs.setContactNeedBackup(false);
                        resetUi();
                        break;
                    case messageDone: {
                        backupPrefs.setCallLogNeedBackup(false);
                        backupPrefs.setContactNeedBackup(false);
                        contactsActivity.clearProgressState();
                        ShortNotification.show(appContext.getString(R.string.backup_success));

                        int contactCount = msg.arg1;
                        int callLogCount = msg.arg2;
                        Logger.log("backup contact:" + contactCount + ",call log:" + callLogCount);
                        // The done state makes the next button click send messageStop, which
                        // resets the screen instead of starting a new run.
                        state = stateDone;
                        contactsActivity.onBackupSuccess();
                        progressView.setMainProgress(100);
                        contactsActivity.showResult(true, appContext.getString(R.string.backup_success));
                        statusText.setText(R.string.done);
                        percentText.setText("100%");
                    }
                    break;
                }
            }

        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =
                inflater.inflate(R.layout.backup_fragmet_layout, container, false);
        statusText = view.findViewById(R.id.backup_status);
        percentText = view.findViewById(R.id.backup_percent);
        progressView = view.findViewById(R.id.backup_roundprogress);
        progressView.ringDrawer.setSmoothAnimation(true);
        // Uses a touch listener rather than a click listener so the button image can switch
        // between its pressed and normal drawables.
        view.findViewById(R.id.backup_btn).setOnTouchListener(this);
        buttonImage = view.findViewById(R.id.backup_img);
        buttonImage.setBackgroundResource(R.drawable.backup_upload);
        statusText.setText(R.string.backup_str);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both savers take the handler so they can post progress while comparing with cloud files.
        // They are built here because the handler only exists once the constructor has run.
        contactSaver = new ContactsSaver(handler);
        callLogSaver = new CallLogSaver(handler);
        contactsActivity = (ContactsManagerActivity) getActivity();
        // Lets the activity return this screen to idle through resetUi.
        contactsActivity.setResetListener(new ResetListener() {

            @Override
            public void onReset() {
                resetUi();
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN returns true, which keeps the rest of the gesture coming to this view;
        // the backup itself starts on ACTION_UP.
        boolean isConsume = false;
        switch (view.getId()) {
            case R.id.backup_btn:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        buttonImage.setBackgroundResource(R.drawable.backup_upload_press);
                        isConsume = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        buttonImage.setBackgroundResource(R.drawable.backup_upload);
                        // canStartBackup returns false both when there is no account and when it
                        // shows the first-use tip. In the tip case, the tip's positive button
                        // starts the backup instead.
                        if (canStartBackup()) {
                            startBackup();
                        }
                        // Logged on every release, whether or not a backup starts.
                        FlurryAgent.logEvent("cloud backup click backup");

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                break;
        }
        return isConsume;
    }

    //check whether we need to show the use tip
    private boolean canStartBackup() {

        boolean canStartBackup = false;
        // no account, no backup
        accountName = contactsActivity.getAccountName();
        // A blank or whitespace-only name counts as no account.
        if (accountName == null || accountName.trim().length() == 0) {
            return canStartBackup;
        }

        if (backupPrefs.isFirstUseCloudBackup()) {
            // The tip dialog is 90% of the screen width; a 1080-pixel-wide screen gives 972.
            int width = (int) (DeviceStateUtils.getScreenSize(appContext).x * 0.90f);
            LinearLayout.LayoutParams param =
                    new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            final ConfirmDialog confirmDialog =
                    new ConfirmDialog(contactsActivity,
                            R.layout.cloud_backup_usetip, param);
            View contentView = confirmDialog.getContentView();
            contentView.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared before starting, so the tip is shown once and later
                    // clicks go straight to startBackup.
                    backupPrefs.setFirstUseCloudBackup(false);
                    confirmDialog.dismiss();
                    startBackup();
                }
            });
            confirmDialog.show();
        } else {
            canStartBackup = true;
        }

        return canStartBackup;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Each cancel has its own null check because the objects are created at different times: the
     * savers in onCreate, the backup tasks only once the worker reaches them.
     */
    private void cancelTasks() {
        if (contactSaver != null) contactSaver.cancel();
        if (callLogSaver != null) callLogSaver.cancel();
        if (contactBackup != null) contactBackup.cancel();
        if (callLogBackup != null) callLogBackup.cancel();
    }


    /**
     * Toggles on the state: done resets the screen, running requests a cancel, stopping ignores
     * the click, and idle starts a new run after the checks below. It is synchronized on the
     * fragment.
     */
    final synchronized void startBackup() {
        if (state == stateStopping) {
            return;
        }
        if (state == stateDone) {
            handler.sendEmptyMessage(messageStop);
        } else if (state == stateRunning) {
            // The flag is set before the tasks are cancelled, so the worker sees it when its
            // current step returns and posts messageStop rather than messageFailed.
            cancelled = true;
            state = stateStopping;
            cancelTasks();
        } else {
            // Returns silently when backup is not allowed. Without permission or network, the
            // activity's operation is finished first so it does not stay busy.
            if (!contactsActivity.isBackupAllowed()) {
                return;
            }

            if (!contactsActivity.hasPermission()) {
                contactsActivity.finishOperation();
                return;
            }

            // check network
            if (!NetworkUtils.isNetworkAvailable()) {
                showToast(appContext.getString(R.string.network_unavailable_desc));
                contactsActivity.finishOperation();
                return;
            }

            // no earlier backup: the first one, or the cloud backup was deleted
            if (backupPrefs.getBackUpTime() <= 0) {
                // The helper reports back through callback, which starts the worker itself, so
                // this path returns without starting one.
                GestCloudBackupHelper cloudBackupHelper =
                        new GestCloudBackupHelper(getActivity(), accountName, callback);
                cloudBackupHelper.loadCloudBackupData(true);
                return;
            }

            // With a stored backup time, the run is a full backup with no cloud list fetch.
            startWorker(null);
        }
    }


    private void startWorker(final CloudBackupList snapshot) {
        // Rejects any start unless the state is idle, so only one worker runs at a time.
        if (state != stateIdle) return;

        // Per-run reset: the progress offset goes back to 0, the cancel flag is cleared, and
        // messageStart switches the button text to stop.
        progressOffset = 0;
        cancelled = false;
        state = stateRunning;
        handler.sendEmptyMessage(messageStart);

        new Thread() {

            @Override
            public void run() {
                // Records whether this thread took the shared backup session. Only then does the
                // finally block release it, so a run that did not take it leaves the session
                // alone.
                boolean isSessionOwner = CheckCanBackUpHelper.getInstance().match();
                try {
                    BackupData backupData = buildBackupData(snapshot);
                    if (cancelled) {
                        handler.sendEmptyMessage(messageStop);
                        return;
                    }
                    // A null result comes from a failed or cancelled gathering. The cancel flag is
                    // checked first so that a user stop is not reported as a failure.
                    if (backupData == null) {
                        handler.sendEmptyMessage(messageFailed);
                        return;
                    }
                    if ((backupData.contactCount + backupData.callLogCount) <= 0) {
                        handler.sendEmptyMessage(messageNothing);
                        return;
                    }

                    // A null snapshot is passed to both tasks as a full backup.
                    boolean fullBackup = (snapshot == null);
                    // Both tasks are kept in fields so cancelTasks can reach them from the UI
                    // thread.
                    contactBackup = new ContactsBackupTask(backupData.contacts, handler, fullBackup);
                    contactBackup.prepare();

                    callLogBackup = new CallLogBackupTask(backupData.callLogs, handler, fullBackup);
                    callLogBackup.prepare();

                    contactBackup.setProgressRange(backupData.contactProgressRange);
                    contactBackup.setProgressStart(backupData.contactProgressStart);
                    callLogBackup.setProgressRange(backupData.callLogProgressRange);
                    callLogBackup.setProgressStart(backupData.callLogProgressStart);
                    // Short-circuit: call logs are written only if the contacts file succeeded.
                    // Either failure ends the run as a stop or a failure, depending on the cancel
                    // flag.
                    if (!backupContacts() || !backupCallLogs()) {
                        if (cancelled) {
                            handler.sendEmptyMessage(messageStop);
                        } else {
                            handler.sendEmptyMessage(messageFailed);
                        }
                        return;
                    }

                    // check if any items were backed up.
                    if ((contactBackup.getItemCount() + callLogBackup.getItemCount()) <= 0) {
                        handler.sendEmptyMessage(messageNothing);
                        return;
                    }

                    // uploadFiles returns null on success, and otherwise the failed result, which
                    // is mapped to a network, account or general failure message.
                    BackupResult result = uploadFiles();
                    if (result == null) {
                        finishBackup();
                    } else {
                        if (result.isNetworkError()) {
                            handler.sendEmptyMessage(messageNetworkError);
                        } else if (result.getErrorNum() == 5) {
                            handler.sendEmptyMessage(messageNoAccess);
                        } else {
                            handler.sendEmptyMessage(messageFailed);
                        }
                    }

                } finally {
                    if (isSessionOwner) {
                        CheckCanBackUpHelper.getInstance().runEnd();
                    }
                }
            }

        }.start();
    }


    /**
     * Builds the item lists and their progress shares. Returns null when incremental gathering
     * fails, or when a cancel arrives between the contacts and call log reads.
     */
    final BackupData buildBackupData(CloudBackupList snapshot) {
        BackupData backupData = new BackupData(this);
        if (snapshot != null) {
            // Stored cloud records are cleared before the comparison and again after a failed one,
            // so no half-filled records remain.
            contactsStore.clear();
            callLogStore.clear();
            if (!collectBackupData(backupData, snapshot)) {
                contactsStore.clear();
                callLogStore.clear();
                return null;
            }
        } else {
            // A full backup reads every contact and call log that the backup settings enable.
            BackUpConfig settings = new BackUpConfig();
            if (settings.isBackupContacts()) {
                ContactUtils contactUtil = new ContactUtils();
                backupData.contacts = contactUtil.getContacts();
            }

            if (cancelled) return null;

            if (settings.isBackupCalllog()) {
                CallLogUtils callLogReader = new CallLogUtils();
                backupData.callLogs = callLogReader.queryAllCallLog(1);
            }
        }

        // Splits whatever is left between progressOffset and 90 across contacts and call logs.
        return splitProgress(backupData, progressOffset, progressSplit);
    }


    /**
     * Incremental gathering: for each enabled kind, a non-empty cloud file list is compared by its
     * saver, which also yields the items to send, and an empty list falls back to reading all
     * local items. Returns false on an exception or a cancel.
     */
    private boolean collectBackupData(BackupData backupData, CloudBackupList snapshotReport) {
        BackUpConfig backupSet = new BackUpConfig();
        boolean isContactSucceed = false;
        boolean isCalllogSucceed = false;
        int contactDataCount = 0;
        int callLogDataCount = 0;
        if (backupSet.isBackupContacts()) {
            // the contacts changed since the last backup.
            if (snapshotReport.cloudContactFiles.size() > 0) {
                try {
                    contactSaver.reset();
                    contactSaver.setProgressStart(progressOffset);
                    // Each saver gets a 10-percent slice. With both kinds present, contacts report
                    // 0 to 10, call logs 10 to 20, and the split then starts at 20.
                    progressOffset += 10;
                    contactSaver.setProgressEnd(progressOffset);
                    contactDataCount = contactSaver.saveChanges(snapshotReport.cloudContactFiles);
                    if (cancelled) {
                        return false;
                    }
                    backupData.contacts = contactSaver.getItems();
                    isContactSucceed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                ContactUtils contactUtil = new ContactUtils();
                backupData.contacts = contactUtil.getContacts();
                // The fallback path leaves the success flag false, so the need-backup flag for
                // that kind is left unchanged.
                isContactSucceed = false;
            }
        }
        if (cancelled) {
            return false;
        }

        if (backupSet.isBackupCalllog()) {
            if (snapshotReport.cloudCallLogFiles.size() > 0) {
                try {

                    callLogSaver.reset();
                    callLogSaver.setProgressStart(progressOffset);
                    progressOffset += 10;
                    callLogSaver.setProgressEnd(progressOffset);
                    callLogDataCount = callLogSaver.saveChanges(snapshotReport.cloudCallLogFiles);

                    if (cancelled) {
                        return false;
                    }

                    backupData.callLogs = callLogSaver.getItems();
                    isCalllogSucceed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }

            } else {
                CallLogUtils callLogReader = new CallLogUtils();
                backupData.callLogs = callLogReader.queryAllCallLog(1);
                isCalllogSucceed = false;
            }
        }
        // save the backup snapshot: the savers' match keeps it in the cloud stores already.
        if (isContactSucceed) {
            // Need-backup stays true only when the saver counted changes.
            backupPrefs.setContactNeedBackup(contactDataCount > 0);
        }
        if (isCalllogSucceed) {
            backupPrefs.setCallLogNeedBackup(callLogDataCount > 0);
        }
        // Stores the cloud's backup time, so later clicks skip the cloud list fetch.
        backupPrefs.setBackUpTime(snapshotReport.cloudBackupTime);
        return true;
    }


    /**
     * With start 0, end 90 and both kinds present, range is 90 and half is 45: contacts get 45
     * from 0, and call logs get 45 from 45. With only one kind, it gets the whole range from
     * start; with neither, the share fields are left unset and the worker posts messageNothing.
     */
    private BackupData splitProgress(BackupData backupData, int start, int end) {
        int range = end - start;
        backupData.contactCount = (backupData.contacts == null) ? 0 : backupData.contacts.size();
        backupData.callLogCount = (backupData.callLogs == null) ? 0 : backupData.callLogs.size();
        if (backupData.contactCount > 0 && backupData.callLogCount > 0) {
            int half = range / 2;
            backupData.contactProgressRange = half;
            backupData.contactProgressStart = start;
            backupData.callLogProgressRange = half;
            backupData.callLogProgressStart = half;
        } else if (backupData.contactCount > 0 && backupData.callLogCount <= 0) {
            backupData.contactProgressRange = range;
            backupData.contactProgressStart = start;
        } else if (backupData.contactCount <= 0 && backupData.callLogCount > 0) {
            backupData.callLogProgressRange = range;
            backupData.callLogProgressStart = start;
        }

        return backupData;
    }


    /**
     * Runs on the worker thread after a successful upload. It adds the new item counts, rebuilds
     * the stored cloud records from current device data, and posts done with the item counts.
     */
    final void finishBackup() {
        handler.sendMessage(handler.obtainMessage(1, progressUpload, 100));

        BackUpConfig backupSet = new BackUpConfig();

        // save contacts backup information
        if (backupSet.isBackupContacts()) {
            // Adds this run's new items to the running total kept in preferences.
            backupPrefs.setContactBackupCount(backupPrefs.getContactBackupCount() + contactBackup.getNewItemCount());
            // save cloud backup info
            contactsStore.clear();
            CloudBackupInfo info = new CloudBackupInfo();
            // The stored records are rebuilt from a fresh read of the device, so the next
            // comparison starts from the device's current contacts.
            contactsStore.save(info.contacts2CloudBackupInfos(new ContactUtils().getContacts()));
        }

        // save call log backup information
        if (backupSet.isBackupCalllog()) {
            backupPrefs.setCallLogBackupCount(backupPrefs.getCallLogBackupCount() + callLogBackup.getNewItemCount());
            // save cloud backup info
            callLogStore.clear();
            CallLogUtils callLogReader = new CallLogUtils();
            callLogStore.save(callLogReader.queryAllCallLog(0), 0);
        }
        // first backup
        if (backupPrefs.getBackUpTime() <= 0) {
            MessageCenter.getInstance().post(MessageCenter.BACKUP_CREATED);
        }
        // last backup date.
        backupPrefs.setBackUpTime(System.currentTimeMillis());

        // arg1 and arg2 carry the two tasks' item counts, which the handler logs.
        Message msg = handler.obtainMessage(messageDone, contactBackup.getItemCount(), callLogBackup.getItemCount());
        handler.sendMessage(msg);
    }


    /**
     * The cancel check after prepare means a stop during preparing writes no file. The current
     * time in milliseconds in the name gives each run a new file, and writeTo's result is the
     * return value.
     */
    final boolean backupContacts() {
        contactBackup.prepare();
        if (cancelled) return false;
        contactBackFile = new File(appContext.getFilesDir() + "\\contact_back" + System.currentTimeMillis());
        return contactBackup.writeTo(contactBackFile);
    }


    final boolean backupCallLogs() {
        callLogBackup.prepare();
        if (cancelled) return false;
        callLogBackFile = new File(appContext.getFilesDir() + "\\calllog_back" + System.currentTimeMillis());
        return callLogBackup.writeTo(callLogBackFile);
    }


    /**
     * Sends both files and both item counts in one request and waits for the result on this
     * thread. Returns null on success, or the result that carries the error.
     */
    final BackupResult uploadFiles() {

        // Shows 90% before the request, because the upload's progress callback sends no updates.
        handler.sendMessage(handler.obtainMessage(1, progressSplit, 100));
        BackupRequest uploadTask =
                new BackupRequest(appContext, contactBackFile, callLogBackFile,
                        new ProgressListener() {
                            // The upload shows as one step (90 to 95), not byte by byte.
                            @Override
                            public void onProgress(long total, long current) {
                            }
                        });
        uploadTask.init(contactBackup.getItemCount(), "1.0", callLogBackup.getItemCount(), "1.0");
        uploadTask.perform();

        BackupResult result = (BackupResult) uploadTask.getApiResult();
        // A success with no result entity is treated as a failure and returned as it is.
        if (!result.isSuccess() || result.getResultEntity() == null) {
            return result;
        }

        // Rename files
        String contactUrl = result.getResultEntity().contactFileUri;
        String calllogUrl = result.getResultEntity().callLogFileUri;
        renameFile(contactBackFile, contactUrl);
        renameFile(callLogBackFile, calllogUrl);
        return null;
    }


    /**
     * For "a/b/file.bak", index is 1 and the file becomes file.bak in its own directory. A url
     * that is null or blank, starts with "/", or has no "/", or a missing file, returns false.
     */
    private boolean renameFile(File file, String url) {
        if (url != null && url.trim().length() > 0) {
            int index = url.indexOf("/");
            if (index <= 0) return false;
            String filename = url.substring(url.lastIndexOf("/") + 1);
            if (file != null && file.exists()) {
                String directory = file.getParent();
                String path = directory + "/" + filename;
                return file.renameTo(new File(path));
            }
        }

        return false;
    }


    /**
     * Puts everything back to idle: the state, the progress ring, the tabs, the button text and
     * the hidden percent text, and finishes the activity's operation. It is called through the
     * handler or the reset listener.
     */
    final void resetUi() {

        contactsActivity.clearProgressState();
        state = stateIdle;
        progressView.resetMainProgress();
        contactsActivity.setRunning(false);
        contactsActivity.showResult(false, "");
        contactsActivity.setTabsEnabled(true);
        statusText.setText(R.string.backup_str);
        percentText.setVisibility(View.INVISIBLE);
        contactsActivity.finishOperation();
    }


    /**
     * Null fields are skipped when a run stopped before writing its files, and the delete results
     * are ignored.
     */
    final void deleteTempFiles() {
        if (contactBackFile != null) contactBackFile.delete();
        if (callLogBackFile != null) callLogBackFile.delete();
    }

    /**
     * Builds a short custom toast from the application context for each message.
     */
    public void showToast(String message) {
        CustomToast toast = new CustomToast(appContext);
        toast.setMessage(message);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
