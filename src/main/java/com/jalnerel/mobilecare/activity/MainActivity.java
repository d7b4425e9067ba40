/*
 * Main entry screen, showing ScanHomeFragment with a drawer and a promotion bar. On creation it
 * checks whether a rating prompt is due, and on each resume whether a language prompt is due.
 * Language state lives in LanguageSettings and AppEnvironment, and onResume, onNewIntentAction and
 * onActivityResult read and update the same flags. The resumed field keeps the missing-package
 * event from opening a dialog while the screen is in the background. The outcome of the language
 * package download comes back in onActivityResult under languageRequestCode.
 */
package com.jalnerel.mobilecare.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.ads.loader.AdLoader;
import com.jalnerel.mobilecare.ads.loader.AdPreloader;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.helper.AccountChecker2;
import com.jalnerel.mobilecare.helper.MainDrawerController;
import com.jalnerel.mobilecare.helper.ProductPromotionHelper;
import com.jalnerel.mobilecare.helper.LocalizedStrings;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.patch.PatchManager;
import com.jalnerel.mobilecare.privacy.ScanHomeFragment;
import com.jalnerel.mobilecare.storage.AccountPreferences;
import com.jalnerel.mobilecare.storage.BoosterPrefs;
import com.jalnerel.mobilecare.storage.LanguageSettings;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.storage.StartupSettings;
import com.jalnerel.mobilecare.update.UpdateManager2;
import com.jalnerel.mobilecare.util.AppEnvironment;
import com.jalnerel.mobilecare.util.Logger;

/**
 * APP主Activity，程序入口
 *
 */
public class MainActivity extends BaseActivity {
	
	private ScanHomeFragment contentFragment;
	private MainDrawerController drawerHelper;
	private ProductPromotionHelper navHelper;
	private int languageRequestCode = 1000;
	/**
	 * True between onResume and onPause. It starts out true, so an event that arrives before the
	 * first resume is still handled.
	 */
	private boolean resumed = true;
	
	/**
	 * Created on first use and then reused, so repeated triggers reuse one dialog instead of
	 * stacking several.
	 */
	private LollipopDialog languageDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.showRatingPrompt();
	}
	
	@Override
	protected void initComponents(){
		super.initComponents();
		
		AccountChecker2.getInstance().checkAccountStatus();
		
		// LANGUAGE_CHANGED is handled in onNewIntentAction, which matches on that action.
		MessageCenter.getInstance().sendMessage(MessageCenter.MAIN_SCREEN_READY);
		//订阅消息
		registerMessage(MessageCenter.LANGUAGE_CHANGED);
		
		PatchManager.onMainActivityCreate(this);
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		initLayout(R.layout.activity_main);
		// Created after initLayout, because the ad banner is looked up in the inflated layout.
		navHelper = new ProductPromotionHelper(this, leftButton, rightButton, rightIcon, moreIcon, (ViewGroup)findViewById(R.id.adBanner));
		drawerHelper = new MainDrawerController(this, leftIcon);
		
		contentFragment = new ScanHomeFragment();
		showFragment(R.id.content_fragment_container, contentFragment, false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		UpdateManager2.showUpdateIfNeeded(this);
	}
	
	@Override
	protected Object getPageKey() {
		return getLocalizedString("app_name");
	}

	private void showRatingPrompt() {
		// Shown only to users with neither a paid account nor an active trial. It is shown only
		// once, because the guide flag is set before the dialog appears. For example, 5 launches,
		// 10 cleanups and 10 booster clicks qualify, but 4 launches with the same counts do not.
		if (!AccountChecker2.getInstance().isPaid() && !AccountPreferences.getInstance().isTrialActive()) {
			final StartupSettings cfg = StartupSettings.getInstance();
			if(!cfg.isScoringGuideChecked()
					&& cfg.getLaunchCount() >= 5
					&& new ScanPrefs().getCleanTimes() >= 10
					&& BoosterPrefs.getInstance().getClickNumber() >= 10){
				cfg.setScoringGuideChecked(true);
				LollipopDialog dialog = new LollipopDialog(this);
				dialog.setMessage(getLocalizedString("scoring_guide_tip"));
				dialog.setNegativeButton(getLocalizedString("tell_reason"), new FeedbackButtonListener(this, this));
				dialog.setPositiveButton(getLocalizedString("rate_now"), new ContextActionListener(this, this));
				dialog.show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		resumed = true;
		Logger.info("PPH-->onResume");
		navHelper.refreshButtonStatus();
		LanguageSettings appState = LanguageSettings.getInstance();
		AppEnvironment tmpPlugValues=AppEnvironment.getInstance();
		
		// First check: no language update is running, and the current language is built in but has
		// no language file. The flag is cleared before the dialog, so the offer is made once.
		if(appState.isLanDownSwitchDialogShown()){
			String lang = tmpPlugValues.getCurrentLanguage();
			if(!appState.isLanUpdateTag() 
					&& !tmpPlugValues.hasLanguageFile(lang)
					&& tmpPlugValues.isBuiltInLanguage(lang)){
				appState.setLanDownSwitchDialogShown(false);
				this.showLanguageChangeDialog();
			}
		}
		
		// Second check: the selected language is neither built in nor present as a file, so the
		// package download screen opens. Its result arrives in onActivityResult.
		if(appState.isLanMissedReloadDialogShown()){
			String lang = appState.getLanguage();
			if(!appState.isLanUpdateTag() 
					&& !tmpPlugValues.isBuiltInLanguage(lang)
					&& !tmpPlugValues.hasLanguageFile(lang)
					){	
				this.openLanguagePackageUpgrade();
				appState.setLanMissedReloadDialogShown(false);
			}
		}
		
		AdLoader.getInstance().refresh();
		AdPreloader.getInstance().refresh();
	}
	
	private void showLanguageChangeDialog() {
		
		if(languageDialog == null){
			languageDialog = new LollipopDialog(this);
		}
		
		if(!languageDialog.isShowing()){
			// The strings table is loaded only long enough to read texts in the selected language,
			// and cleared once the dialog holds them. The cancel button gets no listener of its
			// own.
			LocalizedStrings.loadStrings();
			String lang = LanguageSettings.getInstance().getLanguage();
			String message = LocalizedStrings.getLocalizedString(lang, "language_change_to_tip");
			languageDialog.setCancelable(false);
			languageDialog.setMessage(message);
			languageDialog.setNegativeButton(
					LocalizedStrings.getLocalizedString(lang, "cancel"), 
					null);
			languageDialog.setPositiveButton(LocalizedStrings.getLocalizedString(lang, "ok"), new LanguageChangeListener(this));
			
			languageDialog.show();
			LocalizedStrings.clearStrings();
		}
	}
	
	private void openLanguagePackageUpgrade(){
		LocalizedStrings.loadStrings();
		String lang = LanguageSettings.getInstance().getLanguage();
		String title = LocalizedStrings.getLocalizedString(lang, "language_missed_tip");
		Intent intent = new Intent(this, LanguagePkgUpgradeActivity.class);
		// The zip name is the language code with .zip appended, for example values-en.zip.
		intent.putExtra("zipName", LanguageSettings.getInstance().getLanguage()+".zip");
		intent.putExtra("title", title);
		startActivityForResult(intent, languageRequestCode);
		LocalizedStrings.clearStrings();
	}
	
	@Override
	protected void onNewIntentAction(Intent intent) {
		String action = intent.getAction();
		if (MessageCenter.LANGUAGE_CHANGED.equals(action)) {
			drawerHelper.refreshTexts();
			contentFragment.refreshTexts();
			if(navHelper != null){
				Logger.info("PPH-->LANGUAGE_CHANGE_EVENT");
				navHelper.refreshButtonStatus();
			}
		}else if(MessageCenter.LANGUAGE_PACKAGE_MISSING.equals(action)){
			LanguageSettings appState = LanguageSettings.getInstance();
			// Unlike onResume, this path does not require the language to be built in, and it acts
			// only while the screen is in the foreground. Otherwise the flag stays set and
			// onResume checks again.
			if(appState.isLanDownSwitchDialogShown() && resumed){
				
				AppEnvironment tmpPlugValues=AppEnvironment.getInstance();
				if(!appState.isLanUpdateTag() 
						&& !tmpPlugValues.hasLanguageFile(tmpPlugValues.getCurrentLanguage())){
					appState.setLanDownSwitchDialogShown(false);
					this.showLanguageChangeDialog();
				}
			}
		}
	}
	
	@Override
	protected void onFullscreenChanged(boolean isFullscreen) {
		drawerHelper.onFullscreenChanged();
		navHelper.onFullscreenChanged();
	}
	
	@Override
	protected void goBack() {
		// Back opens or closes the drawer instead of leaving the activity.
		drawerHelper.toggleDrawer();
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		resumed = false;
	}
	
	@Override
	protected void onDestroy() {
		resumed = false;
		// The promotion helper's receiver is unregistered before the reference is dropped.
		navHelper.unregisterReceiver();
		navHelper = null;
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerHelper.onCreated(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerHelper.onConfigChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The drawer gets the key first. If it handles it, the default handling is skipped.
		if (drawerHelper.handleKey(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LanguageSettings appState = LanguageSettings.getInstance();
		// Only an OK result for the language download applies the package. On success,
		// LANGUAGE_CHANGED is broadcast with the language under change_language_code; on failure,
		// a toast is shown. A failure, a cancel, or a result for any other request code all set
		// the language back to values-en.
		if(requestCode == languageRequestCode && resultCode == Activity.RESULT_OK){
			if(AppEnvironment.applyLanguagePackage(appState.getLanguage())){
				MessageCenter.getInstance().sendMessage(MessageCenter.LANGUAGE_CHANGED, "change_language_code", appState.getLanguage());
			}else{
				showToast(getLocalizedString("language_change_failed"));
				appState.setLanguage("values-en");
			}
		}else{
			appState.setLanguage("values-en");
		}
	}
	
}
