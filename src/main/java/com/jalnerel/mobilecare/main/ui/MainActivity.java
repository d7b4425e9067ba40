/*
 * Serves as the app's main screen. It builds the status and main helpers over the base activity's
 * views, hosts the home fragment, and refreshes them when a language change event arrives. On each
 * resume it reapplies the background and asks for storage access: runtime permissions below
 * Android 11, an all-files-access dialog from Android 11 on. It then acts on language flags held
 * by LocaleManager, either offering to switch language or launching the language pack upgrade
 * screen. That screen's result comes back under languageRequestCode and either broadcasts the
 * change or falls back to values-en; most other lifecycle and key callbacks are forwarded to
 * MainHelper and StatusHelper.
 */
package com.jalnerel.mobilecare.main.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.account.helper.AccountHelper;
import com.jalnerel.mobilecare.account.helper.AccountSyncHelper;
import com.jalnerel.mobilecare.activity.TaskOneKeyCleanActivity;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.framework.customview.lollipop.MaterialDialog;
import com.jalnerel.mobilecare.framework.helper.IntegrityChecker;
import com.jalnerel.mobilecare.framework.helper.LocalizedStrings;
import com.jalnerel.mobilecare.framework.helper.ShortcutHelper;
import com.jalnerel.mobilecare.framework.helper.StringResourceHelper;
import com.jalnerel.mobilecare.framework.permission.PermissionList;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.LanguageCatalog;
import com.jalnerel.mobilecare.framework.util.ViewAnimations;
import com.jalnerel.mobilecare.main.dialog.MainStartupDialog;
import com.jalnerel.mobilecare.main.helper.MainHelper;
import com.jalnerel.mobilecare.main.helper.StatusHelper;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.patch.utils.PatchConfigReader;
import com.jalnerel.mobilecare.settings.ui.LanguagePkgUpgradeActivity;
import com.jalnerel.mobilecare.system.dao.ThemePrefsDao;
import com.jalnerel.mobilecare.update.UpdateManager;

import language.LocaleManager;
import shortcut.ShortcutSettings;

import java.util.List;

public class MainActivity extends BaseActivity{

	private StatusHelper statusHelper;
	private MainHelper mainHelper;
	private MainHomeFragment homeFragment;

	/**
	 * Request code for the language pack upgrade screen; onActivityResult keeps the chosen
	 * language only for an OK result under this code.
	 */
	private int languageRequestCode = 1000;

	@Override
	protected void onInit() {
		super.onInit();
		AccountHelper.getInstance().startMonitor();
		MessageCenter.getInstance().sendEvent(
				"com.jalnerel.mobilecare.event.network_state_changed");
	    // Subscribes to the language change event that onEventReceived handles, including the one
	    // this class broadcasts after a successful switch.
	    registerEvent("com.jalnerel.mobilecare.event.language_change");
        PatchConfigReader.applyPatches(this);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentLayout(R.layout.M2);

		// Both helpers are created here and used without null checks by onJump,
		// onConfigurationChanged, onKeyDown, onPostCreate and onActionButtonClick, so those
		// callbacks rely on initView having run first.
		statusHelper = new StatusHelper(this, menu, setting, share, settings, startOption, rootLayout, (ViewGroup)findViewById(R.id.zm));
		mainHelper = new MainHelper(this, rootLayout);

		// Kept in a field so a language change can call refreshTexts on the same instance that was
		// added.
		homeFragment = new MainHomeFragment();
		addFragment(R.id.d7,
				homeFragment, false);

	}

	@Override
	protected void onEventReceived(Intent intent) {
		String action = intent.getAction();
		if ("com.jalnerel.mobilecare.event.language_change".equals(action)) {
			mainHelper.onLanguageChanged();
			homeFragment.refreshTexts();
			// statusHelper is set to null in onDestroy, so an event arriving after that skips the
			// refresh.
			if (statusHelper != null){
                DebugLog.debug("PPH-->"+"LANGUAGE_CHANGE_EVENT");
                statusHelper.refresh();
			}
		} else if ("com.jalnerel.mobilecare.event.language_down_success".equals(action)) {
		    LocaleManager languageConfig = LocaleManager.getInstance();
			// Acts only while resumed and while a change is pending. The pending flag is cleared
			// before the dialog is shown, so a later event or onResume does not offer the same
			// change again.
			if (languageConfig.isLanguageChangePending() && isResumed) {
                LocalizedStrings localStringObj = LocalizedStrings.getInstance();
                LanguageCatalog languageObj = LanguageCatalog.getInstance();
				if (!localStringObj.isDowngradeProtectPending() && !languageObj.isDefaultLanguage(languageObj.getCurrentLanguageCode())) {
					languageConfig.setLanguageChangePending(false);
					showLanguageChangeDialog();
				}
			}
		}
	}

	@Override
	protected void onJump(boolean isJump) {
	    mainHelper.onJump();
        statusHelper.onJump();
    }

	@Override
    protected Object getActivityTitle() {
        return getLocalString("app_name");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mainHelper.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failed integrity check ends the whole process before any shortcut or dialog work runs.
		if (!new IntegrityChecker().check()) {
			System.exit(0);
		}
		ShortcutSettings shortcutSettings = ShortcutSettings.getInstance();
		String curLang = LanguageCatalog.getInstance().getCurrentLanguageCode();
		// Languages not starting with values-en get the task killer shortcut here, once, while the
		// pending flag is set; WelcomeActivity.onGuideFinished creates it for values-en languages
		// instead.
		if (shortcutSettings.isShortcutPending() && !curLang.startsWith("values-en")) {
			shortcutSettings.setShortcutPending(false);
			ShortcutHelper.createShortcut(
					getLocalString("task_killer"), this,
					TaskOneKeyCleanActivity.class, R.mipmap.z7);
		}
		// SDK_INT greater than N means API level 25 and above.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
			ShortcutHelper.setupShortcuts(this);
		}
		new MainStartupDialog(this).showIfNeeded();
	}

	@Override
	protected void onResume() {
	    super.onResume();
		isForeground = true;
		isResumed = true;

		int apiVersion = android.os.Build.VERSION.SDK_INT;
		// Only a custom background on versions below O uses the fixed drawable; every other case
		// runs the transition on rootLayout.
		if(new ThemePrefsDao().isBackgroundCustom()) {
			if(apiVersion >= android.os.Build.VERSION_CODES.O) {
				ViewAnimations.applyTransition(rootLayout, null);
			}else {
				rootLayout.setBackgroundResource(R.drawable.e4);
			}
		}else {
			ViewAnimations.applyTransition(rootLayout, null);
		}

		if (mainHelper != null) {
			mainHelper.onResume();
		}
		DebugLog.log("checkPermission", "" +checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(),Process.myUid()));

        // Android 11 及以上申请所有文件访问权限
        if (apiVersion < Build.VERSION_CODES.R) {
            // Request code 0 ties this request to onPermissionsResult, which finishes the activity
            // on any denial, and to getPermissionMessage, which supplies the storage message.
            requestAppPermissions(PermissionList.storagePermissions(), 0);
        }else{
            requestAllFilesAccess();
        }

        DebugLog.log("PPH-->","onResume");
        statusHelper.refresh();


        LocaleManager languageConfig = LocaleManager.getInstance();
        LanguageCatalog languageObj = LanguageCatalog.getInstance();
        LocalizedStrings localStringObj = LocalizedStrings.getInstance();
        // Unlike the download-success event path, this path also requires the current language's
        // package to be installed before offering the switch.
        if (languageConfig.isLanguageChangePending()) {
            String curLang = languageObj.getCurrentLanguageCode();
            boolean downgradeProtectPending = localStringObj.isDowngradeProtectPending();
            if(!downgradeProtectPending && !languageObj.isDefaultLanguage(curLang)){
                if (localStringObj.isPackageInstalled(curLang)) {
                    languageConfig.setLanguageChangePending(false);
                    showLanguageChangeDialog();
                }
            }
        }

        // The upgrade flag is cleared only when the upgrade screen is actually launched. If
        // downgrade protection is pending or the package is already installed, the flag stays set
        // and a later resume checks again.
        if (languageConfig.isUpgradePending()) {
            String toUpgrad = languageConfig.getLanguageCode();
            boolean downgradeProtectPending = localStringObj.isDowngradeProtectPending();
            if(!downgradeProtectPending) {
                if (!localStringObj.isPackageInstalled(toUpgrad) && !languageObj.isDefaultLanguage(toUpgrad)) {
                    showLanguagePackUpgrade();
                    languageConfig.setUpgradePending(false);
                }
            }
        }
	}

    private void openAllFilesAccessSettings(Button btn) {
        try {
            // Opens the all-files-access settings screen in a new, cleared task; a failure to
            // start it is ignored, and the dialog is dismissed either way.
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } catch (Exception e) {

        }
        storageDialog.dismiss();
    }

    /**
     * Both dialogs are created lazily and reused, so repeated calls from onResume do not stack
     * copies.
     */
    private MaterialDialog languageDialog = null;
    private MaterialDialog storageDialog = null;

    private void showLanguagePackUpgrade() {
        // The helper is opened only for the string lookups below and closed once the activity
        // start has been requested.
        StringResourceHelper.open();
        String curLang = LocaleManager.getInstance().getLanguageCode();
        String title = StringResourceHelper.getString(curLang,
                "language_missed_tip");

        Intent intent = new Intent(this, LanguagePkgUpgradeActivity.class);
        // The zip name is the language code plus .zip, for example values-de becomes
        // values-de.zip.
        String fileName = LocaleManager.getInstance().getLanguageCode() + ".zip";
        intent.putExtra("zipName", fileName);
        intent.putExtra("title", title);
        startActivityForResult(intent, languageRequestCode);
        StringResourceHelper.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LocaleManager languageConfig = LocaleManager.getInstance();
        // The chosen language is kept only when the result is OK for languageRequestCode and
        // LanguageCatalog reports it ready. Every other result, including results for other
        // request codes, resets the code to values-en.
        if (requestCode == languageRequestCode && resultCode == RESULT_OK) {
            if (LanguageCatalog.isLanguageReady(languageConfig.getLanguageCode())) {//download success
                MessageCenter.getInstance().sendEventWithExtra(
                        "com.jalnerel.mobilecare.event.language_change",
                        "change_language_code",
                        languageConfig.getLanguageCode());
            } else {
                showToast(getLocalString("language_change_failed"));
                languageConfig
                        .setLanguageCode("values-en");
            }
        } else {// 其他情况下选择默认语言
            languageConfig
                    .setLanguageCode("values-en");
        }
    }

    private void showLanguageChangeDialog() {
        if (languageDialog == null) {
            languageDialog = new MaterialDialog(this);
        }
        // Returns early if the dialog is already visible, so a second trigger does not rebuild it.
        if (languageDialog.isDialogShowing()) {
            return;
        }

        StringResourceHelper.open();
        String curLang = LocaleManager.getInstance().getLanguageCode();
        String message = StringResourceHelper.getString(curLang,
                "language_change_to_tip");

        languageDialog.setCloseOnTouchOutside(false);
        languageDialog.setMessage(message);
        languageDialog.setNegativeButton(StringResourceHelper.getString(curLang,
                "cancel"), null);
        languageDialog.setPositiveButton(StringResourceHelper.getString(curLang,
                "ok"), new MessageDialog.DialogButtonListener() {
            @Override
            public void onClick(Button btn) {
                // Confirming adopts the catalog's current code into LocaleManager and broadcasts
                // the change only if that language is ready. The cancel button has no listener, so
                // declining leaves the settings as they are.
                LanguageCatalog languageObj = LanguageCatalog.getInstance();
                String toLang = languageObj.getCurrentLanguageCode();
                LocaleManager.getInstance().setLanguageCode(toLang);
                if(LanguageCatalog.isLanguageReady(toLang)){
                    MessageCenter.getInstance().sendEventWithExtra(
                            "com.jalnerel.mobilecare.event.language_change",
                            "change_language_code",
                            languageObj.getCurrentLanguageCode());
                }
            }
        });
        languageDialog.showDialog();
        StringResourceHelper.close();
    }

	@Override
	protected void onPause() {
		super.onPause();
		// These flags gate the download-success dialog and serve as the fallback answer of
		// isMainActivityOnTop.
		isResumed = false;
        isForeground = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// MainHelper handles the key first; the base class sees it only when the helper returns
		// false.
		return mainHelper.onKeyDown(keyCode, event)
				|| super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onDestroy() {
		isResumed = false;
		// Released and nulled before super.onDestroy, which is why onEventReceived checks
		// statusHelper for null.
		statusHelper.release();
		statusHelper = null;
		super.onDestroy();
        AccountSyncHelper.getInstance().release();
	}

    public boolean isMainActivityOnTop() {
        try {
            ActivityManager manager=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
            // Reads the top activity of the most recent task. Any exception, including an empty
            // list, falls through to the isForeground fallback below.
            List<ActivityManager.RunningTaskInfo> list=manager.getRunningTasks(1);
            String topClass = null;
            if(list!=null) {
                topClass = list.get(0).topActivity.getShortClassName();
            }
            // Matches when the short class name contains .main.ui.MainActivity; a null or empty
            // name gives false.
            return !TextUtils.isEmpty(topClass) && topClass.contains(".main.ui.MainActivity");
        }catch (Exception e){

        }
        return isForeground;
    }

	/**
	 * Starts true, so the download-success path is open before the first onResume or onPause sets
	 * it.
	 */
	private boolean isResumed = true;

    private boolean isForeground = false;

    @Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		mainHelper.onPostCreate(savedInstanceState);
	}

	public void requestAllFilesAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                // 已有权限
            } else {
                // 请求权限
                if (storageDialog == null) {
                    storageDialog = new MaterialDialog(this);
                }
                // Called on every resume; if the dialog is already up, it is left as it is.
                if (storageDialog.isDialogShowing()) {
                    return;
                }
                // The dialog cannot be cancelled and gets only a positive button, whose handler
                // dismisses it after opening the settings screen.
                storageDialog.setCancelable(false);
                storageDialog.setMessage(getLocalString("file_manager_tip"));
                storageDialog.setPositiveButton(
                        getLocalString("file_manager_allow"),btn -> {
                            openAllFilesAccessSettings(btn);
                        });
                storageDialog.showDialog();
            }
        }
    }

	@Override
    public boolean onPermissionsResult(int code, String[] permissions, int requestCode,
                                                boolean[] grantResults) {

        // For the storage request, code 0, any denied entry finishes the activity; the base class
        // still receives the result.
        if (grantResults != null && grantResults.length > 0 && requestCode == 0) {
            for (boolean granted : grantResults) {
                if (!granted) {
                    finish();
                }
            }
        }
        return super.onPermissionsResult(code, permissions, requestCode, grantResults);
    }

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, including returns from other screens.
		UpdateManager.check(this);//更新检查
	}

	@Override
	protected String getPermissionMessage(int requestCode) {
		String message = "";

		// Only request code 0 has a message; any other code gets an empty string.
		if (requestCode == 0) {
			message = getLocalString("permission_storage_request_msg");
		}

		return message;
	}

	@Override
    protected void onActionButtonClick() {
        mainHelper.onActionButtonClick();
    }

}
