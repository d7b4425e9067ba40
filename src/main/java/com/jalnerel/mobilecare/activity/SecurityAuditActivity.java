/*
 * Shows a security audit list. onCreate sets up a recycler view with overscroll disabled, attaches
 * a SecurityAuditAdapter and registers a receiver for Bluetooth state changes, which onDestroy
 * unregisters. Each onResume calls refreshItems, which replaces the adapter's items with a fresh
 * set of status items and marks the page all-secure when none of them is enabled.
 */
package com.jalnerel.mobilecare.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.helper.StatusItem;
import com.jalnerel.mobilecare.helper.StatusItemFactory;

public class SecurityAuditActivity extends BaseActivity {
	private FreeRockRecyclerView recyclerView;
	SecurityAuditAdapter adapter;
	private SecurityAuditReceiver statusReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.activity_security_audit);
		recyclerView = findViewById(R.id.audit_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		android.support.v4.view.ViewCompat.setOverScrollMode(recyclerView, View.OVER_SCROLL_NEVER);

		adapter = new SecurityAuditAdapter(this, this);
		recyclerView.setAdapter(adapter);

		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		statusReceiver = new SecurityAuditReceiver(this);
		registerReceiver(statusReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(statusReceiver);
		super.onDestroy();
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("security_audit_str");
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshItems();
	}

	final void refreshItems() {
		adapter.replaceItems(StatusItemFactory.createStatusItems());

		// An enabled item counts as a risk; an empty list leaves hasRisk false, so the page is
		// reported as all secure.
		boolean hasRisk = false;
		for (StatusItem item : adapter.getItems()) {
			if (item.isEnabled()) {
				// found a risk, stop checking
				hasRisk = true;
				break;
			}
		}
		adapter.setAllSecure(!hasRisk);
	}

}
