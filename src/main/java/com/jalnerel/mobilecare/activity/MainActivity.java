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
import com.jalnerel.mobilecare.config.AccountManager;
import com.jalnerel.mobilecare.config.AppConfig;
import com.jalnerel.mobilecare.config.AppSettings;
import com.jalnerel.mobilecare.config.AppState;
import com.jalnerel.mobilecare.config.AutoKillConfig;
import com.jalnerel.mobilecare.config.ScanCounter;
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.data.DataStore;
import com.jalnerel.mobilecare.fragment.MainFragment;
import com.jalnerel.mobilecare.helper.DrawerHelper;
import com.jalnerel.mobilecare.helper.LicenseHelper;
import com.jalnerel.mobilecare.helper.MainTitleBarHelper;
import com.jalnerel.mobilecare.helper.StringResources;
import com.jalnerel.mobilecare.helper.TextLocalizer;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.statistics.tracker.ScanManager;
import com.jalnerel.mobilecare.util.AppEnvironment;
import com.jalnerel.mobilecare.util.Logger;

/**
 * APP主Activity，程序入口
 *
 */
public class MainActivity extends BaseActivity {
	
	private MainFragment contentFragment;
	private DrawerHelper drawerHelper;
	private MainTitleBarHelper navHelper;
	private int languageRequestCode = 1000;
	private boolean resumed = true;
	
	private LollipopDialog languageDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.registerMediaReceiver();
	}
	
	@Override
	protected void initComponents(){
		super.initComponents();
		
		LicenseHelper.getInstance().verifyLicense();
		
		MessageCenter.getInstance().sendMessage(MessageCenter.MAIN_SCREEN_READY);
		//订阅消息
		registerMessage(MessageCenter.LANGUAGE_CHANGED);
		
		ScanManager.reportMainScreen(this);
	}
	
	@Override
	protected void onSetupView(Bundle savedInstanceState) {
		initLayout(R.layout.activity_main);
		navHelper = new MainTitleBarHelper(this, leftButton, rightButton, rightIcon, moreIcon, (ViewGroup)findViewById(R.id.adBanner));
		drawerHelper = new DrawerHelper(this, leftIcon);
		
		contentFragment = new MainFragment();
		showFragment(R.id.content_fragment_container, contentFragment, false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		DataStore.update(this);
	}
	
	@Override
	protected Object getPageKey() {
		return getLocalizedString("app_name");
	}

	private void registerMediaReceiver() {
		final AccountManager acm = AccountManager.getInstance();
		if (!acm.isPremium() && !acm.isTrial()) {
			final AppConfig cfg = AppConfig.getInstance();
			if(!cfg.isRatingPromptShown()
					&& AppSettings.getInstance().getLaunchCount() >= 5
					&& ScanCounter.getInstance().getScanCount() >= 10
					&& AutoKillConfig.getInstance().getKillCount() >= 10){
				cfg.setRatingPromptShown(true);
				LollipopDialog dialog = new LollipopDialog(this);
				dialog.setMessage(getLocalizedString("scoring_guide_tip"));
				dialog.setNegativeButton(getLocalizedString("tell_reason"), new RatingFeedbackListener(this, this));
				dialog.setPositiveButton(getLocalizedString("rate_now"), new RatingRateListener(this, this));
				dialog.show();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		resumed = true;
		Logger.info("PPH-->onResume");
		navHelper.refresh();
		AppState appState = AppState.getInstance();
		AppEnvironment tmpPlugValues=AppEnvironment.getInstance();
		StringResources res = StringResources.getInstance();
		
		if(appState.isLanguageChangePending()){
			String lang = tmpPlugValues.getCurrentLanguage();
			if(!res.isUpdating() 
					&& !tmpPlugValues.hasLanguageFile(lang)
					&& res.isBuiltInLanguage(lang)){
				appState.setLanguageChangePending(false);
				this.showLanguageChangeDialog();
			}
		}
		
		if(appState.isLanguageUpgradePending()){
			String lang = appState.getLanguage();
			if(!res.isUpdating() 
					&& !res.isBuiltInLanguage(lang)
					&& !tmpPlugValues.hasLanguageFile(lang)
					){	
				this.openLanguagePackageUpgrade();
				appState.setLanguageUpgradePending(false);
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
			TextLocalizer.load();
			String lang = AppState.getInstance().getLanguage();
			String message = TextLocalizer.getString(lang, "language_change_to_tip");
			languageDialog.setCancelable(false);
			languageDialog.setMessage(message);
			languageDialog.setNegativeButton(
					TextLocalizer.getString(lang, "cancel"), 
					null);
			languageDialog.setPositiveButton(TextLocalizer.getString(lang, "ok"), new LanguageConfirmListener(this));
			
			languageDialog.show();
			TextLocalizer.release();
		}
	}
	
	private void openLanguagePackageUpgrade(){
		TextLocalizer.load();
		String lang = AppState.getInstance().getLanguage();
		String title = TextLocalizer.getString(lang, "language_missed_tip");
		Intent intent = new Intent(this, LanguagePkgUpgradeActivity.class);
		intent.putExtra("zipName", AppState.getInstance().getLanguage()+".zip");
		intent.putExtra("title", title);
		startActivityForResult(intent, languageRequestCode);
		TextLocalizer.release();
	}
	
	@Override
	protected void onNewIntentAction(Intent intent) {
		String action = intent.getAction();
		if (MessageCenter.LANGUAGE_CHANGED.equals(action)) {
			drawerHelper.refresh();
			contentFragment.refreshTexts();
			if(navHelper != null){
				Logger.info("PPH-->LANGUAGE_CHANGE_EVENT");
				navHelper.refresh();
			}
		}else if(MessageCenter.LANGUAGE_PACKAGE_MISSING.equals(action)){
			AppState appState = AppState.getInstance();
			if(appState.isLanguageChangePending() && resumed){
				
				StringResources res = StringResources.getInstance();
				AppEnvironment tmpPlugValues=AppEnvironment.getInstance();
				if(!res.isUpdating() 
						&& !tmpPlugValues.hasLanguageFile(tmpPlugValues.getCurrentLanguage())){
					appState.setLanguageChangePending(false);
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
		navHelper.release();
		navHelper = null;
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerHelper.onPostCreate(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		drawerHelper.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (drawerHelper.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppState appState = AppState.getInstance();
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
