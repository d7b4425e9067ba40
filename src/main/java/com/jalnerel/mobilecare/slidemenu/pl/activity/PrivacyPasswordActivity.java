/*
 * Gates the privacy locker behind a password. The screen either checks an existing password or
 * takes a new one twice and creates or resets it, then opens the locker. The launch intent's
 * "param1" sets the mode, and the mode steers handleInputPassword, updateTips and where
 * navigateAfterUnlock goes. Privacy data comes from the loader's cached result or from a
 * background load. onLoadFinished then uses pendingLoad, openLockerOnLoad and whether passwordInfo
 * was null before to decide between refreshing the tips and finishing to move on. A correct
 * password may first run a data migration and a file import before the locker opens.
 */
package com.jalnerel.mobilecare.slidemenu.pl.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.framework.customview.lollipop.MaterialDialog;
import com.jalnerel.mobilecare.framework.permission.PermissionList;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.EncodeUtil;
import com.jalnerel.mobilecare.util.StringUtil;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.slidemenu.pl.dao.PrivacyLockerDao;
import com.jalnerel.mobilecare.slidemenu.pl.dao.PrivacySettings;
import com.jalnerel.mobilecare.slidemenu.pl.fragment.PasswordPadFragment;
import com.jalnerel.mobilecare.slidemenu.pl.helper.CreatePasswordTask;
import com.jalnerel.mobilecare.slidemenu.pl.helper.DataMigrationHelper;
import com.jalnerel.mobilecare.slidemenu.pl.helper.DataMigrationTask;
import com.jalnerel.mobilecare.slidemenu.pl.helper.EmailMaskUtil;
import com.jalnerel.mobilecare.slidemenu.pl.helper.FileImportTask;
import com.jalnerel.mobilecare.slidemenu.pl.helper.PrivacyDataLoader;
import com.jalnerel.mobilecare.slidemenu.pl.helper.ResetPasswordTask;
import com.jalnerel.mobilecare.slidemenu.pl.model.PasswordInfo;
import com.jalnerel.mobilecare.slidemenu.pl.model.PrivacyProtectionInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PrivacyPasswordActivity extends BaseActivity implements
        PasswordPadFragment.OnPasswordListener, PrivacyDataLoader.LoadListener {

    /**
     * Mode values share one number space. MODE_RESET and MODE_VERIFY are both 2, and MODE_DEFAULT
     * and MODE_START are both 1, so intents carrying either value of a pair are handled the same
     * way.
     */
    private static final int MODE_OPEN_LOCKER = 4;
    private static final int MODE_SILENT_BACK = 6;
    public static final int MODE_DEFAULT = 1;
    private static final int MODE_TAB_INDEX_LOCKER = 3;
    /**
     * Used as the fallback when "param1" is absent, and as the mode that MODE_SILENT_BACK turns
     * into in onCreate.
     */
    private final int defaultMode = MODE_DEFAULT;
    public static final int MODE_VERIFY = 2;
    private static final int MODE_RESET = 2;
    public static final int MODE_START = 1;
    private static final int MODE_TAB_LAUNCH = 5;

    /**
     * Read from the intent's "param1" in onCreate. onActivityResult can later switch it to
     * MODE_TAB_INDEX_LOCKER to begin a reset after password recovery.
     */
    public int mode;
    public PasswordInfo passwordInfo;

    /**
     * Database version from the last load result, or 0 when that result was null.
     * handleInputPassword compares it with passwordInfo.mDBVersion to decide whether migration is
     * needed.
     */
    private int dbVersion;
    /**
     * True while the first load after onCreate or after the permission grant is running.
     * onLoadFinished then only refreshes the tips instead of finishing the screen.
     */
    private boolean pendingLoad;
    /**
     * Set after a successful recovery in onActivityResult, so that the reload following the reset
     * opens the locker directly.
     */
    private boolean openLockerOnLoad;

    private TextView tipView;

    private LoadingDialog loadingDialog;
    private MaterialDialog migrationDialog;
    private ImageView animIcon;
    private RotateAnimation rotateAnimation;
    private PasswordPadFragment patternFragment;
    /**
     * First of the two entries when setting a password. It is empty or null until the first entry
     * arrives.
     */
    private String inputPassword = "";
    /**
     * Set when a reset is requested without a PasswordInfo extra. The current password must then
     * be entered before a new one is accepted.
     */
    private boolean needOldPassword = false;
    private PrivacySettings privacyPrefs = PrivacySettings.getInstance();
    private DataMigrationHelper helper;

    /**
     * CLEAR_TOP makes the system clear activities above an existing instance of this screen in the
     * task instead of stacking a new copy on top.
     */
    public static Intent createBaseIntent(Context context) {
        Intent intent = new Intent(context, PrivacyPasswordActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Opens in reset mode. Without a PasswordInfo extra, onCreate sets needOldPassword, so the
     * user must first prove the current password.
     */
    public static Intent createIntentWithInfo(Context context, PasswordInfo passwordInfo) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("param1", MODE_RESET);
        if (passwordInfo != null) {
            intent.putExtra("param2", passwordInfo);
        }
        return intent;
    }

    /**
     * Open-locker mode: a correct password returns RESULT_OK with the PasswordInfo to the caller
     * instead of navigating.
     */
    public static Intent createBindIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("param1", MODE_OPEN_LOCKER);
        return intent;
    }

    /**
     * onCreate turns this mode back into the default one. It sends the task to the background only
     * when index equals MODE_DEFAULT (1).
     */
    public static Intent createIntentWithIndex(Context context, int index) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("param1", MODE_SILENT_BACK);
        intent.putExtra("param2", index);
        return intent;
    }

    /**
     * Tab-launch mode: after unlocking, navigateAfterUnlock opens the locker through openLockerTab
     * instead of openLocker.
     */
    public static Intent createVerifyIntent(Context context) {
        Intent intent = createBaseIntent(context);
        intent.putExtra("param1", MODE_TAB_LAUNCH);
        return intent;
    }

    @Override
    protected Object getTitleText() {
        return getLocalizedString("privacy");
    }

    /**
     * Clicking "forgot password" goes through the security-question screen when one is set. Its
     * result arrives in onActivityResult with request code 1. Otherwise the screen falls back to
     * email recovery when an email is bound. With neither set, nothing happens.
     */
    @Override
    protected void onRightTextClick() {
        if (this.passwordInfo == null) return;

        if (this.passwordInfo.havePasswordProblem()) {
            Intent intent = new Intent(this, PrivacyPasswordProtectionActivity.class);
            intent.putExtra("param2", passwordInfo);
            intent.putExtra("type", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 1);
        } else if (this.passwordInfo.haveBindEmail()) {
            Intent intent = PrivacyGetPwdFromEmailActivity.createIntent(this, passwordInfo);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadStarted() {

    }

    private void initViews() {
        TextView msgView = (TextView) findViewById(R.id.Rl);
        msgView.setText(getLocalizedString("privacy_msg"));

        tipView = (TextView) findViewById(R.id.Ql);
        tipView.setText(getLocalizedString("set_password_tip"));

        if (passwordInfo != null && passwordInfo.havePasswordProblem()) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(getLocalizedString("forgot_password"));
        } else {
            rightTextView.setVisibility(View.GONE);
        }

        // The pad accepts entries of 4 to 20 characters and reports each completed entry through
        // onPasswordEntered.
        patternFragment = new PasswordPadFragment();
        PasswordPadFragment.PasswordRules rules = new PasswordPadFragment.PasswordRules();
        rules.setMinLength(4);
        rules.setMaxLength(20);
        patternFragment.setRules(rules);
        patternFragment.setListener(this);
        replaceFragment(R.id.jf, patternFragment, false);
    }

    @Override
    public void onPasswordEntered(String password) {
        handleInputPassword(password);
    }

    /**
     * Calling finish() first still lets this method start the next activity. Files are imported
     * when no earlier import completed. A non-empty mDef4 switches off the bind-email prompt. The
     * bind-email screen is shown at most once because its flag is cleared before launching.
     */
    private void navigateAfterUnlock() {
        finish();
        if (!privacyPrefs.isFilesImported() ){
            importFiles(passwordInfo);
        }
        if (!TextUtils.isEmpty(passwordInfo.mDef4)){
            privacyPrefs.setShowBindEmail(false);
        }
        if (privacyPrefs.isShowBindEmail()) {
            privacyPrefs.setShowBindEmail(false);
            Intent intent = PrivacyBindEmailActivity.createIntent(this, passwordInfo, true);
            startActivity(intent);
        } else if (mode == MODE_TAB_LAUNCH){
            openLockerTab();
        }else{
            openLocker();
        }
    }

    private void openLocker() {
        finish();
        Intent intent = PrivacyLockerActivity.createIntent(this, passwordInfo, true, false);
        startActivity(intent);
    }

    /**
     * Request 1 is the security-question screen. On success, the pad is cleared and the screen
     * enters a reset flow with no old-password step, and the reload after the reset opens the
     * locker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == 1) {
            if (patternFragment != null) {
                patternFragment.clearPassword();
            }
            mode = MODE_TAB_INDEX_LOCKER;
            openLockerOnLoad = true;
            updateTips();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.u4);
        Intent intent = getIntent();
        // Before API level R (Android 11), storage permissions must be granted before loading, and
        // onPermissionsResult continues the work. From R on, loading starts at once.
        mode = intent.getIntExtra("param1", defaultMode);
        if (mode == MODE_RESET) {
            passwordInfo = (PasswordInfo) intent.getSerializableExtra("param2");
            if (passwordInfo == null) {
                needOldPassword = true;
            }
        } else if (mode == MODE_SILENT_BACK) {
            mode = defaultMode;
            // A missing "param2" also equals defaultMode, so the task goes to the background in
            // that case too. Failures of moveTaskToBack are ignored.
            if (intent.getIntExtra("param2", defaultMode) == defaultMode) {
                try {
                    moveTaskToBack(true);
                } catch (Exception e) {
                }
            }
        }
        initViews();

        // Check permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            requestRuntimePermissions(PermissionList.getStoragePermissions(), 0);
        } else {
            // Bypass permission check and load the privacy data directly.
            if (passwordInfo == null) {
                passwordInfo = PrivacyLockerDao.getInstance().getPasswordInfo();
            }
            // Marks this as the initial load, so onLoadFinished does not finish the screen.
            pendingLoad = true;
            loadPrivacyData(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A migration in progress keeps its state through the helper when the activity may be
        // destroyed.
        if (helper != null) {
            helper.saveState();
        }
    }

    /**
     * Accepts the entry if its encoded form equals either the stored password or mDef3. A null
     * encoding is always rejected.
     */
    protected boolean checkPassword(String password) {
        String encodePWD = EncodeUtil.encode(password);
        if (encodePWD != null && (encodePWD.equals(passwordInfo.mPassword) || encodePWD.equals(passwordInfo.mDef3))) {
            return true;
        }
        return false;
    }

    private void setTipText(String messageKey) {
        tipView.setText(getLocalizedString(messageKey));
    }

    /**
     * The "forgot password" link is hidden in the open-locker and reset modes. Otherwise it shows
     * only when a security question or bound email exists. The tip follows the flow's step.
     * Example: with no PasswordInfo and an empty first entry, the tip is "set_password_tip"; after
     * the first entry it becomes "input_password_again".
     */
    private void updateTips() {
        if (mode == MODE_OPEN_LOCKER || mode == MODE_RESET || mode == MODE_TAB_INDEX_LOCKER) {
            rightTextView.setVisibility(View.GONE);
        } else if (passwordInfo != null &&
                (passwordInfo.havePasswordProblem() || passwordInfo.haveBindEmail())) {
            if (passwordInfo != null &&
                    (passwordInfo.havePasswordProblem() || passwordInfo.haveBindEmail())) {
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(getLocalizedString("forgot_password"));
            }
        } else {
            rightTextView.setVisibility(View.GONE);
        }

        if (passwordInfo == null) {
            if (!StringUtil.isEmpty(inputPassword)) {
                setTipText("input_password_again");
            } else {
                setTipText("set_password_tip");
            }
        } else {
            if (mode == MODE_RESET || mode == MODE_TAB_INDEX_LOCKER) {
                if (needOldPassword) {
                    setTipText("reset_password_input_old_pwd_tip");
                } else if (StringUtil.isEmpty(inputPassword)) {
                    setTipText("reset_password_tip");
                } else {
                    setTipText("input_password_again");
                }
            } else {
                setTipText("enter_password_tip");
            }
        }
    }

    @Override
    public boolean onPermissionsResult(int requestCode, String[] permissions, int id, boolean[] grantResults) {
        // Loading continues only when request id 0 came back with the first two permissions
        // granted. Any other outcome finishes the screen.
        if (grantResults != null && grantResults.length > 0
                && id == 0 && grantResults[0] && grantResults[1]) {
            if (passwordInfo == null) {
                passwordInfo = PrivacyLockerDao.getInstance().getPasswordInfo();
            }
            pendingLoad = true;
            loadPrivacyData(false);
        } else {
            finish();
        }
        return super.onPermissionsResult(requestCode, permissions, id, grantResults);
    }

    /**
     * Unless forced, a cached load result is used when its database opens. This updates
     * passwordInfo and the tips with no dialog. A forced call, or a missing or unusable cache,
     * starts a background load and shows a non-cancellable progress dialog that onLoadFinished
     * dismisses.
     */
    private void loadPrivacyData(boolean isForced) {
        PrivacyDataLoader loader = PrivacyDataLoader.getInstance();
        if (!isForced) {
            PrivacyLockerDao dao = PrivacyLockerDao.getInstance();
            PrivacyDataLoader.LoadResult data = loader.getCachedResult();
            if (data != null) {
                dbVersion = data.dbVersion;
                if (dao.openDatabase(data)) {
                    passwordInfo = dao.getPasswordInfo();
                    pendingLoad = false;
                    updateTips();
                    return;
                }
            }
        }

        // Forced reload, or no usable cached data: load in the background
        loader.load(true, this);
        loadingDialog = new LoadingDialog(this, getLocalizedString("privacy_db_init_tips"), false);
        loadingDialog.show();
    }

    /**
     * isEmpty records whether no password existed before this load, which means a password has
     * just been created. When the load was not the initial one, the screen finishes. It then opens
     * the locker after recovery, or moves to the security-question setup after a fresh creation.
     * When the database cannot open, an error dialog is shown.
     */
    @Override
    public void onLoadFinished(PrivacyDataLoader.LoadResult result) {
        loadingDialog.dismiss();
        dbVersion = result == null ? 0 : result.dbVersion;
        PrivacyLockerDao dao = PrivacyLockerDao.getInstance();
        if (dao.openDatabase(result)) {
            boolean isEmpty = passwordInfo == null;
            passwordInfo = dao.getPasswordInfo();
            if (passwordInfo != null) {
                MessageCenter.getInstance().sendMessage("com.jalnerel.mobilecare.event.pl_private_phone_number_changed");
                if (pendingLoad) {
                    updateTips();
                    pendingLoad = false;
                } else {
                    pendingLoad = false;
                    finish();
                    if (openLockerOnLoad) {
                        openLocker();
                    } else if (isEmpty) {
                        privacyPrefs.setShowBindEmail(false);
                        Intent intent = PrivacyPasswordQuestionActivity.createIntent(this, passwordInfo);
                        startActivity(intent);
                    }
                }
            } else {
                pendingLoad = false;
            }
        } else {
            showMessageDialog(null, getLocalizedString("privacy_load_data_error"), true);
            pendingLoad = false;
        }
    }

    @Override
    protected void onSdcardRemoved() {
        showMessageDialog(null, getLocalizedString("sdcard_removed_tip"), true);
    }

    /**
     * Only onFilesFound does work: it hands the found files and resource ids to a
     * DataMigrationHelper, which copies them and reports back through helperListener.
     */
    private DataMigrationTask.MigrationListener migrationListener = new DataMigrationTask.MigrationListener() {
        @Override
        public void onFilesFound(ArrayList<File> files, ArrayList<Integer> resIds) {
            helper = new DataMigrationHelper(PrivacyPasswordActivity.this, passwordInfo,
                    helperListener, files, resIds, true);
            helper.startMigration();
        }

        @Override
        public void onItemStarted(PrivacyProtectionInfo privacyProtectionInfo) {

        }

        @Override
        public void onItemSkipped(PrivacyProtectionInfo privacyProtectionInfo, String text) {

        }

        @Override
        public void onItemAdded(PrivacyProtectionInfo privacyProtectionInfo) {

        }

        @Override
        public void onItemError(PrivacyProtectionInfo privacyProtectionInfo, String text) {

        }

        @Override
        public void onError(String text) {

        }
    };

    private DataMigrationHelper.Listener helperListener = new DataMigrationHelper.Listener() {

        @Override
        public void onError(String text) {

        }

        // Relies on showMigrationDialog having already created rotateAnimation and animIcon. The
        // dialog is dismissed with state loss allowed, since the activity may already have saved
        // its state. Locker data is refreshed before moving on.
        @Override
        public void onFinished() {
            rotateAnimation.cancel();
            animIcon.clearAnimation();
            if (migrationDialog != null) {
                migrationDialog.dismissAllowingStateLoss();
            }
            PrivacyLockerDao.getInstance().refresh();
            navigateAfterUnlock();
        }

        @Override
        public void onItemMigrated(PrivacyProtectionInfo info) {

        }
    };

    /**
     * The dialog cannot be cancelled, and its icon spins about its centre once every 500 ms until
     * migration finishes. The migration task starts only after the animation fields are set,
     * because the finish callback uses them.
     */
    @SuppressLint("InflateParams")
    private void showMigrationDialog() {
        migrationDialog = new MaterialDialog(this);
        migrationDialog.setCustomView(getLayoutInflater().inflate(R.layout.y4, null));
        migrationDialog.setCancelable(false);
        View view = migrationDialog.getCustomView();
        TextView text = (TextView) view.findViewById(R.id.Ch);
        animIcon = (ImageView) view.findViewById(R.id.Gh);
        text.setText(getLocalizedString("data_migration_tips"));
        migrationDialog.showDialog();

        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        animIcon.setVisibility(View.VISIBLE);
        animIcon.startAnimation(rotateAnimation);

        DataMigrationTask.create(this, migrationListener).start();
    }

    /**
     * With a stored password and no reset flow, the entry is only verified; a wrong entry does
     * nothing. Otherwise the entry feeds the old-password check or the two-entry setup. Two equal
     * entries reset an existing password or create a new one. Two different entries open the
     * confirm dialog.
     */
    private void handleInputPassword(String password) {
        if (passwordInfo != null && mode != MODE_RESET && mode != MODE_TAB_INDEX_LOCKER) {
            if (checkPassword(password)) {
                if (mode == MODE_OPEN_LOCKER) {
                    setResultWithInfo();
                    finish();
                } else if (passwordInfo.mDBVersion >= 5 && dbVersion <= 0) {
                    navigateAfterUnlock();
                } else {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    showMigrationDialog();
                }
            }
            return;
        }
        if (needOldPassword) {
            patternFragment.reset();
            if (checkPassword(password)) {
                needOldPassword = false;
                updateTips();
            }
        } else if (TextUtils.isEmpty(inputPassword)) {
            inputPassword = password;
            patternFragment.reset();
            updateTips();
        } else {
            if (password.equals(inputPassword)) {
                if (passwordInfo != null) {
                    resetPassword(password);
                } else {
                    verifyPasswordQuestion(password);
                }
            } else {
                showResetConfirmDialog();
            }
        }
    }

    private void setResultWithInfo() {
        Intent intent = new Intent();
        intent.putExtra("param2", passwordInfo);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Cancel only clears the pad and keeps the first entry, so the user retries the confirmation.
     * OK discards the first entry; TextUtils.isEmpty treats the null as empty, so the next entry
     * starts over.
     */
    public void showResetConfirmDialog() {
        MaterialDialog dialog = new MaterialDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getLocalizedString("reset_input_password_msg"));
        dialog.setNegativeButton(getLocalizedString("cancel"), new MessageDialog.DialogButtonListener() {
            @Override
            public void onClick(Button btn) {
                patternFragment.reset();
            }
        });
        dialog.setPositiveButton(getLocalizedString("ok"), new MessageDialog.DialogButtonListener() {
            @Override
            public void onClick(Button btn) {
                inputPassword = null;
                patternFragment.reset();
                updateTips();
            }
        });
        dialog.showDialog();
    }

    /**
     * Creates the password from the confirmed entry. On success, the forced reload sees that no
     * password existed before, so onLoadFinished moves on to the security-question setup.
     */
    private void verifyPasswordQuestion(String answer) {
        CreatePasswordTask task = new CreatePasswordTask(this, new CreatePasswordTask.Listener() {

            @Override
            public void onSuccess(PasswordInfo info) {
                PrivacySettings.getInstance().setPasswordCreated(true);
                loadPrivacyData(true);
            }

            @Override
            public void onError(String password) {
                PrivacyPasswordActivity.this.showMessage(password);
            }
        });
        task.executeTask(new String[]{answer});
    }

    /**
     * After a successful reset, a MODE_RESET caller receives RESULT_OK with the PasswordInfo. The
     * forced reload then finishes this screen, and a file import starts with the updated info.
     */
    private void resetPassword(String newPassword) {
        ResetPasswordTask wrsetPassword = new ResetPasswordTask(this, new ResetPasswordTask.Listener() {

            @Override
            public void onError(String message) {
                showMessage(message);
            }

            @Override
            public void onSuccess(PasswordInfo currentPasswordInfo) {
                showToast(getLocalizedString("reset_password_ok_tip"));

                if (mode == MODE_RESET) {
                    setResultWithInfo();
                }

                loadPrivacyData(true);
                importFiles(currentPasswordInfo);
            }
        }, false, passwordInfo);
        wrsetPassword.executeTask(new String[]{newPassword});
    }

    /**
     * The imported flag is cleared first and set again only in onCompleted. If an import fails or
     * is interrupted, navigateAfterUnlock starts it again. For each scanned file, only entries
     * whose "isThum" is "0" are inserted, with path and date decoded. A non-numeric "type" makes
     * parseInt throw. Failed inserts are logged to privacy_locker.log.
     */
    private void importFiles(final PasswordInfo info) {
        privacyPrefs.setFilesImported(false);
        FileImportTask task = new FileImportTask(info, new FileImportTask.Listener() {
            @Override
            public void onFilesScanned(List<File> files, PasswordInfo passwordInfo) {
                PrivacyLockerDao dao = PrivacyLockerDao.getInstance();
                for (File file : files) {
                    HashMap<String, String> map = EmailMaskUtil.readFileInfo(file);
                    PrivacyProtectionInfo vo = new PrivacyProtectionInfo();
                    if (map != null && map.get("isThum") != null && map.get("isThum").equals("0")) {
                        vo.mOldFile = EmailMaskUtil.decode(map.get("path"));
                        vo.mDecodeFile = file.getPath();
                        vo.mFiletype = Integer.parseInt(map.get("type"));
                        vo.mUser = map.get("password");
                        vo.mDef1 = EmailMaskUtil.decode(map.get("date"));
                        long result = dao.insert(vo);
                        if (result < 0) {
                            DebugLog.writeLog("Failed to add to the database\npath = " + vo.mDecodeFile,
                                    DebugLog.getLogFile("privacy_locker.log", false));
                        }
                    }
                }
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onCompleted() {
                privacyPrefs.setFilesImported(true);
            }
        });
        task.start();
    }

    /**
     * Passes MODE_TAB_INDEX_LOCKER's value (3) as "tab_index" along with the PasswordInfo, and
     * clears any activities above an existing locker screen.
     */
    private void openLockerTab() {
        finish();
        Intent intent = new Intent(this, PrivacyLockerActivity.class);
        intent.putExtra("tab_index", MODE_TAB_INDEX_LOCKER);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("param2", passwordInfo);
        startActivity(intent);
    }

}
