/*
 * Shows one category of saved scan results in a list, with a summary of how many entries need
 * repair. The category comes from the "param1" extra and is "protected_apps", "suspicious_apps" or
 * "security_audit". Each load runs readDatafromDb on a background thread and posts the list to a
 * main-thread Handler, which replaces mResultItems and then redraws the headings and rows.
 * onResume reloads every time, and for the audit category it reruns and stores the audit first. A
 * package-removal receiver drops the uninstalled app's entry, writes the shorter list back and
 * reloads.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomItemView;
import com.jalnerel.mobilecare.dao.AntiSurveillanceConfig;
import com.jalnerel.mobilecare.helper.PowerControlTask;
import com.jalnerel.mobilecare.helper.ScanItemSizeCompare;
import com.jalnerel.mobilecare.helper.SecurityAuditHelper;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Desc:  安防检测结果列表页
 */
public class MonitorListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private Context mCtx;
	private ListView mScanResultListView;
	private ResultListAdapter mAdapter;
	private String mTypeName;
	private LinearLayout mLayoutNoContent,mQuesDescLayout;
	private TextView mNoContextTextView,mQuesDescTextView;
	private final int HANDLER_WHAT_LOADING_START = 2;
	private final int HANDLER_WHAT_LOADING_END = 3;

	/**
	 * Backing list for the adapter, the receiver and the click handler; the handler replaces its
	 * contents on the main thread.
	 */
	private ArrayList<ScanItem> mResultItems = new ArrayList<ScanItem>();
	/**
	 * refreshData sets this to true when the list is empty and to false otherwise.
	 */
	boolean isAllCheck = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarContentView(R.layout.monitor_list_main_layout);
		mCtx = this;
		// initViews must run before loadData, because the loaded result is drawn into the views it
		// looks up.
		initViews();
		loadData();
	}
	
	public void initViews(){
		Intent mIntent = getIntent();
		// Category key that selects storage, titles and fix actions; refreshData finishes the
		// activity when it is null or empty.
		mTypeName = mIntent.getStringExtra("param1");
		mScanResultListView = findViewById(R.id.monitor_list_view);
		mLayoutNoContent = findViewById(R.id.layout_no_content);
		mNoContextTextView = findViewById(R.id.text_no_content);
		mQuesDescLayout = (LinearLayout)findViewById(R.id.monitor_ques_desc_layout);
		mQuesDescTextView = (TextView)findViewById(R.id.monitor_ques_desc_textview);
		mAdapter = new ResultListAdapter();
		mScanResultListView.setAdapter(mAdapter);
		mScanResultListView.setOnItemClickListener(this);
	}

	public void loadData(){
		// The receiver is registered once here and released in onDestroy.
		register();
		new LoadingDataTask().start();
	}

    /**
     * 应用卸载广播
     */
	class PackageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					Intent.ACTION_PACKAGE_REMOVED)) {// 卸载app
				// The data string of a package broadcast has the form "package:<name>", so
				// dropping the first 8 characters leaves the package name.
				String pkgName = intent.getDataString().substring(8);
				if (pkgName != null && pkgName.trim().length() != 0) {
					ScanItem removedItem = null;
					// 根据uninstall的app 来删除对应item
					int len = mResultItems.size();
					for(int i = 0; i < len; i++) {
						// Rechecks the current size on each pass rather than trusting the length
						// read before the loop.
						if(mResultItems.size()>0 && mResultItems.size()>i){
							ScanItem sItem = mResultItems.get(i);

							if (pkgName.equals(sItem.getPackageName())) {
								removedItem = sItem;
								break;
							}
						}
					}
					// delItem ignores null, so a removed package with no matching entry changes
					// nothing.
					delItem(removedItem);
				}
			}

		}
	}


	private void register(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// The filter also admits ACTION_EXTERNAL_APPLICATIONS_AVAILABLE, but onReceive only acts
		// on ACTION_PACKAGE_REMOVED.
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter.addDataScheme("package");
		registerReceiver(appReceiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();

		refreshState();
	}

	public void refreshState(){
        // The audit checks are rerun and saved before reloading, so the list reflects the current
        // state after the user returns from a settings screen. Other categories only reload what
        // is stored.
        if("security_audit".equals(mTypeName)){
			SecurityAuditHelper securityAuditHelper = new SecurityAuditHelper();
			ArrayList<ScanItem> mResultItems = securityAuditHelper.checksecurityAudit();
			saveDatatoDb(mResultItems);
			new LoadingDataTask().start();
		}else{
			new LoadingDataTask().start();
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with the registration in loadData, so the receiver lives as long as the
		// activity.
		unregisterReceiver(appReceiver);
	}

	private PackageReceiver appReceiver = new PackageReceiver();
    /**
     * 应用卸载后删除对应条目
     */
	private void delItem(ScanItem removedItem) {
		if(removedItem != null) {
			// ArrayList.remove(Object) drops the first element equal to the given item.
			mResultItems.remove(removedItem);

			// 同时更新数据库
            saveDatatoDb(mResultItems);
			// The reload reads the list just written, so the screen shows stored data rather than
			// this in-memory copy.
			refreshState();
		}
	}

	@Override
	public void onBackPressed() {
		onTopBackClick();
	}




	@Override
	protected void onTopBackClick() {
		setResult(RESULT_OK);
		finish();
	}




	public void refreshData(){
		if(mTypeName == null || "".equals(mTypeName)){
			finish();
		}else{
			// Number of loaded entries; zero shows the no-content layout.
			int caCheNum = mResultItems.size();

			boolean isChoiceAll = true;
			if(caCheNum>0){
				mLayoutNoContent.setVisibility(View.GONE);
				isChoiceAll = true;
			}else{
				mLayoutNoContent.setVisibility(View.VISIBLE);
				isChoiceAll = false;
			}
			if(isChoiceAll){
				isAllCheck = false;
			}else{
				isAllCheck = true;
			}

			// For example, three protected apps with one needing repair give suspCount 1, and the
			// summary becomes the non-secure text formatted with 1. With no such apps and an empty
			// list, the no-content text changes and the summary is hidden.
			int suspCount = 0;
			String desc = "";
			for(ScanItem item:mResultItems)
				if(item.needRepair())
					suspCount++;
			mQuesDescLayout.setVisibility(View.VISIBLE);
			if("protected_apps".equals(mTypeName)){
				mTopBarTitleView.setText(getString(R.string.anti_surv_protected_apps_str));
				if(suspCount==0){
					desc = getString(R.string.anti_surv_protected_app_securt_desc_str);
					mQuesDescTextView.setText(desc);
					if(caCheNum==0) {
						desc = getString(R.string.anti_surv_suspicious_app_securt_desc_str);
						mNoContextTextView.setText(desc);
						mQuesDescLayout.setVisibility(View.GONE);
					}
				}else{
					desc = String.format(getString(R.string.anti_surv_protected_app_non_securt_desc_str), suspCount);
					mQuesDescTextView.setText(desc);
				}

			}else if("suspicious_apps".equals(mTypeName)){
				mTopBarTitleView.setText(getString(R.string.anti_surv_suspicious_apps_str));
				if(suspCount==0){
					// For suspicious apps, zero flagged entries hides the summary even when the
					// list is not empty.
					mQuesDescLayout.setVisibility(View.GONE);
					desc = getString(R.string.anti_surv_suspicious_app_securt_desc_str);
					mNoContextTextView.setText(desc);
				}else{
					desc = String.format(getString(R.string.anti_surv_suspicious_app_non_securt_desc_str), suspCount);
					mQuesDescTextView.setText(desc);
				}
			}else if("security_audit".equals(mTypeName)){
				mTopBarTitleView.setText(getString(R.string.anti_surv_security_audit_str));
				if(suspCount==0){
					desc = getString(R.string.anti_surv_security_audit_securt_desc_str);
					mQuesDescTextView.setText(desc);
				}else{
					desc = String.format(getString(R.string.anti_surv_security_audit_non_securt_desc_str), suspCount);
					mQuesDescTextView.setText(desc);
				}
			}


			// Redraws the rows only after mResultItems and the headings are up to date.
			mAdapter.notifyDataSetChanged();
		}
	}


    /**
     * 修复按钮事件
     */
	public void onFixBtnClick(ScanItem mScanItem){
		// Maps each audit item type to its system settings screen. NFC and Android Beam both open
		// the NFC screen, and unknown types do nothing. App categories open the uninstall screen
		// for the package.
		if("security_audit".equals(mTypeName)){
			String enumType = mScanItem.getEnumType();
			PowerControlTask powerControlTask = new PowerControlTask();
            if("at_bluetooth".equals(enumType)){
            	powerControlTask.toBluetoothSetting();
            }else if("at_gps".equals(enumType)){
				powerControlTask.toLocationSourceSetting();
			}else if("at_nfc".equals(enumType)){
				powerControlTask.toNfc();
			}else if("at_android_beam".equals(enumType)){
				powerControlTask.toNfc();
			}else if("at_wifi_security".equals(enumType)){
				powerControlTask.toWifiSecurity();
			}else if("at_screen_lock".equals(enumType)){
				powerControlTask.toNewPasswordSetting();
			}
		}else if("suspicious_apps".equals(mTypeName)){
			toUninstall(mScanItem.getPackageName());
		}else if("protected_apps".equals(mTypeName)){
			toUninstall(mScanItem.getPackageName());
		}
	}

    /**
     * 卸载事件
     */
	public void toUninstall(String pkgName){
		// Builds a package: URI so that ACTION_DELETE targets this one app.
		Uri uri = Uri.fromParts("package", pkgName, null);
		Intent uninstall = new Intent(Intent.ACTION_DELETE, uri);
		try {
			startActivity(uninstall);
		} catch (Exception ex) {
			// A failure to start the uninstall screen is only logged; the list stays unchanged
			// until a removal broadcast arrives.
			Logger.e("uninstall failed:" + Logger.throwable2String(ex));
		}
	}

	public void saveDatatoDb(ArrayList<ScanItem> mResultItems){
		AntiSurveillanceConfig config = new AntiSurveillanceConfig();
		// Stores the given list under the current category key, replacing what readDatafromDb will
		// return next.
		config.write(mTypeName, mResultItems);
	}

	public ArrayList<ScanItem> readDatafromDb(){
		AntiSurveillanceConfig config = new AntiSurveillanceConfig();
		ArrayList<ScanItem> mScanResultItems = config.read(mTypeName, false);
		// Only app categories are sorted with ScanItemSizeCompare; audit items keep their stored
		// order.
		if(!"security_audit".equals(mTypeName)){
			Collections.sort(mScanResultItems, new ScanItemSizeCompare());
		}
		return mScanResultItems;
	}

    /**
     * ListView条目点击事件
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mResultItems directly, matching getItemId.
		ScanItem mScanItem = mResultItems.get(position);
		// Rows that do not need repair ignore taps.
		if(mScanItem.needRepair()){
            onFixBtnClick(mScanItem);
		}

	}

	public class ResultListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mResultItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mResultItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so each branch below sets the fix label, arrow image and text
			// color, so that a reused row does not keep the previous item's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(mCtx).inflate(R.layout.monitor_list_item_layout, null);
			}
			convertView.setVisibility(View.VISIBLE);
			// A new holder is filled on every call; it only groups the looked-up views and is not
			// stored on the row.
			CustomItemView holder = new CustomItemView();
			holder.mIcon = (ImageView)convertView.findViewById(R.id.list_view_item_icon);
			holder.mTitle = (TextView)convertView.findViewById(R.id.list_view_item_title);
			holder.mDesc= (TextView)convertView.findViewById(R.id.list_view_item_desc);
			ImageView arrowImgView =  convertView.findViewById(R.id.list_view_right_icon);
			TextView fixQuesView =  convertView.findViewById(R.id.list_view_right_fix_btn);
            ScanItem mScanItem = mResultItems.get(position);

			// Audit rows hide the icon and use the item name as the title, replaced by a string
			// resource for each known audit type.
			if("security_audit".equals(mTypeName)){
				holder.mIcon.setImageResource(R.drawable.list_icon_default);
				holder.mIcon.setVisibility(View.GONE);
				holder.mTitle.setText(mScanItem.getItemName());

				String enumType = mScanItem.getEnumType();
				if("at_bluetooth".equals(enumType)){
					holder.mTitle.setText(getString(R.string.audit_bluetooth_str));
				}else if("at_gps".equals(enumType)){
					holder.mTitle.setText(getString(R.string.audit_location_str));
				}else if("at_nfc".equals(enumType)){
					holder.mTitle.setText(getString(R.string.audit_nfc_str));
				}else if("at_android_beam".equals(enumType)){
					holder.mTitle.setText(getString(R.string.audit_android_beam_str));
				}else if("at_wifi_security".equals(enumType)){
					holder.mTitle.setText(getString(R.string.audit_wifi_security_str));
				}else if("at_screen_lock".equals(enumType)){
					holder.mTitle.setText(getString(R.string.audit_screen_lock_str));
				}
			}else{
				// App rows show the item's icon, name and package name; the repair branch below
				// may overwrite the description.
				holder.mIcon.setImageBitmap(mScanItem.extractBitmapIcon());
				holder.mIcon.setVisibility(View.VISIBLE);
				holder.mTitle.setText(mScanItem.extractItemName());
				holder.mDesc.setText(mScanItem.getPackageName());
			}

            if(mScanItem.needRepair()) {
				fixQuesView.setVisibility(View.VISIBLE);
				arrowImgView.setImageResource(R.drawable.arrow_icon_gray_right);
				holder.mDesc.setTextColor(getResources().getColor(R.color.cherry_red));
				// Only the protected and audit categories replace the description with a status
				// word. Suspicious app rows keep the package name and only change its color.
				if("protected_apps".equals(mTypeName)){
					holder.mDesc.setText(getString(R.string.non_official_str));
				}else if("security_audit".equals(mTypeName)){
					holder.mDesc.setText(getString(R.string.insecure_str));
				}
			} else{
				fixQuesView.setVisibility(View.GONE);
				arrowImgView.setImageResource(R.drawable.ellipse_bg_green_small);
				holder.mDesc.setTextColor(getResources().getColor(R.color.apple_green));
				if("protected_apps".equals(mTypeName)){
					holder.mDesc.setText(getString(R.string.official_str));
				}else if("security_audit".equals(mTypeName)){
					holder.mDesc.setText(getString(R.string.secure_str));
				}
			}



			// Tags the row with the package name, which is overwritten on each bind.
			convertView.setTag(mScanItem.getPackageName());
			return convertView;
		}
		
	}

	/**
	 * 数据加载线程
	 */
	private class LoadingDataTask extends Thread
	{
		@Override
		public void run()
		{
			// Posts a start message and then the result of readDatafromDb. That read runs on this
			// worker thread, so storage access stays off the main thread.
			mHandler.obtainMessage(HANDLER_WHAT_LOADING_START).sendToTarget();

			mHandler.obtainMessage(HANDLER_WHAT_LOADING_END, readDatafromDb()).sendToTarget();
		}
	}

	/**
	 * Created during construction, so it posts to the main thread's looper. Only the loading-end
	 * message changes any state.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case HANDLER_WHAT_LOADING_END:
					List<ScanItem> result = (List<ScanItem>) msg.obj;
					// A null result keeps the previous list, but refreshData still redraws the
					// titles and counts.
					if (result != null)
					{
						mResultItems.clear();
						mResultItems.addAll(result);
					}
					refreshData();
					break;
				default:
					break;
			}
		}
	};


}
