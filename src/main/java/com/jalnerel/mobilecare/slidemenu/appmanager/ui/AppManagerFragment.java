/*
 * Base fragment for the app manager screens that turns package install, removal and
 * external-storage broadcasts into hooks that subclasses override. onCreate registers two
 * receivers on the hosting activity and onDestroy unregisters them, so an activity must be
 * attached at both points. PackageReceiver strips the URI prefix and calls onPackageAdded or
 * onPackageRemoved. ExternalAppsReceiver calls onPackageChanged once for each name in the
 * changed-package extra. The other hooks do nothing by default, and the page guard always allows
 * paging.
 */
package com.jalnerel.mobilecare.slidemenu.appmanager.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.broadcast.BroadcastListener;
import com.jalnerel.mobilecare.customview.FreeRockViewPager;
import com.jalnerel.mobilecare.customview.LoadingDialog;
import com.jalnerel.mobilecare.framework.helper.ContentStateHelper;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;

public class AppManagerFragment extends BaseFragment implements View.OnClickListener, BroadcastListener,
		FreeRockViewPager.PageGuard {
	/**
	 * Handler message codes shared with subclasses: a scan reports each item with msgItem and ends
	 * with msgFinished or msgFailed.
	 */
	protected final int msgFinished = 3;
	protected final int msgFailed = 4;
	protected final int msgEmpty = 5;
	protected final int msgItem = 6;

	protected ListView listView;
	protected TextView emptyText;
	protected ContentStateHelper contentStateHelper;
	protected LoadingDialog loadingDialog;
	protected Dialog progressDialog;

	private IntentFilter intentFilter;
	private PackageReceiver packageReceiver = new PackageReceiver();
	private ExternalAppsReceiver externalAppsReceiver = new ExternalAppsReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// intentFilter also works as a flag, so a second onCreate on the same instance does not
		// register the receivers twice.
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			intentFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
			// With the package scheme set, this filter matches only intents whose data is a
			// package URI.
			intentFilter.addDataScheme("package");
			getActivity().registerReceiver(packageReceiver, intentFilter);

			// This filter has no data scheme, so a broadcast that lists its packages in an extra
			// rather than in a data URI still matches.
			intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
			getActivity().registerReceiver(externalAppsReceiver, intentFilter);

			onReceiversRegistered();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if(isVisibleToUser){
			onVisible();
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onDestroy() {
		// This pairs with the registration in onCreate; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(packageReceiver);
		getActivity().unregisterReceiver(externalAppsReceiver);
		super.onDestroy();
	}

	@Override
	public boolean isPageEnabled(int position) {
		return true;
	}

	public boolean onKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onBroadcastReceived(Intent intent) {
	}

	protected void onMessage(String message, String obj) {
	};

	protected void onVisible() {
	};

	protected void onReceiversRegistered() {
	}

	public void onAppsChanged() {
	}

	protected void onPackageAdded(String packageName) {
	}

	protected void onPackageRemoved(String packageName) {
	}

	protected void onPackageChanged(String packageName) {
	}

	@Override
	public void onClick(View view) {
	}

	class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// getDataString gives the URI as package:<name>, and substring(8) drops the
				// eight-character prefix, so package:com.example.app becomes com.example.app.
				String packageName = intent.getDataString().substring(8);
				onPackageRemoved(packageName);
			} else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String packageName = intent.getDataString().substring(8);
				onPackageAdded(packageName);
			}
		}
	}

	class ExternalAppsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)) {
				if (intent.hasExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST)) {
					String[] packageNameList = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
					// A missing list and any null entries are skipped, so onPackageChanged only
					// ever gets a non-null name.
					if (packageNameList != null) {
						for (String packageName : packageNameList) {
							if (packageName != null) {
								onPackageChanged(packageName);
							}
						}
					}
				}
			}
		}
	}

}
