package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener;
import com.jalnerel.mobilecare.data.AdvisorIgnoreAction;
import com.jalnerel.mobilecare.data.AdvisorSettings;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.DialogHelper;
import com.jalnerel.mobilecare.util.AppContext;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * Advisor activity.
 */
public class PrivacyAdvisorActivity extends BasePrivacyAdvisorActivity implements
		OnItemClickListener {

	List<AdvisorAppItem> appItems;
	/**
	 * Packages ignored in this session through onPrivacyParam.
	 */
	Vector<String> ignoredPackages = new Vector<String>();

	LoadingIndicator actionBarHelper;

	AdvisorAppAdapter appAdapter;
	private FreeRockRecyclerView appList;

	DialogHelper dialogHelper;

	AdvisorSettings advisorSettings = new AdvisorSettings();

	String[] permissionLabels = AppContext.get().getResources()
			.getStringArray(2131361796);

	String[] adLabels = AppContext.get().getResources()
			.getStringArray(2131361797);

	Handler handler = new AdvisorHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(2130903241);
		actionBarHelper = new LoadingIndicator(this);
		actionBarHelper.setClickable(false);
		initAppList();
		// The app list is filled by AdvisorLoadTask.
		new AdvisorLoadTask(this).runTask(new Void[] { null, null });
	}

	private void initAppList() {
		appList = (FreeRockRecyclerView) findViewById(R.id.advisor_list);
		appList.setLayoutManager(new LinearLayoutManager(this));
		android.support.v4.view.cv.c(appList, 2);
		appAdapter = new AdvisorAppAdapter(this, this);
		appList.setAdapter(appAdapter);
		appList.setScrollCallback(this);
	}

	@Override
	protected Object getPageKey() {
		return getLocalString("privacy_advisor");
	}

	@Override
	protected void onPrivacyParam(String privacyParam) {
		AdvisorIgnoreAction action = new AdvisorIgnoreAction(this);
		// The package is recorded as ignored before the list is searched. Only the first matching
		// item is removed, and the loop stops right after, so the iterator never advances past the
		// removal.
		action.ignore(privacyParam);
		Iterator<AdvisorAppItem> iterator = appAdapter.getItems().iterator();
		while (iterator.hasNext()) {
			AdvisorAppItem appItem = iterator.next();
			if (appItem.getPackageName().equals(privacyParam)) {
				appAdapter.removeItem(appItem);
				appAdapter.notifyDataSetChanged();
				ignoredPackages.add(privacyParam);
				break;
			}
		}
	}

	@Override
	protected void goBack() {
		// An open dialog is dismissed before leaving, whether through goBack or the back key.
		if (dialogHelper != null && !dialogHelper.isDismissed()) {
			dialogHelper.dismiss();
		}
		super.goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialogHelper != null && !dialogHelper.isDismissed()) {
				dialogHelper.dismiss();
			}
		}
		// The back key event is still passed on after the dialog is dismissed.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(FreeRockRecyclerView parent, View view, int position, long id) {
		AdvisorAppItem item = (AdvisorAppItem) appAdapter.getItem(position);
		String packageName = item.getPackageName();
		String permission = item.getPermissions();
		String ads = item.getAds();
		Intent intent = new Intent(this, PrivacyAdvisorAppOperateActivity.class);
		// PrivacyAdvisorAppOperateActivity receives "pkgname", "permissions" and "ads".
		intent.putExtra("pkgname", packageName);
		intent.putExtra("permissions", permission);
		intent.putExtra("ads", ads);
		startActivity(intent);
	}

	/**
	 * Keeps the first occurrence of each value, in input order. For example, {"a","b","a"} gives
	 * {"a","b"}, and an empty array gives an empty array. Each contains() is a linear scan, so the
	 * cost grows with the square of the length.
	 */
	public static String[] removeDuplicates(String[] s) {
		List<String> set = new LinkedList<String>();
		for (int i = 0; i < s.length; i++) {
			if (!set.contains(s[i])) {
				set.add(s[i]);
			}
		}
		return set.toArray(new String[set.size()]);
	}
}
