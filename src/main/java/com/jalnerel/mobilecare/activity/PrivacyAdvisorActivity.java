/*
 * Lists apps, each item holding a package name, permission text and ad text. Tapping an item opens
 * PrivacyAdvisorAppOperateActivity for it. PrivacyAdvisorScanTask is started in onCreate to fill
 * the list, while onPrivacyParam drops a removed package from both the store and the list. Back,
 * by key or through goBack, first dismisses the advisor dialog if it is showing.
 */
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
import com.jalnerel.mobilecare.customview.lollipop.LollipopDialog;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.helper.PrivacyScanner;
import com.jalnerel.mobilecare.storage.PrivacyAdvisorConfig;
import com.jalnerel.mobilecare.storage.PrivacyAdvisorStore;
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

	List<PrivacyAdvisorItem> advisorItems;
	/**
	 * Packages removed in this session, reported through onPrivacyParam. A new scan drops them
	 * from the store.
	 */
	Vector<String> uninstalledPackages = new Vector<String>();

	LoadingIndicator loadingView;

	PrivacyAdvisorAdapter adapter;
	private FreeRockRecyclerView appList;

	LollipopDialog dialogHelper;

	PrivacyAdvisorConfig scanPrefs = new PrivacyAdvisorConfig();

	PrivacyScanner scanner;

	/**
	 * Both label arrays load from resources through AppContext when the activity object is built,
	 * before onCreate.
	 */
	String[] permissionLabels = AppContext.get().getResources()
			.getStringArray(R.array.privacy_category);

	String[] adLabels = AppContext.get().getResources()
			.getStringArray(R.array.ad_desc);

	Handler handler = new PrivacyAdvisorHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(2130903241);
		loadingView = new LoadingIndicator(this);
		loadingView.setClickable(false);
		initAppList();
		// The app list is filled by PrivacyAdvisorScanTask.
		new PrivacyAdvisorScanTask(this).execute(new Void[] { null, null });
	}

	private void initAppList() {
		appList = findViewById(R.id.advisor_list);
		appList.setLayoutManager(new LinearLayoutManager(this));
		// Mode 2 is View.OVER_SCROLL_NEVER, so the list shows no over-scroll effect.
		android.support.v4.view.ViewCompat.setOverScrollMode(appList, 2);
		adapter = new PrivacyAdvisorAdapter(this, this);
		appList.setAdapter(adapter);
		// The activity serves as both the click listener and the scroll callback for the list.
		appList.setScrollCallback(this);
	}

	@Override
	protected Object getPageKey() {
		return getLocalString("privacy_advisor");
	}

	@Override
	protected void onPrivacyParam(String privacyParam) {
		PrivacyAdvisorStore action = new PrivacyAdvisorStore(this);
		// The package leaves the store before the list is searched. Only the first matching
		// item is removed, and the loop stops right after, so the iterator never advances past the
		// removal.
		action.deleteByPkgName(privacyParam);
		Iterator<PrivacyAdvisorItem> iterator = adapter.getItems().iterator();
		while (iterator.hasNext()) {
			PrivacyAdvisorItem appItem = iterator.next();
			if (appItem.getImagePath().equals(privacyParam)) {
				adapter.removeItem(appItem);
				adapter.notifyDataSetChanged();
				uninstalledPackages.add(privacyParam);
				break;
			}
		}
	}

	@Override
	protected void goBack() {
		// A showing dialog is closed before the base goBack runs.
		if (dialogHelper != null && dialogHelper.isShowing()) {
			dialogHelper.dismiss();
		}
		super.goBack();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key is still passed to the base class after the dialog closes, so Back both
			// dismisses it and then goes on as usual.
			if (dialogHelper != null && dialogHelper.isShowing()) {
				dialogHelper.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(FreeRockRecyclerView parent, View view, int position, long id) {
		PrivacyAdvisorItem item = (PrivacyAdvisorItem) adapter.getItem(position);
		// The item's image path holds the package name, its link the permission text and its text
		// the ad text.
		String packageName = item.getImagePath();
		String permission = item.getLink();
		String ads = item.getText();
		Intent intent = new Intent(this, PrivacyAdvisorAppOperateActivity.class);
		intent.putExtra("pkgname", packageName);
		intent.putExtra("permissions", permission);
		intent.putExtra("ads", ads);
		startActivity(intent);
	}

	public static String[] filterAdEntries(String[] s) {
		// Duplicates are dropped and first-occurrence order is kept; for example, {"x","y","x"}
		// gives {"x","y"}. contains scans the list, so the cost grows with the square of the
		// length. An empty array gives an empty array.
		List<String> set = new LinkedList<String>();
		for (int i = 0; i < s.length; i++) {
			if (!set.contains(s[i])) {
				set.add(s[i]);
			}
		}
		return set.toArray(new String[set.size()]);
	}
}
