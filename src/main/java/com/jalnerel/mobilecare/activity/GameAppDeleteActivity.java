/*
 * Shows the installed apps as a checkable list for deletion, and removes an app from the list when
 * a deleted-app message names it. A background thread builds one AppItem per installed app, then
 * message 0 on the UI handler hides the loading indicator and attaches the adapter. Message 1
 * redraws the list after an entry is removed. Row clicks flip an item's checked flag and update
 * its checkbox. The delete button is wired to DeleteClickListener with this activity. On destroy
 * the list is cleared, the message listener is unregistered and the app manager and cache are
 * released.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomToast;
import com.jalnerel.mobilecare.d.AppManager;
import com.jalnerel.mobilecare.d.CacheManager;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.message.MessageListener;
import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;

/**
 * @title 游戏加速
 * @description 应用删除
 */
public class GameAppDeleteActivity extends BaseTopBarActivity implements
		MessageListener {

	ListView listView;
	/**
	 * Shared by the adapter, the click listener and the removal code; it is filled on the loader
	 * thread before any adapter exists.
	 */
	ArrayList<AppItem> appItems = new ArrayList<AppItem>();
	AppSelectorAdapter appAdapter;
	LoadingIndicator progressHelper;
	CustomToast loadingDialog;

	private Button okButton;

	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Sent once loading finishes, so the adapter is built only over a complete list.
			case 0:
				progressHelper.hide();
				appAdapter = new AppSelectorAdapter(GameAppDeleteActivity.this,
						GameAppDeleteActivity.this);
				listView.setAdapter(appAdapter);
				break;

			// Sent after an entry is removed from appItems, so the list redraws without that row.
			case 1:
				appAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_selector_layout);
		// Paired with the unregister call in onDestroy; without it, deleted-app messages would not
		// reach onMessageReceived.
		MessageCenter.getInstance().register(
				MessageCenter.ACTION_APP_DELETED, this);
		progressHelper = new LoadingIndicator(this);
		loadingDialog = new CustomToast(this);
		listView = findViewById(R.id.view_listView);
		listView.setOnItemClickListener(itemClickListener);

		okButton = findViewById(R.id.app_selector_ok);
		okButton.setText(R.string.delete);
		okButton.setOnClickListener(new DeleteClickListener(
				GameAppDeleteActivity.this));
		loadApps();
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		rightButton.setVisibility(View.GONE);
	}

	@Override
	protected int getTitleRes() {
		return R.string.gb_delete_text;
	}

	@Override
	protected void onDestroy() {
		if (appItems != null)
			appItems.clear();
		MessageCenter.getInstance().unregister(
				MessageCenter.ACTION_APP_DELETED, this);
		// Runs after unregistering, so no removal message is handled while these shared managers
		// are released.
		AppManager.getInstance().release();
		CacheManager.getInstance().clearCache();
		super.onDestroy();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The click position indexes appItems directly, so the adapter must show the items in
			// list order.
			AppItem item = appItems.get(position);
			item.checked = !item.checked;
			// Only a visible row carries the package tag; if no row is found, a full redraw shows
			// the new checked state instead.
			View itemView = (View) listView.findViewWithTag(item.packageName);
			if (itemView != null) {
				CheckBox box = (CheckBox) itemView
						.findViewById(R.id.app_selector_item_check_box);
				box.setChecked(item.checked);
			} else {
				appAdapter.notifyDataSetChanged();
			}
		}
	};

	private void loadApps() {
		progressHelper.show();
		new Thread() {
			public void run() {
				ArrayList<ScanItem> allApps = AppManager.getInstance()
						.getInstalledApps();
				for (ScanItem app : allApps) {
					AppItem item = new AppItem(GameAppDeleteActivity.this);
					item.title = app.extractItemName();
					item.icon = app.extractDrawableIcon();
					item.packageName = app.getPackageName();
					appItems.add(item);
				}
				// Hands control back to the UI thread; views may be touched only from the handler.
				handler.sendEmptyMessage(0);
			};
		}.start();
	}

	@Override
	public void onMessageReceived(Intent intent) {
		String action = intent.getAction();
		if (MessageCenter.ACTION_APP_DELETED.equals(action)) {
			final String packageName = intent
					.getStringExtra("param1");
			// A missing or empty "param1" extra gives no package to match, so the message is
			// ignored.
			if (!"".equals(packageName) && (packageName != null)) {
				// The removal runs on the UI thread, which the adapter reads the list on. The loop
				// stops at the first match, so one message removes at most one entry.
				handler.post(new Runnable() {
					public void run() {
						for (int i = 0; i < appItems.size(); i++) {
							if (packageName.equals((appItems.get(i)).packageName)) {
								appItems.remove(i);
								handler.sendEmptyMessage(1);
								break;
							}
						}
					};
				});
			}
		}

	}

}
