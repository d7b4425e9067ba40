/*
 * Builds the main settings screen from a preference XML, gives every entry a localized title, and
 * routes taps and toggle changes to feature pages or config stores. Titles are set in onCreate and
 * set again in handleIntent when a language-change message arrives, so the list relabels without
 * being recreated. refreshLanguageSummary, run on each resume, shows the current language name and
 * a download icon while the pack for the device default language is pending. A click on that icon
 * starts LanguagePkgUpgradeActivity, and onActivityResult then loads the pack. Restore-defaults
 * resets config and status bar, then starts this page again.
 */
package com.jalnerel.mobilecare.settings.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;
import android.widget.Button;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.booster.taskkill.ui.TaskPreferenceActivity;
import com.jalnerel.mobilecare.clean.scan.ui.ScanPreferenceActivity;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.MessageDialog.DialogButtonListener;
import com.jalnerel.mobilecare.preference.BasePreferenceActivity;
import com.jalnerel.mobilecare.preference.CustomTextPreference;
import com.jalnerel.mobilecare.preference.CustomTogglePreference;
import com.jalnerel.mobilecare.framework.util.LanguagePackManager;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.pruductpromotion.dao.PromotionDao;
import com.jalnerel.mobilecare.security.lantavia.ui.LantaViaPreferenceActivity;
import com.jalnerel.mobilecare.security.paymentsecurity.ui.PaymentProtectionPreferenceActivity;
import com.jalnerel.mobilecare.slidemenu.batterysaver.ui.BatteryTipActivity;
import com.jalnerel.mobilecare.slidemenu.privacyadvisor.ui.PrivacyAdvisorActivity;
import com.jalnerel.mobilecare.statistic.StatisticReporter;
import com.jalnerel.mobilecare.statusbar.StatusBarManager;
import com.jalnerel.mobilecare.system.dao.SystemConfigDao;

/**
 * 设置页面
 * 
 */
public class MobileCarePreferenceActivity extends BasePreferenceActivity {

	/**
	 * Category headers, looked up in onCreate and titled there and again in handleIntent.
	 */
	private PreferenceCategory generalCategory;
	private PreferenceCategory functionCategory;
	/**
	 * Toggle for automatic virus database updates; handlePreferenceChange vetoes switching it off,
	 * and the confirm dialog unchecks it itself.
	 */
	private CustomTogglePreference autoDownloadPreference;
	private Preference languagePreference;
	/**
	 * Request code of the download started by downloadLanguage; only this code together with
	 * RESULT_OK loads the pack.
	 */
	private int languageRequestCode = 1000;
	/**
	 * Assigned in onCreate; the restore-defaults dialog uses it.
	 */
	private StatusBarManager statusBarManager;
	
	@Override
	protected Object getPageTitle() {
		return getLocalString("menu_settings");
	}

	@Override
	protected void handleIntent(Intent intent) {
		super.handleIntent(intent);
		// Only the language-change action triggers relabelling; other intents are handled by the
		// base class alone.
		if ("com.jalnerel.mobilecare.event.language_change".equals(intent.getAction())) {
			Object obj = getPageTitle();
			if (obj != null) {
				// An Integer title is treated as a string resource id and passed back to setText
				// through its text form; any other object is shown as text.
				if (obj instanceof Integer) {
					titleView
							.setText(Integer.valueOf(obj.toString())
									.intValue());
				} else {
					titleView.setText(obj
							.toString());
				}
			}
			// Sets the titles again with strings of the newly chosen language.
			generalCategory.setTitle(getLocalString("setting_category_general"));
			functionCategory.setTitle(getLocalString("setting_category_function_str"));			
			findTextPreference(getString(R.string.Ng)).setTitle(getLocalString("setting_general_ignorelist"));			
			autoDownloadPreference.setTitle(getLocalString("virus_realtime_update"));				
			findTextPreference(getString(R.string.Eg)).setTitle(getLocalString("privacy_advisor"));
			findTextPreference(getString(R.string.Fg)).setTitle(getLocalString("setting_scan"));
			findTextPreference(getString(R.string.Cg)).setTitle(getLocalString("game_booster"));
			findTextPreference(getString(R.string.Dg)).setTitle(getLocalString("setting_category_privacy"));
			findTextPreference(getString(R.string.Hg)).setTitle(getLocalString("task_killer"));
			findTextPreference(getString(R.string.Ag)).setTitle(getLocalString("battery"));
			findTextPreference(getString(R.string.Mg)).setTitle(getLocalString("setting_general_notification"));
			findTextPreference(getString(R.string.Wg)).setTitle(getLocalString("setting_restore_default"));
			findTextPreference(getString(R.string.Gg)).setTitle(getLocalString("anti_virus"));
			findTextPreference(getString(R.string.Ug)).setTitle(getLocalString("payment_protection"));
			findTogglePreference(getString(R.string.Kg)).setTitle(getLocalString("gcm_enable_msg"));
			// Looked up again so refreshLanguageSummary works on the current preference; that
			// method casts it to CustomTextPreference.
			languagePreference = findTextPreference(getString(R.string.Qg));
			languagePreference.setTitle(getLocalString("setting_other_language"));
			refreshLanguageSummary();
		}
	}

	@Override
	public boolean handlePreferenceChange(Preference preference, Object newValue) {
		// A null value is rejected, so the preference keeps its old state.
		if (newValue == null)
			return false;
		String keyString = preference.getKey();
		// Every preference routed here must carry a Boolean; any other value type throws
		// ClassCastException at this cast.
		boolean isEnabled = (Boolean) newValue;
		if (getString(R.string.xg).equals(keyString)) {
			if (isEnabled){
				SystemConfigDao.getInstance().setAutoUpdateDb(true);
			}else{
				// Returning false keeps the toggle checked; it is turned off only when the user
				// confirms in the dialog.
				showDisableAutoDownloadDialog();
				return false;
			}
		}else if (getString(R.string.Rg).equals(keyString)) {
			// 首次产品推广
			PromotionDao.getInstance().setPromotionEnabled(isEnabled);
		}

		// True lets the preference take the new value; keys not matched above have no extra side
		// effect.
		return true;
	}

	@Override
	public boolean handlePreferenceClick(Preference preference) {
		String keyString = preference.getKey();
		// Each key maps to one page or action; only the privacy advisor entry first reports a
		// statistic.
		if (getString(R.string.Eg).equals(keyString)) {
			StatisticReporter.report(25, "privacy_advisor");
			openActivity(PrivacyAdvisorActivity.class);
		} else if (getString(R.string.Fg).equals(keyString)) {
			openActivity(ScanPreferenceActivity.class);
		} else if (getString(R.string.Gg).equals(keyString)) {
			openActivity(LantaViaPreferenceActivity.class);
		} else if (getString(R.string.Cg).equals(keyString)) {
			openActivity(GamePreferenceActivity.class);
		} else if (getString(R.string.Dg).equals(keyString)) {
			openActivity(PrivacyPreferenceActivity.class);
		} else if (getString(R.string.Hg).equals(keyString)) {
			openActivity(TaskPreferenceActivity.class);
		} else if (getString(R.string.Bg).equals(keyString)) {
			openActivity(BlockPreferenceActivity.class);
		} else if (getString(R.string.Ng).equals(keyString)) {
			openActivity(SettingIgnoreListActivity.class);
		} else if (getString(R.string.Qg).equals(keyString)) {
			openLanguageSettings();
		}  else if (getString(R.string.Wg).equals(keyString)) {
			showRestoreDefaultDialog();
		} else if (getString(R.string.Mg).equals(keyString)) {// 通知栏
			openActivity(BatteryTipActivity.class);
		} else if (getString(R.string.Ag).equals(keyString)) {// 电池速冲
			openActivity(BatteryPreferenceActivity.class);
		} else if (getString(R.string.Ug).equals(keyString)) {// 付款保护
			openActivity(PaymentProtectionPreferenceActivity.class);
		} else if (getString(R.string.Kg).equals(keyString)) {// GCM数据采集
			// This entry starts its page directly rather than through openActivity.
			startActivity(new Intent(this, GCMPrivacyActivity.class));
		}
		// Returns true for every key, matched or not.
		return true;
	};
	
	private void openLanguageSettings() {
		Intent intent = new Intent();
		intent.setClass(this, LanguageSettingActivity.class);
		// CLEAR_TOP removes any activities above an existing instance of the language page instead
		// of stacking another copy on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void downloadLanguage() {
		// Asks for the pack of the user's current language; code "de" gives "de.zip", and autoDown
		// is passed along to the download page.
		String firstZipName = localeManager.getUserLanguageCode() + ".zip";
		Intent intent = new Intent(this, LanguagePkgUpgradeActivity.class);
		intent.putExtra("autoDown", true);
		intent.putExtra("zipName", firstZipName);
		startActivityForResult(intent, languageRequestCode);
		overridePendingTransition(0, 0);
	}
	
	private void showRestoreDefaultDialog(){
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage(getLocalString("setting_restore_default_tip"));
		dialog.setPositiveButton(getLocalString("ok"), new DialogButtonListener() {

			@Override
			public void onClick(Button btBt) {
				// Order matters: config defaults first, then the status bar reset and the
				// notification-start message, and last the page is started again so it opens with
				// the restored values.
				configDao.restoreDefaults();
				statusBarManager.reset();
				MessageCenter.getInstance().sendMessage("com.jalnerel.mobilecare.event.notification_start");
				relaunch();
                // The same animation resource is used for both enter and exit.
                overridePendingTransition(R.anim.K,
                        R.anim.K);
			}
		});
		dialog.setNegativeButton(getLocalString("cancel"), null);
		dialog.show();
	}

	private void relaunch(){
		Intent intent = new Intent(this, MobileCarePreferenceActivity.class);
		// CLEAR_TOP with this class as target removes any activities above an existing instance of
		// this page.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	private void showDisableAutoDownloadDialog() {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setMessage(getLocalString("antivirus_db_auto_download_close_tip"));
		dialog.setPositiveButton(getLocalString("ok"), new DialogButtonListener() {

			@Override
			public void onClick(Button btn) {
				// Runs only on confirmation; cancel or a touch outside leaves both the toggle and
				// the stored setting on.
				autoDownloadPreference.setChecked(false);
				SystemConfigDao.getInstance().setAutoUpdateDb(false);

			}
		});
		dialog.setNegativeButton(getLocalString("cancel"), null);
		// A touch outside the dialog closes it just like cancel.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.S3);
		// The preferences must be inflated before the lookups below, which find entries by their
		// key strings.
		addPreferencesFromResource(R.xml.i);

		statusBarManager = StatusBarManager.getInstance();
		generalCategory = (PreferenceCategory) findPreference(getString(R.string.Lg));
		functionCategory = (PreferenceCategory) findPreference(getString(R.string.yg));
		generalCategory.setTitle(getLocalString("setting_category_general"));
		functionCategory.setTitle(getLocalString("setting_category_function_str"));		
		
		findTextPreference(getString(R.string.Ng)).setTitle(getLocalString("setting_general_ignorelist"));		
		
		findTextPreference(getString(R.string.Mg)).setTitle(getLocalString(
				"setting_notification_bar"));
		languagePreference = findTextPreference(getString(R.string.Qg));
		languagePreference.setTitle(getLocalString("setting_other_language"));

		autoDownloadPreference = (CustomTogglePreference) findTogglePreference(getString(R.string.xg));
		autoDownloadPreference.setTitle(getLocalString("virus_realtime_update"));
		
		// The restore entry acts as a button, so its arrow is hidden; the cast requires it to be a
		// CustomTextPreference.
		Preference restore = findTextPreference(getString(R.string.Wg));
		restore.setTitle(getLocalString("setting_restore_default"));
		((CustomTextPreference)restore).setArrowVisibility(View.GONE);
		

		findTextPreference(getString(R.string.Eg)).setTitle(getLocalString("privacy_advisor"));
		findTextPreference(getString(R.string.Fg)).setTitle(getLocalString("setting_scan"));
		findTextPreference(getString(R.string.Cg)).setTitle(getLocalString("game_booster"));
		findTextPreference(getString(R.string.Dg)).setTitle(getLocalString("setting_category_privacy"));
		findTextPreference(getString(R.string.Hg)).setTitle(getLocalString("task_killer"));
		findTextPreference(getString(R.string.Ag)).setTitle(getLocalString("battery"));
		findTextPreference(getString(R.string.Gg)).setTitle(getLocalString("anti_virus"));
		findTextPreference(getString(R.string.Ug)).setTitle(getLocalString("payment_protection"));
		findTextPreference(getString(R.string.Kg)).setTitle(getLocalString("gcm_enable_msg"));
	}

	/**
	 * Runs on every return to the page, for example after LanguageSettingActivity closes, so the
	 * summary and download icon match the current language.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 语言发生切换
		refreshLanguageSummary();
	}

	@Override
	protected void handleViewClick(View view) {
		super.handleViewClick(view);
		// A click on view kc, the language entry's download control, starts the pack download.
		if (view.getId() == R.id.kc) {
			downloadLanguage();
		}

	}
	
	/**
	 * The summary is the name of the user's language. The download icon shows only when that
	 * language is not built in, the default language is still pending, and the user code equals
	 * the default code. For example, a non-built-in user code that equals a pending default shows
	 * the icon, while any built-in language hides it.
	 */
	private void refreshLanguageSummary(){
		String summary = languagePackManager.getLanguageName(localeManager.getUserLanguageCode());
		if (! languagePackManager.isBuiltInLanguage(localeManager.getUserLanguageCode())) {
            String defaultLanCode = localeManager.getDefaultLanguageCode();
			if (localeManager.isDefaultLanguagePending()
					&& localeManager.getUserLanguageCode().equals(defaultLanCode)) {
				// 首次安装下载语言更新后,更新UI(download图表)
				((CustomTextPreference) languagePreference)
						.setDownloadIconVisibility(View.VISIBLE);
			} else {
				((CustomTextPreference) languagePreference)
						.setDownloadIconVisibility(View.GONE);
			}
		} else {
			((CustomTextPreference) languagePreference)
					.setDownloadIconVisibility(View.GONE);
		}

		((CustomTextPreference) languagePreference)
				.setOnDownloadClickListener(viewClickListener);
		languagePreference.setSummary(summary);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful download with this request code loads the pack; any other result,
		// including another request code, shows the download-failed toast.
		if (requestCode == languageRequestCode && resultCode == RESULT_OK) {
			// 新安装或者旧版本升级，默认语言下载完毕，刷sdk的language					
			String mLanCode = localeManager.getUserLanguageCode();
			// On success the pending flag is cleared, so the next refreshLanguageSummary hides the
			// icon, and the same language-change message LanguageSettingActivity sends is
			// broadcast with the code.
			boolean saveSuccess = LanguagePackManager.loadLanguagePack(mLanCode);
			if (saveSuccess) {
				localeManager.setDefaultLanguagePending(false);
				MessageCenter.getInstance().sendMessageWithExtra("com.jalnerel.mobilecare.event.language_change", "change_language_code", mLanCode);
			} else {
				showToast(getLocalString("language_change_failed"), true);
			}
		} else {
			showToast(getLocalString("language_download_failed"), true);
		}
	}

}
