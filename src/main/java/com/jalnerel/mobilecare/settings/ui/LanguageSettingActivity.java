/*
 * Lets the user pick the app's display language from a list and switches to it, downloading the
 * language pack first when needed. onCreate reads the names and codes from LanguagePackManager and
 * marks the user's current language. A tap in onItemClick either applies the pack at once through
 * applyLanguage (built-in, or zip already present) or starts LanguagePkgUpgradeActivity, whose
 * outcome returns to onActivityResult. selectedIndex is shared by all these methods and by the
 * adapter, which draws the check mark from it. A successful switch broadcasts a language-change
 * message through MessageCenter and closes the page with RESULT_OK.
 */
package com.jalnerel.mobilecare.settings.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.newresult.utils.ResultCacheUtils;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.LanguagePackManager;
import com.jalnerel.mobilecare.framework.util.PrivacyPolicyOpener;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.statusbar.StatusBarManager;

import java.io.File;

import locale.LocaleManager;

/**
 * 语言设置页面
 * 
 */
public class LanguageSettingActivity extends BaseActivity implements
		OnItemClickListener {

	/**
	 * Shared manager instance; its languageNames array supplies the list labels, matched by index
	 * to the static languageCodes array.
	 */
	protected LanguagePackManager languageManager = LanguagePackManager.getInstance();
	private LanguageListAdapter adapter;
	private String[] languageNames;
	private String[] languageCodes;
	/**
	 * Index into languageNames and languageCodes of the row drawn as chosen; it stays -1 when the
	 * user's stored code matches no entry, and the list then scrolls to row 0.
	 */
	private int selectedIndex = -1;
	private ListView listView;
	/**
	 * Used for both download prompts (missing pack and parse failure), so onActivityResult treats
	 * both the same way.
	 */
	private int UPGRADE_REQUEST_CODE = 1000;
	private LayoutInflater inflater;

	@Override
	protected Object getPageTitle() {
		return getLocalString("setting_other_language");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LocaleManager sdkLmgr = LocaleManager.getInstance();
		// Any non-OK result, or any other request code, takes the else branch and reverts the mark
		// instead of switching.
		if (requestCode == UPGRADE_REQUEST_CODE && resultCode == RESULT_OK) {
			// 要切换的语言下载成功，切换语言
			String currentSdkLan = sdkLmgr.getDefaultLanguageCode();// 获取手机用户sdk的语言code
			// When the downloaded language is the device default, the pending-default flag is
			// cleared so the settings page no longer shows its download icon.
			if (languageCodes[selectedIndex].equals(currentSdkLan)) {
				sdkLmgr.setDefaultLanguagePending(false);
			}
			// 设置新语言
			applyLanguage(languageCodes[selectedIndex]);			
		} else {
			// 要切换的语言下载失败，不切换语言，取选中前一语言
			listView.setEnabled(true);
			// Moves the mark back to the language stored in LocaleManager; if no code matches,
			// selectedIndex keeps the tapped position.
			String currentUserLan = sdkLmgr.getUserLanguageCode();// 获取手机用户选择的语言code
			for (int i = 0, k = languageNames.length; i < k; i++) {
				if (currentUserLan.equals(languageCodes[i])) {
					selectedIndex = i;
					break;
				}
			}
			// Redraws the rows so the check mark follows the restored index.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		// Every exit through back reports RESULT_OK to the caller, whether or not the language
		// changed.
		setResult(RESULT_OK);
		super.finish();
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.e5);
		titleRightView.setVisibility(View.GONE);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int i = 0, count = 0;
		listView = (ListView) findViewById(R.id.Bd);
		listView.setDividerHeight(0);
		findViewById(R.id.K9).setOnClickListener(backClickListener);
		
		// The loops index languageCodes by positions counted from languageNames, so the codes
		// array must be at least as long as the names array.
		languageNames = languageManager.languageNames;
		languageCodes = LanguagePackManager.languageCodes;
		LocaleManager sdkLmgr = LocaleManager.getInstance();
		String currentUserLan = sdkLmgr.getUserLanguageCode();// 获取手机用户选择的语言code

		for (i = 0, count = languageNames.length; i < count; i++) {
			if (currentUserLan.equals(languageCodes[i])) {
				selectedIndex = i;
				break;
			}
		}
		adapter = new LanguageListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Scrolls to the marked row, or to the top when no code matched and selectedIndex is still
		// -1.
		listView.setSelection(selectedIndex >= 0 ? selectedIndex : 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 选中语言
		selectedIndex = position;
		// Blocks further taps while a switch is in progress; success finishes the page, and only
		// the failed-download path in onActivityResult enables the list again.
		listView.setEnabled(false);
		// For code "fr" this gives "fr.zip", looked for as res/fr.zip under the directory returned
		// by DebugLog.getRootDir().
		String zipName = languageCodes[selectedIndex] + ".zip";
		String path_str = new File(DebugLog.getRootDir(), "res").getAbsolutePath() + "/"
				+ zipName;
		File path = new File(path_str);
        // Built-in languages need no file; other languages are applied directly only when their
        // zip already exists, otherwise the download page opens first.
        if (!LanguagePackManager.getInstance().isBuiltInLanguage(languageCodes[selectedIndex])) {
            if (!path.exists()) {
                // 没有此语言packageName，需要下载此包
                Intent intent = new Intent(this,
                        LanguagePkgUpgradeActivity.class);
                intent.putExtra("zipName", zipName);
                intent.putExtra("title",
                        getLocalString("language_pkg_not_exist_tips"));
                startActivityForResult(intent, UPGRADE_REQUEST_CODE);
                // Zero animation resources make the download page appear without a transition.
                overridePendingTransition(0, 0);
            } else {
                applyLanguage(languageCodes[selectedIndex]);
            }
        } else {
            applyLanguage(languageCodes[selectedIndex]);
        }
		// Redraws right away so the tapped row shows the mark while the download page is open.
		adapter.notifyDataSetChanged();
	}

	/**
	 * On a successful parse the code is stored as the user language, ResultCacheUtils is reset,
	 * the dirty flag is cleared, listeners get the change message with the code as extra, the
	 * status bar refreshes and the page closes. On failure the download page reopens with a
	 * parse-failed title, and its result again arrives in onActivityResult.
	 */
	private void applyLanguage(String currentLanguage) {
		if (languageManager.parseLanguagePack(currentLanguage)) {
            LocaleManager sdkLmgr = LocaleManager.getInstance();
            sdkLmgr.setUserLanguage(currentLanguage);
            ResultCacheUtils.reset();
            sdkLmgr.setLanguageDirty(false);
            MessageCenter.getInstance().sendMessageWithExtra("com.jalnerel.mobilecare.event.language_change", "change_language_code", currentLanguage);
            StatusBarManager.getInstance().refresh();
			goBack();
		} else {
			String zipName = currentLanguage + ".zip";
			// 解析语言包失败，显示提示信息，提示是否重新下载语言包
			Intent intent = new Intent(this, LanguagePkgUpgradeActivity.class);
			intent.putExtra("zipName", zipName);
			intent.putExtra("title", getLocalString("lan_pkg_parse_failed"));
			startActivityForResult(intent, UPGRADE_REQUEST_CODE);
			overridePendingTransition(0, 0);
		}
	}

	class LanguageListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return languageNames.length;
		}

		@Override
		public Object getItem(int position) {
			return languageNames[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler works from the position only.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if (convertView != null) {
				view = convertView;
			} else {
				view = inflater.inflate(R.layout.d5, parent, false);
			}

			TextView title = (TextView) view.findViewById(R.id.op);
			title.setText(languageNames[position]);

			// INVISIBLE rather than GONE keeps the indicator's space in the layout, so every row
			// keeps the same arrangement.
			if (selectedIndex == position) {
				view.findViewById(R.id.Co).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.Co).setVisibility(View.INVISIBLE);
			}
			return view;
		}
	}

	/**
	 * Attached to view K9 in onCreate; it opens a fixed web form address through
	 * PrivacyPolicyOpener rather than leaving the page.
	 */
	OnClickListener backClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			PrivacyPolicyOpener.openUrl("https://docs.google.com/forms/d/e/FORM_ID/viewform");
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here and routed to onBackPressed, so the RESULT_OK result is
		// set on this path too.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void goBack() {
		onBackPressed();
	}
}
