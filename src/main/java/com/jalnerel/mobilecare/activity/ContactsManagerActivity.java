/*
 * Runs the cloud backup and restore screen for contacts and call logs. A click on start or restore
 * goes through startBackup or startRestore. These take the single run flag mIsRunning and check
 * sign-in, the selection and the first-use tip. A slide animation then creates a BackupHelper or
 * RestoreHelper wired to one of two Handlers, whose messages drive the progress, toasts, sign-in
 * and the closing animation that gives the run back. Sign-in goes through AccountManagerActivity
 * for a result, whose request code says what to resume, and public methods let hosted tabs share
 * the same run flag, list, header and sign-in path.
 */
package com.jalnerel.mobilecare.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.AccountManagerConfig;
import com.jalnerel.mobilecare.dao.BackUpConfig;
import com.jalnerel.mobilecare.fragment.BackUpFragment;
import com.jalnerel.mobilecare.fragment.RestoreFragment;
import com.jalnerel.mobilecare.helper.BackupHelper;
import com.jalnerel.mobilecare.helper.RestoreHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.statusbar.ShortNotification;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The title bar, progress bar, list, adapter and button views used below are not declared here and
 * come from BaseFunctionActivity.
 */
public class ContactsManagerActivity extends BaseFunctionActivity {

    /**
     * Request code for a sign-in that repeats a backup, and also the type of the contacts row in
     * the selection list.
     */
    private final int TAG_BACKUP = 0;

    /**
     * Request code for a sign-in that repeats a restore, and also the type of the call-log row, so
     * itemClick toggles the call-log choice for that row.
     */
    private final int TAG_RESTORE = 1;

    /** The sign-in a hosted tab asked for (showAccountError). */
    private final int TAG_TAB = 2;

    /**
     * Shows which of the four contact and call-log combinations is selected.
     */
    private TextView txtBackupContent;

    /**
     * Idle layout holding the start and restore buttons; it and layoutStop trade places through
     * the start and stop animations.
     */
    private RelativeLayout layoutNormal;

    /**
     * Shown only while a run is active; clicking it asks the running helper to stop.
     */
    private RelativeLayout layoutStop;

    /**
     * Set when the start animation ends and set back to null when the run ends or a sign-in reset
     * happens.
     */
    private BackupHelper mBackupHelper;

    private RestoreHelper mRestoreHelper;

    /**
     * Holds the selection, the first-use flag and the last backup time; the list rows, the summary
     * text and the idle header all read from it.
     */
    private BackUpConfig mBackUpConfig = new BackUpConfig();

    /**
     * The single run flag for this screen and its tabs: starts take it with getAndSet, so a second
     * start while it is true returns at once, and every early exit must set it back to false.
     */
    private AtomicBoolean mIsRunning = new AtomicBoolean(false);

    /**
     * True while a start or stop animation plays; viewOnClick ignores clicks meanwhile, so no
     * start or stop can overlap the 500 ms layout swap.
     */
    private AtomicBoolean mAnimIsRunning = new AtomicBoolean(false);

    /**
     * Rows of the selection list; the index matches the adapter position used by getItemView and
     * itemClick.
     */
    private ArrayList<ContenItem> mContenItems = new ArrayList<ContactsManagerActivity.ContenItem>();

    /** The hosted tabs (another version's fragment/BackUpFragment, RestoreFragment), to bring back to idle. */
    private List<ResetListener> mResetListeners = new ArrayList<ResetListener>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        // The tabs are added only on a fresh start; on re-creation the saved state is left to
        // bring them back.
        if (savedInstanceState == null) {
            setFragment(R.id.backup_tab_backup, new BackUpFragment());
            setFragment(R.id.backup_tab_restore, new RestoreFragment());
        }
    }

    @Override
    protected Object getTopTitle() {
        return R.string.cloud_backup;
    }

    @Override
    protected int getCenterLayout() {
        return R.layout.backup_top_layout;
    }

    private void init() {
        iconImageView.setImageResource(R.drawable.banner_icon_cloud_backup);
        layoutNormal = findViewById(R.id.backup_layout_normal);
        txtBackupContent = findViewById(R.id.backup_txt_content);
        layoutStop = findViewById(R.id.backup_layout_stop);
        setOnClickListener(R.id.backup_layout_start);
        setOnClickListener(R.id.backup_layout_restore);
        setOnClickListener(R.id.backup_layout_stop);
        updateBackupContent();
        // Starts idle: progress hidden, list enabled, header showing the last backup time.
        updateUI(false);
    }

    @Override
    protected void viewOnClick(View v) {
        // Clicks that arrive during a layout animation are dropped, not queued.
        if (!mAnimIsRunning.get()) {
            switch (v.getId()) {
                case R.id.backup_layout_start:
                    startBackup();
                    break;
                case R.id.backup_layout_restore:
                    startRestore();
                    break;
                case R.id.backup_layout_stop:
                    stopBackupOrRestore();
                    break;
            }
        }
    }

    /**
     * Only asks the helpers to stop; nothing here changes the layout, which stays in its running
     * state until a handler runs showStopAnimation.
     */
    private void stopBackupOrRestore() {
        // The task can only be stopped while the backup file is not being uploaded.
        if (mBackupHelper != null && mBackupHelper.isRunning()) {
            if (!mBackupHelper.isUploadBackupFile()) {
                mBackupHelper.stop();
            }
        }
        if (mRestoreHelper != null && mRestoreHelper.isRunning()) {
            if (!mRestoreHelper.isUploadBackupFile()) {
                mRestoreHelper.stop();
            }
        }
    }

    /**
     * Picks one of four texts from the two flags, e.g. contacts on and call log off gives
     * contacts_only, and both off gives none.
     */
    private void updateBackupContent() {
        if (mBackUpConfig.isBackupContacts() && mBackUpConfig.isBackupCalllog()) {
            txtBackupContent.setText(R.string.contacts_and_calllogs);
        } else if (mBackUpConfig.isBackupContacts() && !mBackUpConfig.isBackupCalllog()) {
            txtBackupContent.setText(R.string.contacts_only);
        } else if (!mBackUpConfig.isBackupContacts() && mBackUpConfig.isBackupCalllog()) {
            txtBackupContent.setText(R.string.calllogs_only);
        } else {
            txtBackupContent.setText(R.string.none);
        }
    }

    @Override
    protected List<?> initContentItems() {

        ContenItem contacts = new ContenItem();
        contacts.name = R.string.backup_contacts_str;
        contacts.type = TAG_BACKUP;
        contacts.needBackup = mBackUpConfig.isBackupContacts();
        mContenItems.add(contacts);

        ContenItem calllog = new ContenItem();
        calllog.name = R.string.backup_calllog_str;
        calllog.type = TAG_RESTORE;
        calllog.needBackup = mBackUpConfig.isBackupCalllog();
        mContenItems.add(calllog);

        return mContenItems;
    }

    @Override
    protected void getItemView(int position, View convertView, ViewGroup parent, Holder mHolder) {
        ContenItem item = mContenItems.get(position);
        mHolder.nameView.setText(item.name);
        mHolder.countView.setVisibility(View.GONE);
        mHolder.iconView.setVisibility(View.GONE);
        if (item.needBackup) {
            mHolder.arrowView.setImageResource(R.drawable.input_checkbox_select_normal);
        } else {
            mHolder.arrowView.setImageResource(R.drawable.input_checkbox_unselect_normal);
        }
    }

    @Override
    protected void itemClick(AdapterView<?> parentView, View convertView, int position, long id) {
        ContenItem item = mContenItems.get(position);
        switch (item.type) {
            case TAG_BACKUP:
                item.needBackup = !item.needBackup;
                mBackUpConfig.setBackupContacts(item.needBackup);
                updateBackupContent();
                mContentAdapter.notifyDataSetChanged();
                break;
            case TAG_RESTORE:
                item.needBackup = !item.needBackup;
                mBackUpConfig.setBackupCalllog(item.needBackup);
                updateBackupContent();
                mContentAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Each check that returns early first gives the run back, otherwise the next start would be
     * ignored; only when all pass does it keep the flag and hand off to the animation, which
     * creates the helper.
     */
    private void startBackup() {
        // If it is running, no longer execute
        if(mIsRunning.getAndSet(true)){
            return;
        }
        // Sign in
        if (!new AccountManagerConfig().isSignIn()) {
            mIsRunning.set(false);
            gotoSignInActivity(TAG_BACKUP);
            return;
        }
        // The selected data is empty
        if (!mBackUpConfig.isBackupContacts() && !mBackUpConfig.isBackupCalllog()) {
            mIsRunning.set(false);
            showMessageDialog(getString(R.string.no_choice_item_tip));
            return;
        }
        // The first time you back up
        if (mBackUpConfig.isFirstUseCloudBackup()) {
            mIsRunning.set(false);
            showFirstBackupTips(TAG_BACKUP);
            return;
        }
        // Locks the selection for the whole run; updateUI(false) enables it again.
        mListView.setEnabled(false);
        // Ready to backup, display animation
        showStartAnimation(true);
    }
    
    /**
     * Same gate as startBackup, with its own messages and request code; the same two selection
     * flags must not both be off.
     */
    private synchronized void startRestore() {
        // If it is running, no longer execute
        if(mIsRunning.getAndSet(true)){
            return;
        }
        // Sign in
        if (!new AccountManagerConfig().isSignIn()) {
            mIsRunning.set(false);
            gotoSignInActivity(TAG_RESTORE);
            return;
        }
        // The selected data is null
        if (!mBackUpConfig.isBackupContacts() && !mBackUpConfig.isBackupCalllog()) {
            mIsRunning.set(false);
            showMessageDialog(getString(R.string.no_restore_content));
            return;
        }
        // The first time to restore data
        if (mBackUpConfig.isFirstUseCloudBackup()) {
            mIsRunning.set(false);
            showFirstBackupTips(TAG_RESTORE);
            return;
        }
        mListView.setEnabled(false);
        // Ready to restore, display animation
        showStartAnimation(false);
    }

    /**
     * Receives the BackupHelper's messages; messages are dropped once the activity is finishing or
     * the run flag is false, so late messages after a stop or a sign-in reset do nothing.
     */
    private Handler mBackupHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!isFinishing() && mIsRunning.get()) {
                switch (msg.what) {
                    // Progress
                    case 5:
                        // arg1 is the percent, e.g. 42 sets the bar to 42 and the text to 42%.
                        topProgressBar.setProgress(msg.arg1);
                        topDesTextView.setText(msg.arg1 + "%");
                        break;
                    // Backup finished
                    case 3: 
                        ShortNotification.show(getString(R.string.notification_backup_completed));
                        StringBuilder str = new StringBuilder();
                        str.append(getString(R.string.notification_backup_completed)).append("\n");
                        // arg1 and arg2 carry the contact and call-log counts that fill the
                        // summary shown after the closing animation.
                        str.append(getString(R.string.backup_contacts, msg.arg1)).append("\n");
                        str.append(getString(R.string.backup_calllogs, msg.arg2));
                        showStopAnimation(str.toString());
                        break;
                    // Backup failed
                    case 7:
                        // Failure, network and nothing-to-do codes only show a toast; the layout
                        // and the run flag are left as they are.
                        showToast(getString(R.string.backup_failed));
                        break;
                    // Backup terminated
                    case 8:
                        showStopAnimation(null);
                        break;
                    // Network unavailable
                    case 10:
                        showToast(getString(R.string.network_unavailable_desc));
                        break;
                    // Account problem, sign in again
                    case 9:
                        // Codes 9 and 11 both go back to idle and open sign-in with TAG_BACKUP, so
                        // a successful sign-in starts the backup again.
                        endRunForSignIn(TAG_BACKUP);
                        break;
                    case 11:
                        endRunForSignIn(TAG_BACKUP);
                        break;
                    // Nothing to back up
                    case 12:
                        showToast(getString(R.string.no_data_need_backup));
                        break;
                }
            }
        };
    };

    private Handler mRestoreHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (!isFinishing() && mIsRunning.get()) {
                switch (msg.what) {
                    // Progress
                    case 5:
                        topProgressBar.setProgress(msg.arg1);
                        topDesTextView.setText(msg.arg1 + "%");
                        break;
                    // Restore finished
                    case 4:
                        // A finished restore with no records, e.g. arg1 = 0 and arg2 = 0, shows a
                        // toast and returns to idle without a dialog; otherwise both counts go
                        // into the summary.
                        if (msg.arg1 + msg.arg2 <= 0) {
                            showToast(getString(R.string.no_data_need_restore));
                            showStopAnimation(null);
                        } else {
                            ShortNotification.show(getString(R.string.notification_restore_completed));
                            StringBuilder str = new StringBuilder();
                            str.append(getString(R.string.notification_restore_completed)).append("\n");
                            str.append(getString(R.string.backup_contacts, msg.arg1)).append("\n");
                            str.append(getString(R.string.backup_calllogs, msg.arg2)).append("\n");
                            showStopAnimation(str.toString());
                        }
                        break;
                    // Restore failed
                    case 7:
                        showToast(getString(R.string.restore_failed));
                        break;
                    // Restore stopped
                    case 8:
                        showStopAnimation(null);
                        break;
                    // Network unavailable
                    case 10:
                        showToast(getString(R.string.network_unavailable_desc));
                        break;
                    // Account problem, sign in again
                    case 9:
                        // As in the backup handler, codes 9 and 11 reset to idle, and a successful
                        // sign-in starts the restore again.
                        endRunForSignIn(TAG_RESTORE);
                        break;
                    // Nothing to restore
                    case 13:
                        showToast(getString(R.string.no_data_need_restore));
                        break;
                    case 11:
                        endRunForSignIn(TAG_RESTORE);
                        break;
                }
            }
        };
    };

    /**
     * backupOrRestore true starts a backup, false a restore. The idle layout slides out while the
     * stop layout fades in over 500 ms; the helper is created only when the slide ends, and not at
     * all if the activity is finishing by then.
     */
    private void showStartAnimation(final boolean backupOrRestore) {
        Animation out = createAnimation(R.anim.push_left_out);
        out.setAnimationListener(new BaseAnimationListener() {
            public void onAnimationStart(Animation animation) {
                mAnimIsRunning.set(true);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isFinishing()) {
                    mAnimIsRunning.set(false);
                    layoutNormal.setVisibility(View.GONE);
                    // Switches the header to 0% before the helper's first progress message.
                    updateUI(true);
                    if (backupOrRestore) {
                        // The helper gets the handler, so its messages come back through
                        // mBackupHandler.
                        mBackupHelper = new BackupHelper(ContactsManagerActivity.this, mBackupHandler);
                        mBackupHelper.onBackup();
                    } else {
                        mRestoreHelper = new RestoreHelper(ContactsManagerActivity.this, mRestoreHandler);
                        mRestoreHelper.onRestore();
                    }
                }
            }
        });
        Animation in = createAnimation(0, 1);
        in.setAnimationListener(new BaseAnimationListener() {
            public void onAnimationStart(Animation animation) {
                layoutStop.setVisibility(View.VISIBLE);
            }
        });
        layoutNormal.startAnimation(out);
        layoutStop.startAnimation(in);
    }

    /**
     * msg is the summary to show once idle, or null for none. The idle layout slides back in while
     * the stop layout fades out; the end of the slide is what gives the run back, so clicks stay
     * blocked until the swap is done.
     */
    private void showStopAnimation(final String msg) {
        Animation in = createAnimation(R.anim.push_right_in);
        in.setAnimationListener(new BaseAnimationListener() {
            public void onAnimationStart(Animation animation) {
                mAnimIsRunning.set(true);
                layoutNormal.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isFinishing()) {
                    mAnimIsRunning.set(false);
                    mIsRunning.set(false);
                    updateUI(false);
                    mBackupHelper = null;
                    mRestoreHelper = null;
                    // Stopped and empty runs pass null, so only completed runs show a dialog.
                    if (!TextUtils.isEmpty(msg)) {
                        showMessageDialog(msg);
                    }
                }
            }
        });
        Animation out = createAnimation(1, 0);
        out.setAnimationListener(new BaseAnimationListener() {
            public void onAnimationEnd(Animation animation) {
                layoutStop.setVisibility(View.GONE);
            }
        });
        layoutNormal.startAnimation(in);
        layoutStop.startAnimation(out);
    }

    /**
     * Loads an XML animation but overrides it with a 500 ms linear timing, so it ends together
     * with the matching fade; fillAfter false leaves views in place afterwards, which is why
     * visibility is set in the listeners.
     */
    private Animation createAnimation(int id) {
        Animation animation = AnimationUtils.loadAnimation(this, id);
        animation.setDuration(500);
        animation.setFillAfter(false);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    /**
     * Alpha fade from form to to, e.g. 0 to 1 when the stop layout appears, with the same 500 ms
     * linear timing.
     */
    private Animation createAnimation(float form, float to) {
        AlphaAnimation animation = new AlphaAnimation(form, to);
        animation.setDuration(500);
        animation.setFillAfter(false);
        animation.setInterpolator(new LinearInterpolator());
        return animation;
    }

    /**
     * isBackup true means a backup or restore is running: progress bar at 0% and the stop layout
     * shown. False returns to idle and shows the last backup time, or never_backup when the stored
     * time is 0 or less.
     */
    private void updateUI(boolean isBackup) {
        if (isBackup) {
            topProgressBar.setVisibility(View.VISIBLE);
            topProgressBar.setProgress(0);
            topDesTextView.setText("0%");
            layoutNormal.setVisibility(View.GONE);
            layoutStop.setVisibility(View.VISIBLE);
        } else {
            mListView.setEnabled(true);
            topProgressBar.setVisibility(View.INVISIBLE);
            layoutNormal.setVisibility(View.VISIBLE);
            layoutStop.setVisibility(View.GONE);
            long backupTime = mBackUpConfig.getBackUpTime();
            if (backupTime <= 0) {
                topDesTextView.setText(getString(R.string.never_backup));
            } else {
                topDesTextView.setText(getString(R.string.last_backup_time, DateUtil.formatDate(backupTime, "yyyy-MM-dd HH:mm:ss")));
            }
        }
    }

    /**
     * tag doubles as the request code, which onActivityResult uses to choose what to resume.
     */
    private void gotoSignInActivity(int tag) {
        Intent intent = new Intent(this, AccountManagerActivity.class);
        startActivityForResult(intent, tag);
    }

    /** Ends the current run and returns to idle, so the start after sign-in is not ignored. */
    private void endRunForSignIn(int tag) {
        mIsRunning.set(false);
        updateUI(false);
        mBackupHelper = null;
        mRestoreHelper = null;
        gotoSignInActivity(tag);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TAG_BACKUP) {
                startBackup();
            } else if (requestCode == TAG_RESTORE) {
                startRestore();
            } else if (requestCode == TAG_TAB) {
                // Each registered tab is told to reset; a listener added twice is called twice.
                for (ResetListener listener : mResetListeners) {
                    listener.onReset();
                }
            }
        }
    }

    /**
     * Shows the first-use tip at 90% of the screen width, e.g. 1080 px gives 972 px. Only its
     * positive button clears the first-use flag and retries the start; the caller already gave the
     * run back, so the retry is not ignored.
     */
    private void showFirstBackupTips(final int tag) {
        Point screen = DeviceUtil.getScreen(this);
        int w = (int) (screen.x * 0.9f);
        LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        final FreeRockDialog freeRockDialog = new FreeRockDialog(this, R.layout.cloud_backup_usetip, dialogParams);
        View view = freeRockDialog.getDialogContentView().findViewById(R.id.btn_positive);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mBackUpConfig.setFirstUseCloudBackup(false);
                freeRockDialog.dismiss();
                if (tag == TAG_BACKUP) {
                    startBackup();
                } else if (tag == TAG_RESTORE) {
                    startRestore();
                }
            }
        });
        freeRockDialog.show();
    }

    @Override
    protected void onTopBackClick() {
        // Back from the title bar is ignored while the run flag is held.
        if (!mIsRunning.get()) {
            super.onTopBackClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While running, every key is consumed, not only back, so none reaches the default
        // handling.
        return mIsRunning.get() ? true : super.onKeyDown(keyCode, event);
    }

    // What the backup and restore tabs of another version (fragment/BackUpFragment, RestoreFragment)
    // ask of their host: a tab's run is this screen's run (mIsRunning), so only one runs at a time.

    /** The signed-in account's name, null when signed out. */
    public String getAccountName() {
        // Reads a fresh config each call, and getAccount is called only when signed in.
        AccountManagerConfig account = new AccountManagerConfig();
        return account.isSignIn() ? account.getAccount(false).email : null;
    }

    public boolean isAccountReady() {
        return new AccountManagerConfig().isSignIn();
    }

    /** Whether the contacts and the call log may be read. */
    public boolean hasPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                && checkCallingOrSelfPermission(Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
    }

    /** Takes the run, as this screen's own start does; false while another run holds it. */
    public boolean isBackupAllowed() {
        // Returns true and keeps the run when it was free; a caller that gets true must later give
        // it back through setRunning(false), finishOperation or showResult(true, ...).
        return !mIsRunning.getAndSet(true);
    }

    /**
     * Sets the flag without checking it, so it can give back a run or take one regardless of who
     * holds it.
     */
    public void setRunning(boolean running) {
        mIsRunning.set(running);
    }

    /**
     * Gives the run back but leaves the layout and the list as they are.
     */
    public void finishOperation() {
        mIsRunning.set(false);
    }

    /** Freezes the choice of what is backed up while a tab runs, as this screen's own run does. */
    public void setTabsEnabled(boolean enabled) {
        mListView.setEnabled(enabled);
    }

    /** This screen's own buttons (start, restore, stop). */
    public void setMenuEnabled(boolean enabled) {
        buttonsView.setEnabled(enabled);
    }

    /** Back to the idle header: no progress, the time of the last backup. */
    public void clearProgressState() {
        // Besides the header, this also enables the list again and shows the idle layout.
        updateUI(false);
    }

    public void refreshViews() {
        // Re-reads the selection into the summary text only; the list rows are not rebuilt.
        updateBackupContent();
    }

    /** Tells the app, as this screen's BackupHelper does (the backup reminder and notification). */
    public void onBackupSuccess() {
        SystemMessage.getInstance().send(SystemMessage.BACKUP_COMPLETED);
    }

    /** A tab's finished run shows its summary and gives the run back, as this screen's own does. */
    public void showResult(boolean show, String message) {
        // When show is false nothing happens, and the run stays held.
        if (show) {
            mIsRunning.set(false);
            showMessageDialog(message);
        }
    }

    /** The server refused the account: sign in again, then the tabs start over. */
    public void showAccountError() {
        // Uses TAG_TAB, so a successful sign-in resets the tabs instead of restarting this
        // screen's own run; the run flag is not touched here.
        gotoSignInActivity(TAG_TAB);
    }

    public void setResetListener(ResetListener listener) {
        // Listeners stay for the activity's lifetime and are called in the order added.
        mResetListeners.add(listener);
    }

    /**
     * One row of the selection list: name is a string resource, type is TAG_BACKUP for contacts or
     * TAG_RESTORE for the call log, and needBackup mirrors the config.
     */
    private class ContenItem {
        public int name;

        public int icon;

        public int type;

        public boolean needBackup;
    }

    /**
     * Empty listener, so the anonymous listeners above override only the callbacks they use.
     */
    private class BaseAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
