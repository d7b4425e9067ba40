/*
 * Shows the outcome of the last antivirus scan stored in AntiVirusConfig. A stored malware count
 * of zero or less shows a plain summary. Otherwise a background thread fills a threat list through
 * AntivirusHelper and hands it to ResultAdapter via mHandler. The user can tick items and delete
 * them, with files removed directly and apps passed to the uninstaller, or tap an item to ignore
 * it. Each removal lowers the RepairInfo counters and mMalwareCount together and writes the new
 * count back to the config, and at zero the summary replaces the list.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.security.AppDataStore;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.AntiVirusConfig;
import com.jalnerel.mobilecare.dao.IgnoreItemDao;
import com.jalnerel.mobilecare.helper.AntivirusHelper;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.message.MessageCenter;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AntivirusScanResultActivity extends BaseActivity {

	/**
	 * 通用
	 */
	private AntiVirusConfig mAntiVirusConfig;
	/**
	 * Working copy of the stored malware count. It picks the layout in onCreate and feeds the
	 * threat title, and it is pre-decremented and written back to the config each time an item is
	 * handled, so the stored value stays in step.
	 */
	private long mMalwareCount;
	
	/**
	 * 正常界面
	 */
	private RelativeLayout normalLayout;
	private TextView normal_tvTime;
	private TextView normal_tvCount;
	
	/**
	 * 威胁界面
	 */
	private RelativeLayout threatLayout;
	private TextView threat_tvTitle;
	private TextView threat_tvTime;
	private TextView threat_tvCount;
	private ListView threat_ListView;
	private Button   threat_btnDelete;
	

	/**
	 * 加载界面
	 */
	private ImageView ivLoading;
	private LoadingHelper mLoadingHelper;
	
	//扫描检测到的文件列表
	private List<ScanItem> mResultData;
	//扫描项适配器
	private ResultAdapter  mResultAdapter;
	//病毒修复信息
	private RepairInfo 	   mRepairInfo;
	
	//消息定义
	private final int MSG_TYPE_REFRESH_START    = 0x01;//开始刷新界面
	/**
	 * Sent from the loader thread once mResultData is filled; the handler then copies it into the
	 * adapter, which also resets the RepairInfo counters.
	 */
	private final int MSG_TYPE_REFRESH_FINISHED = 0x02;//完成界面刷新
	/**
	 * Only redraws the list; sent after items were removed in place.
	 */
	private final int MSG_TYPE_REFRESH_DATA     = 0x03;//刷新列表显示
	
	/**
	 * Holds the dialog built last by deleteAlert or quitAlert so their button listeners can
	 * dismiss it; ignoreDialog uses its own local instead.
	 */
	private FreeRockDialog mDialog;
	
	/**
	 * Counters for the list: malwareCount and repairedCount move together as items leave, and
	 * quitCheck lets the user leave once malwareCount reaches zero.
	 */
	private class RepairInfo {
		public int malwareCount    = 0;  //感染项
		public int needRepairCount = 0;  //待修复项
		public int repairedCount   = 0;  //已修复项
	}
	
	@Override
	protected Object getTopTitle() {
		return R.string.virus_scan_result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTopBarContentView(R.layout.antirus_scan_result_layout);
		
		mAntiVirusConfig = new AntiVirusConfig();

		// initView must run before either layout method, since both write to the views it looks
		// up.
		initView();
		
		mMalwareCount = mAntiVirusConfig.getLastScanedMalwareCount();
		
		// A stored count of zero or less shows the summary; no list is loaded and no removal
		// messages are registered.
		if (mMalwareCount <= 0) {
			showNormalLayout();
		} else {
			showThreatLayout();
			
			//显示正在加载动画
			new Thread() {
				public void run() {
					// The START message shows the loading animation on the main thread while the
					// list is built here; FINISHED is sent only after getDetectedMalware has
					// filled mResultData.
					mHandler.sendEmptyMessage(MSG_TYPE_REFRESH_START);
					mResultData = new ArrayList<ScanItem>();
					AntivirusHelper.getDetectedMalware(mResultData, mAntiVirusConfig);
					mHandler.sendEmptyMessage(MSG_TYPE_REFRESH_FINISHED);
				};
			}.start();
			
			// Subscribing to APK_REMOVED lets onNewIntentAction drop uninstalled apps from the
			// list.
			registerMessage(MessageCenter.APK_REMOVED);
		}
	}
	
	private void showNormalLayout() {
		normalLayout.setVisibility(View.VISIBLE);
		threatLayout.setVisibility(View.GONE);
		ivLoading.setVisibility(View.GONE);
		normal_tvTime.setText(getString(R.string.elapsed_time, mAntiVirusConfig.getLastScanElapse()));
		normal_tvCount.setText(getString(R.string.scanned_items, mAntiVirusConfig.getLastScannedCount()));
	}
	
	private void showThreatLayout() {
		normalLayout.setVisibility(View.GONE);
		threatLayout.setVisibility(View.VISIBLE);
		threat_tvTitle.setText(Html.fromHtml(formatStrColor(mMalwareCount, R.color.cherry_red)+" "+getString(R.string.threat_found)));
		threat_tvTime.setText(getString(R.string.elapsed_time, mAntiVirusConfig.getLastScanElapse()));
		threat_tvCount.setText(getString(R.string.scanned_items, mAntiVirusConfig.getLastScannedCount()));
	}
	
	private String formatStrColor(Object obj, int resColor) {
		
		// Masks off the alpha byte and prints the remaining 24 bits as six zero-padded lowercase
		// hex digits. A color of 0xFF1A2B3C gives "1a2b3c", and 0xFF0000FF gives "0000ff". With
		// obj 3 the result is <font color="#1a2b3c">3</font>, ready for Html.fromHtml.
		String stringRGB = String.format("%1$06x", getResources().getColor(resColor) & 0x00FFFFFF);
		StringBuffer formatStr = new StringBuffer("<font color=\"#");
		
		formatStr.append(stringRGB).append("\">");
		formatStr.append(String.valueOf(obj));
		formatStr.append("</font>");
		
		return formatStr.toString();
	}
	
	private void initView() {
		
		normalLayout = findViewById(R.id.layout_normal);
		threatLayout = findViewById(R.id.layout_threat);
		ivLoading    = findViewById(R.id.custom_loading);
		
		normal_tvTime     = findViewById(R.id.normal_txt_time);
		normal_tvCount    = findViewById(R.id.normal_txt_count);
		threat_tvTitle    = findViewById(R.id.threat_txt_title);
		threat_tvTime     = findViewById(R.id.threat_txt_time);
		threat_tvCount    = findViewById(R.id.threat_txt_count);
		threat_ListView   = findViewById(R.id.threat_listView);
		
		setOnClickListener(R.id.btn_check_advisor);
		setOnClickListener(R.id.normal_btn);
		setOnClickListener(R.id.threat_btn_back);
		// setOnClickListener returns the view it wired, which is kept so the delete button can be
		// enabled or disabled as ticks change.
		threat_btnDelete = (Button) setOnClickListener(R.id.threat_btn_delete);
	
		mLoadingHelper = new LoadingHelper(ivLoading);
		// RepairInfo and the adapter are created here, before any handler message can arrive,
		// since the FINISHED case and setData both use them.
		mRepairInfo = new RepairInfo();
		
		mResultAdapter = new ResultAdapter();
		threat_ListView.setAdapter(mResultAdapter);
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TYPE_REFRESH_START:
				mLoadingHelper.startLoading();
				break;
			case MSG_TYPE_REFRESH_FINISHED:
				mLoadingHelper.stopLoading();
				// setData resets the counters to the list size, so the delete button is enabled
				// only when at least one item was loaded.
				mResultAdapter.setData(mResultData);
				mResultAdapter.notifyDataSetChanged();
				threat_btnDelete.setEnabled(mRepairInfo.needRepairCount > 0);
				break;
			case MSG_TYPE_REFRESH_DATA:
				mResultAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	private class ResultAdapter extends BaseAdapter {
		
		private List<ScanItem> mData;
		private LayoutInflater mInflater;
		
		public ResultAdapter() {
			mData     = new ArrayList<ScanItem>();
			mInflater = getLayoutInflater();
		}
		
		/**
		 * Copies the items into the adapter's own list and restarts all counters. Malware and
		 * needRepair both equal the item count and repaired goes to zero, so every loaded item
		 * starts out counted as needing repair.
		 */
		public void setData(List<ScanItem> data) {
			mData.clear();
			mData.addAll(data);
			mRepairInfo.malwareCount    = mData.size();
			mRepairInfo.needRepairCount = mData.size();
			mRepairInfo.repairedCount   = 0;
		}
		
		/**
		 * Removes by equality, and an item not in the list is left alone. Counters are not touched
		 * here, so callers adjust RepairInfo themselves.
		 */
		public void remove(ScanItem item) {
			if (mData.contains(item)) {
				mData.remove(item);
			}
		}
		
		/**
		 * The config's deleted set is filled through addDeletedMalware with package names for apps
		 * and absolute paths for files.
		 */
		private boolean isDeleted(String pkgname) {
			return mAntiVirusConfig.getDeletedMalwares().contains(pkgname);
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public ScanItem getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, so ids shift when items are removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are reused: a fresh row is inflated and its child views are cached in a
			// ViewHolder tag, while a recycled row reads the cached views back.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.antirus_scan_result_item, null);
				viewHolder = new ViewHolder();
				viewHolder.appLabel = convertView.findViewById(R.id.view_app_name);
				viewHolder.appState = convertView.findViewById(R.id.view_malware_state);
				viewHolder.chk      = convertView.findViewById(R.id.view_chk);
				viewHolder.deleted  = convertView.findViewById(R.id.view_app_deleted);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			ScanItem item = getItem(position);
			viewHolder.appState.setText(item.getItemName());
			// An empty description is shown as the safe label in blue; any other text is shown as
			// it is, in red.
			if ("".equals(item.getDescription())) {
				viewHolder.appLabel.setTextColor(getResources().getColor(R.color.deep_blue_dark));
				viewHolder.appLabel.setText(R.string.safe);
			} else {
				viewHolder.appLabel.setTextColor(getResources().getColor(R.color.cherry_red));
				viewHolder.appLabel.setText(item.getDescription());
			}
			
			// Items recorded as deleted show the deleted label instead of a checkbox, whatever
			// their repair flag. All others show a checkbox that mirrors needRepair.
			if (!item.needRepair() && isDeleted(item.getPackageName())) {
				viewHolder.chk.setVisibility(View.GONE);
				viewHolder.deleted.setVisibility(View.VISIBLE);
			} else if (isDeleted(item.getPackageName())) {
				viewHolder.chk.setVisibility(View.GONE);
				viewHolder.deleted.setVisibility(View.VISIBLE);
			} else {
				viewHolder.deleted.setVisibility(View.GONE);
				viewHolder.chk.setVisibility(View.VISIBLE);
				viewHolder.chk.setChecked(item.needRepair());
			}
			// Listeners are rebuilt on every bind because a recycled row must act on its new
			// position; flag 0 is the checkbox and flag 1 is the rest of the row.
			viewHolder.chk.setOnClickListener(new CheckBoxOnClickListener(position, 0));
			convertView.setOnClickListener(new CheckBoxOnClickListener(position, 1));
			return convertView;
		}
		
		private class ViewHolder {
			TextView appLabel;
			TextView appState;
			CheckBox chk;
			TextView deleted;
		}
		
		private class CheckBoxOnClickListener implements View.OnClickListener {
			
			private int position;
			private int flag;
			
			public CheckBoxOnClickListener(int position, int flag) {
				this.position = position;
				this.flag     = flag;
			}
			
			@Override
			public void onClick(View v) {
				// The item is looked up again at click time by the stored position.
				ScanItem item = getItem(position);
				//flag : 0--checkbox trigger; 1--app trigger; 
				if (this.flag == 0) {					
					// Each toggle moves needRepairCount by one in the same direction as the tick,
					// starting from the list size set by setData. The delete button stays enabled
					// while the count is above zero.
					item.setNeedRepair(!item.needRepair());
					if (item.needRepair()) {
						mRepairInfo.needRepairCount++;
					} else {
						mRepairInfo.needRepairCount--;
					}
					threat_btnDelete.setEnabled(mRepairInfo.needRepairCount > 0?true:false);
				} else if (this.flag == 1) {
					ignoreDialog(item);
				}
			}
		}
	}
	
	
	/**
	 * Confirming moves the item to the ignore list and the engine's white list and counts it as
	 * handled, so it no longer blocks leaving; when none remain the normal layout is shown.
	 */
	private void ignoreDialog(final ScanItem item) {
		
		// A local dialog is used here so the listener dismisses this instance rather than the
		// shared field.
		final FreeRockDialog mDialog = new FreeRockDialog(this);
		mDialog.setTitle(R.string.app_name);
		mDialog.setMessage(getString(R.string.add_to_ignore_list_str));
		mDialog.setCancelable(true);
		mDialog.setPositiveButton(getString(R.string.ok), new FreeRockDialog.FreeRockDialogListener() {
			@Override
			public void onClick(Button btn) {
				mDialog.dismiss();
				// The engine's scans skip what its white list holds (an app by package name, a file
				// by path).
				new AppDataStore(AntivirusScanResultActivity.this).insertIfNotExists(item.getPackageName(),
						"app_enum".equals(item.getEnumType()) ? 0 : 1, item.getDescription(), AVLEngine.LEVEL_MALICIOUS);
				// The enum type is overwritten only after the white-list entry, whose 0/1 argument
				// was already chosen from the original type.
				item.setEnumType("malware_enum");
				new IgnoreItemDao(AntivirusScanResultActivity.this)
					.insert(item);
				mResultAdapter.remove(item);
				// needRepairCount drops only if the item was ticked, since unticking had already
				// subtracted it.
				if (item.needRepair()) {
					mRepairInfo.needRepairCount--;
				}
				mRepairInfo.malwareCount--;
				mRepairInfo.repairedCount++;

				// With 2 threats, ignoring one sets the stored count to 1 and refreshes the title.
				// Ignoring the last one sets the count to 0 and switches to the summary.
				mAntiVirusConfig.setLastScanedMalwareCount(--mMalwareCount);
				if (mMalwareCount > 0) {
					threat_btnDelete.setEnabled(mRepairInfo.needRepairCount > 0);
					threat_tvTitle.setText(Html.fromHtml(formatStrColor(mMalwareCount, R.color.cherry_red)+" "+getString(R.string.threat_found)));
					mHandler.sendEmptyMessage(MSG_TYPE_REFRESH_DATA);
				} else {
					showNormalLayout();
				}
			}
		});
		mDialog.setNegativeButton(getString(R.string.cancel), null);
		mDialog.show();
	}

	private void deleteAlert(int count) {
		mDialog = new FreeRockDialog(this);
		mDialog.setTitle(R.string.app_name);
		// count is needRepairCount at the moment of the tap, filled into the confirmation text.
		mDialog.setMessage(String.format(getString(R.string.malware_delete_confirm), count));
		mDialog.setCancelable(false);
		mDialog.cherry();
		mDialog.setPositiveButton(getString(R.string.delete), new FreeRockDialog.FreeRockDialogListener() {
			public void onClick(Button btn) {
				mDialog.dismiss();
				// Walking from the end means removing the current item only shifts entries already
				// visited. With 3 items, removing index 2 leaves indexes 1 and 0 where they were.
				for (int i = mResultAdapter.getCount() - 1; i >= 0; i--) {
					ScanItem item = mResultAdapter.getItem(i);
					if (item.needRepair()) {						
						// App items are only handed to the uninstaller here; their counters and
						// list entry are updated later in onNewIntentAction when the APK_REMOVED
						// message arrives.
						if ("app_enum".equals(item.getEnumType())) {
							ApkUtil.uninstallPackage(item.getPackageName());
						} else {
							// For items that are not apps, the package name field holds a file
							// path.
							File file = new File(item.getPackageName());
							// Only a successful delete updates the list and counters; a failed one
							// leaves the item ticked in the list.
							if (file.delete()) {
								mAntiVirusConfig.addDeletedMalware(file.getAbsolutePath());
								mResultAdapter.remove(item);
								mRepairInfo.needRepairCount--;
								mRepairInfo.malwareCount--;
								mRepairInfo.repairedCount++;
								mAntiVirusConfig.setLastScanedMalwareCount(--mMalwareCount);
							}
						}
					}
				}
				// When only apps were ticked nothing has been removed yet, so this branch just
				// redraws the title with the unchanged count.
				if (mMalwareCount > 0) {
					threat_btnDelete.setEnabled(mRepairInfo.needRepairCount > 0);
					threat_tvTitle.setText(Html.fromHtml(formatStrColor(mMalwareCount, R.color.cherry_red)+" "+getString(R.string.threat_found)));
					mHandler.sendEmptyMessage(MSG_TYPE_REFRESH_DATA);
				} else {
					showNormalLayout();
				}
			}
		});
		mDialog.setNegativeButton(getString(R.string.cancel), new FreeRockDialog.FreeRockDialogListener() {
			public void onClick(Button btn) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	private void quitAlert() {
		mDialog = new FreeRockDialog(this);
		mDialog.setMessage(getString(R.string.malware_found_quit));
		mDialog.setCancelable(false);
		mDialog.setPositiveButton(getString(R.string.ok), new FreeRockDialog.FreeRockDialogListener() {
			public void onClick(Button btn) {
				mDialog.dismiss();
				// Confirming leaves without setting RESULT_OK, unlike a back press that passes
				// quitCheck.
				finish();
			}
		});
		mDialog.setNegativeButton(getString(R.string.cancel), new FreeRockDialog.FreeRockDialogListener() {
			public void onClick(Button btn) {
				mDialog.dismiss();
			}
		});
		mDialog.show();
	}
	
	@Override
	protected void onTopBackClick() {
		if (quitCheck()) {			
			// RESULT_OK is set only on this path, when no listed threat remains.
			setResult(RESULT_OK);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The system back key goes through the same check as the top-bar back button.
		onTopBackClick();
	}
	
	private boolean quitCheck() {
		boolean canQuit = true;
		
		// malwareCount is set only by setData. Before the list has loaded, or on the summary
		// layout, it is zero and leaving is allowed.
		if (mRepairInfo.malwareCount > 0) {
			canQuit = false;
			quitAlert();
		}
		
		return canQuit;
	}
	
	@Override
	public void viewOnClick(View v) {
		switch (v.getId()) {
		case R.id.normal_btn:
			finish();
			break;
		case R.id.btn_check_advisor:
			finish();
			// finish only marks the activity to close; startActivity still runs and opens the
			// advisor.
			startActivity(new Intent(this, PrivacyAdvisorActivity.class));
			break;
		case R.id.threat_btn_back:
			if (quitCheck()) {				
				finish();
			}
			break;	
		case R.id.threat_btn_delete:
			deleteAlert(mRepairInfo.needRepairCount);
			break;
		}
	}

	/**
	 * The package-removed message that ApkReceiver sends.
	 */
	@Override
	protected void onNewIntentAction(Intent intent) {
		if (MessageCenter.APK_REMOVED.equals(intent.getAction())) {
			// param1 carries the removed package name.
			String pkgname = intent.getStringExtra("param1");
			
			// Only app items are matched, by package name. The loop breaks after the first match,
			// so removing inside it never skips an entry.
			for (int k=0; k<mResultAdapter.getCount(); k++) {
				ScanItem item = mResultAdapter.getItem(k);
				if ("app_enum".equals(item.getEnumType())) {
					if (pkgname.equals(item.getPackageName())) {
						mAntiVirusConfig.addDeletedMalware(pkgname);
						mResultAdapter.remove(item);
						mRepairInfo.needRepairCount--;
						mRepairInfo.malwareCount--;
						mRepairInfo.repairedCount++;
						mAntiVirusConfig.setLastScanedMalwareCount(--mMalwareCount);
						if (mMalwareCount > 0) {
							threat_btnDelete.setEnabled(mRepairInfo.needRepairCount > 0);
							threat_tvTitle.setText(Html.fromHtml(formatStrColor(mMalwareCount, R.color.cherry_red)+" "+getString(R.string.threat_found)));
							mHandler.sendEmptyMessage(MSG_TYPE_REFRESH_DATA);
						} else {
							showNormalLayout();
						}
						break;
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterMessage(MessageCenter.APK_REMOVED);
		super.onDestroy();
	}
	
}
