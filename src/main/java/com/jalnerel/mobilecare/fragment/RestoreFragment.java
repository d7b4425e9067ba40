/*
 * Runs a one-button restore of contacts and call logs from a cloud backup, with a ring progress
 * view and a percent label. A button release checks the account and may show a first-use tip.
 * startRestore then fetches the backup file list through GestCloudBackupHelper, and onBackupLoaded
 * starts a worker thread. The worker runs the contact restorer, then the call-log restorer, and
 * records the result with saveRestoredData. The worker reports back by posting messages to
 * handler, which the restorers also receive at construction, and handler updates the views on the
 * main thread. The int field state (idle 1, running 2, cancelling 3, finished 4) decides what the
 * next press does, and resetState returns it to 1.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.ContactsManagerActivity;
import com.jalnerel.mobilecare.activity.ResetListener;
import com.jalnerel.mobilecare.api.GetBackupListResult;
import com.jalnerel.mobilecare.backup.CallLogRestorer;
import com.jalnerel.mobilecare.backup.ContactsRestorer;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.customview.MessageDialog.DialogButtonListener;
import com.jalnerel.mobilecare.customview.FreeRockCircleProgress;
import com.jalnerel.mobilecare.helper.CallLogUtils;
import com.jalnerel.mobilecare.helper.CheckCanBackUpHelper;
import com.jalnerel.mobilecare.helper.GestCloudBackupHelper;
import com.jalnerel.mobilecare.helper.GestCloudBackupHelper.CloudBackupList;
import com.jalnerel.mobilecare.helper.GestCloudBackupHelper.MatchCloudBackupListener;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.CallLogInfo;
import com.jalnerel.mobilecare.model.CloudBackupInfo;
import com.jalnerel.mobilecare.model.ContactRaw;
import com.jalnerel.mobilecare.storage.BackupPreferences;
import com.jalnerel.mobilecare.storage.CallLogCloudStore;
import com.jalnerel.mobilecare.storage.ContactsCloudStore;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.ContactUtils;
import com.jalnerel.mobilecare.util.DeviceStateUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RestoreFragment extends BaseFragment implements OnTouchListener {
    private ImageView restoreImage;
    /**
     * The MSG_ constants must match the literal case labels in handler (1, -10, 10, 11, 13, 14);
     * changing one without the other drops that message unhandled.
     */
    private final int MSG_PROGRESS = 1;
    /**
     * State 1 is idle and has no constant. State 2 is set once a restore starts, 3 only when a
     * press cancels a running restore, and 4 after success.
     */
    private final int STATE_PREPARING = 2;
    private final int STATE_RESTORING = 3;
    private final int STATE_FINISHED = 4;
    private final int MSG_RESET = -10;
    private final int MSG_SUCCESS = 10;
    private final int MSG_FAILED = 11;
    private final int MSG_START = 13;
    private final int MSG_ERROR = 14;
    /**
     * Starts at 1; only onBackupLoaded moves it to 2, and only from 1.
     */
    int state = 1;
    int contactResultCount = 0;
    int callLogResultCount = 0;
    /**
     * Time of the fetched cloud backup. saveRestoredData stores it in preferences, but only while
     * no backup time is stored yet.
     */
    long backupTimestamp = 0;
    /**
     * Replaced by the lists of the fetched backup in onBackupLoaded and cleared by the worker
     * after a run. An empty list makes the matching restore step a no-op that reports success.
     */
    ArrayList<String> contactBackupPaths = new ArrayList();
    ArrayList<String> callLogBackupPaths = new ArrayList();
    ContactsManagerActivity contactsActivity;
    TextView statusText;
    Context context = AppContext.getContext();
    ContactsRestorer contactsRestorer;
    CallLogRestorer callLogRestorer;
    /**
     * Snapshots of the device's contacts and call logs taken before restoring. saveRestoredData
     * compares them with a fresh read and then clears them.
     */
    List<ContactRaw> localContacts;
    List<CallLogInfo> localCallLogs;
    BackupPreferences cloudPrefs = new BackupPreferences();
    /**
     * Set by startRestore when the user presses during a restore. The restore methods check it
     * before starting, and the worker uses it to choose between a silent reset and a failure
     * toast.
     */
    boolean cancelled = false;
    ContactUtils localDataReader = new ContactUtils();
    CallLogUtils callLogReader = new CallLogUtils();
    private String cloudAccount = null;
    TextView percentText;
    FreeRockCircleProgress progressView;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -10:
                    resetState();
                    break;
                case 1:
                    // Integer percent of arg1 over arg2; for example, arg1 30 and arg2 60 give 50.
                    // arg2 is turned into a float so the division is not integer division.
                    int percent = (int) ((((float) msg.arg1) / Float.valueOf(msg.arg2).floatValue()) * 100.0f);
                    progressView.setMainProgress(percent);
                    percentText.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
                    // While progress arrives, the status label offers stopping, which matches
                    // startRestore cancelling on a press in state 2.
                    statusText.setText(R.string.stop);
                    break;
                case 10:
                    // Success leaves state at 4, so the next press posts MSG_RESET instead of
                    // restoring again.
                    state = 4;
                    progressView.setMainProgress(100);
                    contactsActivity.showResult(true, context.getString(R.string.restore_success));
                    statusText.setText(R.string.done);
                    percentText.setText("100%");
                    break;
                case 11:
                    showToast(context.getString(R.string.restore_failed));
                    // Failure shows a toast and returns everything to idle so the button can start
                    // a new attempt.
                    resetState();
                    break;
                case 13:
                    // Locks the tabs while the restore runs and shows the percent label starting
                    // at 0%.
                    contactsActivity.setRunning(true);
                    contactsActivity.setTabsEnabled(false);
                    contactsActivity.setMenuEnabled(true);
                    percentText.setVisibility(View.VISIBLE);
                    percentText.setText("0%");
                    statusText.setText(R.string.stop);
                    break;
                case 14:
                    int screenWidth = DeviceStateUtils.getScreenSize(context).x;
                    // The dialog spans the full screen width so long stack traces stay readable.
                    final ConfirmDialog dialog = new ConfirmDialog(getActivity(), new LayoutParams(screenWidth, LayoutParams.WRAP_CONTENT));
                    dialog.setMessageTextSize(12.0f);
                    // Gravity value 3 left-aligns the stack-trace text.
                    dialog.setMessageGravity(3);
                    dialog.setMessage((String) msg.obj);
                    dialog.show();
                    // The OK button only dismisses the dialog; the worker posts its own reset or
                    // failure message after an error.
                    dialog.setPositiveButton(getString(R.string.ok), new DialogButtonListener() {
                        @Override
                        public void onClick(Button button) {
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    });
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both restorers get the handler and are built once per fragment; the worker resets them
        // before each run.
        contactsRestorer = new ContactsRestorer(handler);
        callLogRestorer = new CallLogRestorer(handler);
        contactsActivity = (ContactsManagerActivity) getActivity();
        // Lets the activity force the fragment back to idle.
        contactsActivity.setResetListener(new ResetListener() {
            @Override
            public void onReset() {
                resetState();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.restore_fragmet_layout, container, false);

        statusText = view.findViewById(R.id.restore_status);
        percentText = view.findViewById(R.id.restore_percent);
        // A touch listener rather than a click listener, so the image can switch to its pressed
        // drawable on ACTION_DOWN.
        view.findViewById(R.id.restore_btn).setOnTouchListener(this);

        restoreImage = view.findViewById(R.id.restore_img);

        progressView = view.findViewById(R.id.restore_roundprogress);
        progressView.ringDrawer.setSmoothAnimation(true);

        statusText.setText(R.string.restore_str);
        restoreImage.setBackgroundResource(R.drawable.backup_download);

        return view;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.restore_btn:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        restoreImage.setBackgroundResource(R.drawable.backup_download_press);
                        // Returning true consumes ACTION_DOWN, which the view needs in order to be
                        // sent the matching ACTION_UP.
                        return true;
                    case MotionEvent.ACTION_UP:
                        restoreImage.setBackgroundResource(R.drawable.backup_download);
                        // A restore starts only if checkCloudLogin returns true. Otherwise there
                        // was no account, or the first-use dialog was shown.
                        if (checkCloudLogin()) {
                            startRestore();
                        }
                        break;
                }
                break;
        }
        return false;
    }


    private boolean checkCloudLogin() {
        // An account name that is null or only whitespace stops here without any message.
        cloudAccount = contactsActivity.getAccountName();
        if (cloudAccount == null || cloudAccount.trim().length() == 0)
            return false;
        // On first use the tip dialog is shown and false is returned, so onTouch doesn't start at
        // once. The dialog's OK clears the flag and calls startRestore itself, so the tip appears
        // once.
        if (cloudPrefs.isFirstUseCloudBackup()) {
            int width = (int) (DeviceStateUtils.getScreenSize(context).x * 0.9f);
            LayoutParams layout = new LayoutParams(width, LayoutParams.WRAP_CONTENT);

            final ConfirmDialog dialog = new ConfirmDialog(contactsActivity, R.layout.cloud_backup_usetip, layout);
            View view = dialog.getContentView();
            View okBtn = view.findViewById(R.id.btn_positive);
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cloudPrefs.setFirstUseCloudBackup(false);
                    dialog.dismiss();
                    startRestore();
                }
            });
            dialog.show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * A press acts on the current state. In 3 it is ignored, in 4 it posts MSG_RESET to go back to
     * idle, in 2 it cancels, and in 1 it checks the activity and fetches the backup list.
     */
    final synchronized void startRestore() {
        if (state == STATE_RESTORING)
            return;
        if (state == STATE_FINISHED) {
            handler.sendEmptyMessage(MSG_RESET);
        } else if (state == STATE_PREPARING) {
            // The flag is set first so restore methods that haven't started return false. The
            // state then moves to 3, so further presses are ignored until the worker posts
            // MSG_RESET, and finally both restorers are asked to cancel.
            cancelled = true;
            state = STATE_RESTORING;
            cancelRestoreTasks();
        } else {
            if (!contactsActivity.isBackupAllowed()) {
                return;
            }
            // Without a ready account the activity's operation is ended and nothing is fetched.
            if (!contactsActivity.isAccountReady()) {
                contactsActivity.finishOperation();
            } else {
                FlurryAgent.logEvent("cloud backup click restore");
                fetchCloudBackup();
            }
        }
    }


    /**
     * Returns true when there is nothing to restore or the restorer returns a count of 0 or more.
     * Returns false when cancelled, when the count is negative, or when an exception is thrown.
     */
    final boolean restoreContacts() {
        if (contactBackupPaths.size() == 0)
            return true;

        try {
            if (cancelled)
                return false;
            contactResultCount = this.contactsRestorer.restore(contactBackupPaths);
            if (this.contactResultCount < 0) {
                return false;
            }
        } catch (Exception e) {
            // An exception is reported twice. The stack trace goes to handler as MSG_ERROR for a
            // dialog, and it is written to restore_contact.log under the mobilecare folder when
            // the SD card path is non-blank. The false result then makes the worker post
            // MSG_FAILED too, unless cancelled.
            String errorMsg = Logger.getStackTrace(e);
            Message msg = new Message();
            msg.obj = errorMsg;
            msg.what = MSG_ERROR;
            handler.sendMessage(msg);
            String sdPath = DeviceStateUtils.getSdCardPath();
            if (sdPath != null && sdPath.trim().length() > 0) {
                Logger.writeToFile(e, new File(sdPath + "/" + "mobilecare" + "/restore_contact.log"));
            }
            return false;
        }
        return true;
    }

    /**
     * Same contract as restoreContacts, for the call-log files; the worker calls it only after
     * restoreContacts returned true.
     */
    final boolean restoreCallLogs() {
        if (callLogBackupPaths.size() == 0)
            return true;

        try {
            if (cancelled)
                return false;
            callLogResultCount = this.callLogRestorer.restore(callLogBackupPaths);
            if (callLogResultCount < 0) {
                return false;
            }
        } catch (Exception e) {
            // Same error handling as for contacts, but logging to restore_calllog.log.
            String errorMsg = Logger.getStackTrace(e);
            Message msg = new Message();
            msg.what = MSG_ERROR;
            msg.obj = errorMsg;
            handler.sendMessage(msg);
            String sdPath = DeviceStateUtils.getSdCardPath();
            if (sdPath != null && sdPath.trim().length() > 0) {
                Logger.writeToFile(e, new File(sdPath + "/" + "mobilecare" + "/restore_calllog.log"));
            }
            return false;
        }
        return true;
    }

    /**
     * Only signals the restorers. The worker thread still finishes its run and, because cancelled
     * is set, posts MSG_RESET.
     */
    private void cancelRestoreTasks() {
        if (contactsRestorer != null) {
            contactsRestorer.cancel();
        }

        if (callLogRestorer != null) {
            callLogRestorer.cancel();
        }
    }

    /**
     * Ignored unless state is 1, so a backup list arriving while a restore is running or finished
     * does not start a second worker.
     */
    private void onBackupLoaded(CloudBackupList snapshot) {
        if (state == 1) {
            contactResultCount = 0;
            callLogResultCount = 0;
            contactBackupPaths = snapshot.cloudContactFiles;
            callLogBackupPaths = snapshot.cloudCallLogFiles;
            cancelled = false;
            state = STATE_PREPARING;
            // MSG_START is queued before the thread starts, so the views switch to running before
            // any progress message from the worker.
            handler.sendEmptyMessage(MSG_START);
            new Thread() {
                @Override
                public void run() {
                    boolean isCancelHSRestore = false;
                    // Released in finally only if this thread acquired it
                    isCancelHSRestore = CheckCanBackUpHelper.getInstance().match();
                    try {
                        contactsRestorer.reset();
                        callLogRestorer.reset();

                        int contactCount = contactBackupPaths.size();
                        int callLogCount = callLogBackupPaths.size();
                        // The snapshots are taken before any restore call so that saveRestoredData
                        // can tell restored entries from ones already on the device.
                        localContacts = localDataReader.getContacts();
                        localCallLogs = callLogReader.queryAllCallLog(0);

                        updateProgress(contactCount, callLogCount);

                        // If contacts fail, call logs are not attempted. On any failure the
                        // partial result is still saved; the views are then reset silently when
                        // cancelled, or shown a failure toast otherwise.
                        if (!restoreContacts() || !restoreCallLogs()) {
                            if (cancelled) {
                                saveRestoredData();
                                handler.sendEmptyMessage(MSG_RESET);
                            } else {
                                saveRestoredData();
                                handler.sendEmptyMessage(MSG_FAILED);
                            }
                        } else {
                            // A cancel that comes after both steps succeeded saves nothing and
                            // returns before the path lists are cleared; the finally block still
                            // runs.
                            if (cancelled) {
                                handler.sendEmptyMessage(MSG_RESET);
                                return;
                            } else {
                                saveRestoredData();
                                handler.sendMessage(handler.obtainMessage(MSG_SUCCESS, contactResultCount, callLogResultCount));
                            }
                        }

                        // These are the same list objects as in the fetched snapshot, since
                        // onBackupLoaded assigned them directly.
                        if (contactBackupPaths != null) {
                            contactBackupPaths.clear();
                        }
                        if (callLogBackupPaths != null) {
                            callLogBackupPaths.clear();
                        }
                    } finally {
                        if (isCancelHSRestore)
                            CheckCanBackUpHelper.getInstance().runEnd();
                    }
                }
            }.start();
        }
    }

    // Splits the progress bar between contacts and call logs
    private void updateProgress(int contactCount, int callLogCount) {
        // With both kinds present each gets a range of 47, and call logs start at offset 47, so
        // together they end at 94. One kind alone gets 95 from offset 0. Neither reaches 100;
        // MSG_SUCCESS sets the ring to 100 at the end. With neither present, no restorer is
        // configured.
        if (contactCount > 0 && callLogCount > 0) {
            contactsRestorer.setProgressRange(47);
            contactsRestorer.setProgressOffset(0);
            callLogRestorer.setProgressRange(47);
            callLogRestorer.setProgressOffset(47);
        } else if (contactCount > 0 && callLogCount <= 0) {
            contactsRestorer.setProgressRange(95);
            contactsRestorer.setProgressOffset(0);
        } else if (contactCount <= 0 && callLogCount > 0) {
            callLogRestorer.setProgressRange(95);
            callLogRestorer.setProgressOffset(0);
        }
    }

    private void fetchCloudBackup() {
        new GestCloudBackupHelper(contactsActivity, cloudAccount, new MatchCloudBackupListener() {

            @Override
            public void getCloudBackupSuccess(CloudBackupList bs) {
                // The time is kept even when the backup turns out to be empty.
                backupTimestamp = bs.cloudBackupTime;
                // A backup with no files of either kind counts as never backed up: a toast and a
                // reset, and no worker is started.
                if (bs.cloudCallLogFiles.size() == 0 && bs.cloudContactFiles.size() == 0) {
                    showToast(context.getString(R.string.never_backup));
                    handler.sendEmptyMessage(MSG_RESET);
                } else {
                    onBackupLoaded(bs);
                }
            }

            @Override
            public void getCloudBackupListError(GetBackupListResult error) {
                // Every error ends the activity's operation first. A network error and error
                // number 5 get their own handling; anything else gets a generic failure toast.
                contactsActivity.finishOperation();
                if (error.isNetworkError()) {
                    showToast(context.getString(R.string.network_unavailable_desc));
                } else if (error.getErrorNum() == 5) {
                    contactsActivity.showAccountError();
                } else {
                    showToast(context.getString(R.string.restore_failed));
                }
            }

            @Override
            public void onDeleteCloudBackUp() {
            }

            @Override
            public void onCancel() {
            }
        }).loadCloudBackupData(false);
    }

    public void showToast(String msg) {
        CustomToast toast = new CustomToast(AppContext.getContext());
        toast.setMessage(msg);
        toast.setDuration(0);
        toast.show();
    }


    /**
     * Returns to state 1 and restores the views changed during a run. It touches views, so the
     * worker posts MSG_RESET rather than calling it from its own thread.
     */
    public void resetState() {
        state = 1;
        progressView.resetMainProgress();
        contactsActivity.finishOperation();
        contactsActivity.setRunning(false);
        contactsActivity.showResult(false, "");
        contactsActivity.setTabsEnabled(true);
        contactsActivity.clearProgressState();
        contactsActivity.setMenuEnabled(true);
        contactsActivity.refreshViews();
        statusText.setText(R.string.restore_str);
        percentText.setVisibility(View.INVISIBLE);
    }


    /**
     * Called from the worker thread after a run, including failed and cancelled runs with partial
     * results.
     */
    final void saveRestoredData() {
        ContactsCloudStore cloudStore = new ContactsCloudStore(context);
        CallLogCloudStore clStore = new CallLogCloudStore(context);

        // Fresh reads of the device data after restoring. Each is passed with its pre-restore
        // snapshot to the CheckCanBackUpHelper difference method, and that result becomes the list
        // to save.
        List<ContactRaw> localEffectiveContacts = this.localDataReader.getContacts();
        List<CallLogInfo> localEffectiveCallLogs = this.callLogReader.queryAllCallLog(0);
        List<ContactRaw> finalContacts = CheckCanBackUpHelper.getInstance().getDifferentContactList(localContacts, localEffectiveContacts);
        List<CallLogInfo> finalCallLogs = CheckCanBackUpHelper.getInstance().getDifferentCallLogList(localCallLogs, localEffectiveCallLogs);

        // Only when no backup time is stored yet (0 or less): the fetched time is saved and
        // MessageCenter is told. The restored items are compared with the snapshot to set the
        // contacts-restored and call-logs-restored flags to whether that difference is non-empty.
        // All restored items are then added to the lists to save.
        if (cloudPrefs.getBackUpTime() <= 0) {
            cloudPrefs.setBackUpTime(backupTimestamp);
            MessageCenter.getInstance().send(MessageCenter.CLOUD_RESTORE_TIME_SET);

            List<ContactRaw> remoteContacts = CheckCanBackUpHelper.getInstance().getDifferentContactList(contactsRestorer.getRestoredContacts(), localContacts);
            List<CallLogInfo> remoteCallLogs = CheckCanBackUpHelper.getInstance().getDifferentCallLogList(callLogRestorer.getRestoredCallLogs(), localCallLogs);
            boolean juanshouContacts = remoteContacts.size() > 0 ? true : false;
            boolean juanshouCalllogs = remoteCallLogs.size() > 0 ? true : false;
            finalContacts.addAll(contactsRestorer.getRestoredContacts());
            finalCallLogs.addAll(callLogRestorer.getRestoredCallLogs());

            cloudPrefs.setContactsRestored(juanshouContacts);
            cloudPrefs.setCallLogsRestored(juanshouCalllogs);

            remoteContacts.clear();
            remoteCallLogs.clear();
        }

        cloudStore.save(new CloudBackupInfo().contacts2CloudBackupInfos(finalContacts));
        clStore.save(finalCallLogs, 0);

        // After saving, the saved lists and both snapshots are cleared, so a later run starts from
        // fresh reads.
        finalContacts.clear();
        finalCallLogs.clear();

        if (this.localContacts != null) {
            this.localContacts.clear();
        }
        if (this.localCallLogs != null) {
            this.localCallLogs.clear();
        }
        if (localEffectiveContacts != null) {
            localEffectiveContacts.clear();
        }
        if (localEffectiveCallLogs != null) {
            localEffectiveCallLogs.clear();
        }
    }
}
