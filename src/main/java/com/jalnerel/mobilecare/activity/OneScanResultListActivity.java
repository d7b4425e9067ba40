/*
 * Shows the results of one scan category taken from OneKeyScanTask and lets the user select them
 * for repair, add them to the ignore list or open their details. onCreate reads the category, the
 * child types to skip and the title from the intent, wires the list to ResultListAdapter and
 * starts LoadingDataTask, which flattens, filters and sorts the shared results off the UI thread
 * and appends them in onPostExecute. mResultItems is the list the adapter draws, and every change
 * to it is followed by refreshData and notifyDataSetChanged. For Junkfiles and PrivacyRecord a row
 * tap swaps the row's check area for an action area, and at most one row is open at a time. The
 * package receiver lives from onCreate to onDestroy and drops rows of uninstalled apps.
 */
package com.jalnerel.mobilecare.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockListView;
import com.jalnerel.mobilecare.dao.IgnoreItemDao;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.helper.OneKeyScanTask;
import com.jalnerel.mobilecare.helper.ScanItemSizeCompare;
import com.jalnerel.mobilecare.helper.ScanListHelper;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.CustomAsyncTask;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OneScanResultListActivity extends BaseScanResultActivity {

	private Context mCtx;
	private FreeRockListView mScanResultListView;
	/**
	 * Backing list for the adapter; filled in onPostExecute and shrunk by ignore and by
	 * PackageReceiver.
	 */
	private ArrayList<ScanItem> mResultItems = new ArrayList<ScanItem>();
	private ResultListAdapter mAdapter;
	private String scanType;
	/**
	 * Child enum types whose items the loader skips; null skips none.
	 */
	private List<String> ignoreTypes;
	
	/**
	 * True when every row is fully marked for repair; decides whether the select-all button reads
	 * select or cancel.
	 */
	boolean isChoiceAll=false;
	private PackageReceiver appReceiver=new PackageReceiver();
	/**
	 * Holder of the one row whose action layout is open, or null when none is.
	 */
	private ViewHolder mCurrentShowHolder = null;
	
	private boolean isAnimation = false;
	private LoadingHelper mLoadingHelper;
	/**
	 * When non-blank and the category is Cache, selecting all first asks for confirmation showing
	 * this text; the loader trims one trailing comma.
	 */
	private String importantApps="";
	/**
	 * Set when the detail screen is opened, so that on return onStart redraws the rows and
	 * recomputes isChoiceAll.
	 */
	private boolean isUpdate = false;
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCtx = this;		
		// The three extras are the category, the skipped child types and the title.
		scanType = this.getIntent().getStringExtra("param1");
		ignoreTypes = this.getIntent().getStringArrayListExtra("param2");
		title = getIntent().getStringExtra("param3");
		
		setTopBarContentView(R.layout.main_scan_result_detail_layout);
		mLoadingHelper = new LoadingHelper(this);
		
		titleText.setText(title);
		mSelectAllBtn.setText(R.string.select_all_item_str);
		// Stays disabled until LoadingDataTask finishes, which enables it in onPostExecute.
		mSelectAllBtn.setEnabled(false);
		
		mScanResultListView = findViewById(R.id.scan_result_item_listView);
		
		mScanResultListView.setMoveListener(new FreeRockListView.MoveListener() {			
			@Override
			public boolean canMove() {
				// Moving the list is allowed only while no row has its action layout open.
				return !isAnimation && mCurrentShowHolder==null; 
			}
		});
		
		mAdapter = new ResultListAdapter();
		mScanResultListView.setAdapter(mAdapter);
				
		mScanResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final ScanItem mBaseScanItem = mResultItems.get(position);
				// In these two categories a tap toggles the row's action layout; in the others it
				// goes straight to showMenu.
				if("Junkfiles".equals(scanType)||
						"PrivacyRecord".equals(scanType)){
					final ViewHolder holder = (ViewHolder)view.getTag();
					actionLayoutAnimation(holder);
				}else{
					showMenu(mBaseScanItem);
				}
			}
		});
		
		checkButtons();
		// Rows appear only when onPostExecute appends the loaded results.
		new LoadingDataTask().execute(null,null);
		
		register();
	}	

	@Override
	protected String getCategory() {
		return scanType;
	}

	@Override
	protected void onStart() {
		if(isUpdate){
			isUpdate = false;
			mAdapter.notifyDataSetChanged();
			this.checkChoiceAll();
		}
		super.onStart();
	}


	@Override
	protected void clickSelectAllBtn() {
		// Only selecting (not deselecting) a Cache list with important apps asks first; OK runs
		// clickChooseAll, cancel leaves the selection as it is.
		if(!isChoiceAll){
			if("Cache".equals(scanType)&&importantApps.trim().length()>0){
				FreeRockDialog dialog=new FreeRockDialog(mCtx);
				dialog.setCancelable(false);
				dialog.setMessage(StrUtil.formatStr(R.string.cache_choose_important_app_tip, importantApps));
				dialog.cherry();
				dialog.setPositiveButton(getString(R.string.ok), new FreeRockDialog.FreeRockDialogListener() {
					
					@Override
					public void onClick(Button btn) {
						clickChooseAll();
					}
				});
				dialog.setNegativeButton(getString(R.string.cancel), null);
				dialog.show();
			}else{
				this.clickChooseAll();
			}
		}else{
			this.clickChooseAll();
		}		
	}
	
	/**
	 * Flips isChoiceAll, applies it to every row and its children, then relabels the button to
	 * match.
	 */
	private synchronized void clickChooseAll() {
		isChoiceAll=!isChoiceAll;
		for(ScanItem scanItem : mResultItems){
			setItemNeedRepair(scanItem,isChoiceAll);
		}
		mAdapter.notifyDataSetChanged();
		if(isChoiceAll){
			mSelectAllBtn.setText(R.string.cancel_all_item_str);
		}else{
			mSelectAllBtn.setText(R.string.select_all_item_str);
		}
	}
	
	/**
	 * With a row already open, any call closes it and ignores the passed holder, so tapping a
	 * second row only closes the first; a null holder with nothing open does nothing.
	 */
	private synchronized void actionLayoutAnimation(final ViewHolder holder) {
		if (isAnimation || (mCurrentShowHolder==null&&holder==null)) {
			return;
		}
		isAnimation = true;
		if(mCurrentShowHolder!=null){
			mCurrentShowHolder.mCheckLayout.setVisibility(View.VISIBLE);
			mCurrentShowHolder.mActionLayout.setVisibility(View.GONE);
			mCurrentShowHolder = null;
			isAnimation = false;
		}else{
			mCurrentShowHolder = holder;
			mCurrentShowHolder.mCheckLayout.setVisibility(View.INVISIBLE);
			mCurrentShowHolder.mActionLayout.setVisibility(View.VISIBLE);
			isAnimation = false;
		}
	}
	
	private void register(){
	
		IntentFilter filter=new IntentFilter();
		filter.addAction("android.intent.action.PACKAGE_REMOVED");
		filter.addAction("android.intent.action.EXTERNAL_APPLICATIONS_AVAILABLE");
		// The scheme is needed because package broadcasts carry a package: URI, and a filter with
		// no data scheme would not match them.
		filter.addDataScheme("package");
	    registerReceiver(appReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with register in onCreate.
		this.unregisterReceiver(appReceiver);
	}


	/**
	 * Leaves the screen when the category is missing or the list is empty, for example after the
	 * last row is ignored; otherwise shows the button and recomputes its label.
	 */
	private void refreshData(){	
		if(scanType==null||"".equals(scanType)){
			onBackPressed();
		}else{
			int size = mResultItems.size();
			if(size==0){
				onBackPressed();
			}else{				
				mSelectAllBtn.setVisibility(View.VISIBLE);
				checkButtons();
				checkChoiceAll();
			}
		}				
	}
	
	/**
	 * True only when each row reports isAllNeedRepair; an empty list leaves it true.
	 */
	private void checkChoiceAll(){
		isChoiceAll = true;
		int size = mResultItems.size();
		for(int i = 0 ; i < size; i++){
			if(!mResultItems.get(i).isAllNeedRepair()){
				isChoiceAll = false;
				break;
			}
		}
		if(isChoiceAll){
			mSelectAllBtn.setText(R.string.cancel_all_item_str);
		}else{
			mSelectAllBtn.setText(R.string.select_all_item_str);
		}		
	}
	
	/**
	 * Inverts the row's current state for it and its children, then recomputes the select-all
	 * label.
	 */
	private void itemChose(View v, ScanItem mScanItem) {
		boolean isAllNeedRepair = mScanItem.isAllNeedRepair() ? true : false;
		if (!isAllNeedRepair) {
			if("PrivacyRecord".equals(scanType)){				
				String privacyType = mScanItem.getChildEnumType();
			}
		}
		setItemNeedRepair(mScanItem, !isAllNeedRepair);
		checkChoiceAll();
	}

	/**
	 * Marks the item and its direct children only; deeper descendants are left as they are.
	 */
	private void setItemNeedRepair(ScanItem mScanItem, boolean needRepair) {
		mScanItem.setNeedRepair(needRepair);
		if (mScanItem.getChildCount() > 0) {
			for (ScanItem child : mScanItem.getChildren()) {
				child.setNeedRepair(needRepair);
			}
		}
	}
	
	@Override
	protected void onTopBackClick() {
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// A back press while a row is open only closes that row.
		if(mCurrentShowHolder!=null){
			actionLayoutAnimation(null);
			return;
		}else{
			super.onBackPressed();
		}
		
	}
	
	private void showMenu(final ScanItem scanItem) {
		String enumType = scanItem.getEnumType();		
		// Cache rows open the system app details page for the package; any other row asks whether
		// to add it to the ignore list.
		if("cache_enum".equals(enumType)){
			Intent moveIntent = IntentUtils.installedAppDetailsIntent(scanItem.getPackageName());
			moveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(moveIntent);
		}else{
			final FreeRockDialog dialog=new FreeRockDialog(this);
			if("junkfile_enum".equals(enumType)){
				dialog.setTitle(scanItem.getItemName());
			}else{
				dialog.setTitle(scanItem.getItemName());
			}
			dialog.setMessage(R.string.add_to_ignore_list_str);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setPositiveButton(getString(R.string.ok),new FreeRockDialog.FreeRockDialogListener() {
				
				@Override
				public void onClick(Button btn) {
					ignore(scanItem);
				}
			});
			dialog.setNegativeButton(getString(R.string.cancel),null);
			dialog.show();			
		}
	}

	/**
	 * Stores the item in the ignore table, removes it from this list and from the shared
	 * OneKeyScanTask results, then refreshes, which closes the screen if it was the last row.
	 */
	private void ignore(final ScanItem scanItem) {
		IgnoreItemDao mIgnoreItemDao=new IgnoreItemDao(ApplicationUtil.getAppContext());
		mIgnoreItemDao.insert(scanItem);
		mResultItems.remove(scanItem);
		// Junkfiles and PrivacyRecord results are removed by category and package name only; other
		// categories also pass the enum type.
		if(!"Junkfiles".equals(scanType)&&!"PrivacyRecord".equals(scanType)){
			OneKeyScanTask.getInstance().delResultItem(scanType, scanItem.getEnumType(), scanItem.getPackageName());
		}else{
			OneKeyScanTask.getInstance().delResultItem(scanType, scanItem.getPackageName());
		}
		refreshData();
		mAdapter.notifyDataSetChanged();
	}


	class LoadingDataTask extends CustomAsyncTask<Void,Integer,List<ScanItem>>{

		@Override
		protected List<ScanItem> doInBackground(Void... params) {
			// A null result or a finishing activity returns null, so onPostExecute adds nothing
			// and refreshData closes the screen.
			List<ScanItem> resultItems = OneKeyScanTask.getInstance().getScanResult(scanType);
			if(resultItems==null||OneScanResultListActivity.this.isFinishing()){
				return null;
			}
			
			List<ScanItem> mScanResultItems = new ArrayList<ScanItem>();
			for(ScanItem scanItem : resultItems){
				if(OneScanResultListActivity.this.isFinishing()){
					return null;
				}
				if(ignoreTypes!=null&&ignoreTypes.contains(scanItem.getChildEnumType())){
					continue;
				}
				// Cache parents are replaced by their children, each with icon and name loaded
				// here off the UI thread.
				if("cache_enum".equals(scanItem.getEnumType())){
					if(scanItem.getChildCount()>0){								
						for(ScanItem child : scanItem.getChildren()){
							child.extractDrawableIcon();
							child.extractItemName();
							mScanResultItems.add(child);
						}							
					}
					continue;
				}
				// External cache entries add no rows; each child is matched by name against rows
				// added earlier and, only if that row is smaller, added to it: 10 and 30 give 40,
				// while 30 and 10 stay 30.
				if("External_cache_enum".equals(scanItem.getEnumType())){
					int size = mScanResultItems.size();
					if(size>0){
						if(scanItem.getChildCount()>0){								
							for(ScanItem child : scanItem.getChildren()){
								child.extractItemName();
								for(ScanItem item : mScanResultItems){
									if(child.extractItemName().equals(item.extractItemName())){
										if(item.getSize()<child.getSize()){
											item.setSize(item.getSize()+child.getSize());
										}
										break;
									}
								}															
							}							
						}
					}
					continue;
				}
				// Task parents are flattened into their children in the same way as cache parents.
				if("task_enum".equals(scanItem.getEnumType())){
					if(scanItem.getChildCount()>0){			
						for(ScanItem child : scanItem.getChildren()){
							child.extractDrawableIcon();
							child.extractItemName();
							mScanResultItems.add(child);
						}							
					}
					continue;
				}
				mScanResultItems.add(scanItem);
			}
			
			if(importantApps!=null&&importantApps.endsWith(",")){
				importantApps = importantApps.substring(0, importantApps.lastIndexOf(","));
			}
			// Rows are sorted with ScanItemSizeCompare; if sorting throws, the task returns null
			// and no rows are shown.
			try{
				System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
				Collections.sort(mScanResultItems, new ScanItemSizeCompare());
			}catch(Exception e){
				return null;
			}
			if(OneScanResultListActivity.this.isFinishing()){
				mScanResultItems = null;
			}
			return mScanResultItems;
		}
		
		/**
		 * Runs on the UI thread, so it is where the shared list is changed and the button is
		 * enabled again.
		 */
		@Override
		protected void onPostExecute(List<ScanItem> result) {			
			if(result!=null){
				mResultItems.addAll(result);
			}
			refreshData();
			mAdapter.notifyDataSetChanged();		
			mSelectAllBtn.setEnabled(true);
			mLoadingHelper.stopLoading();
		}

		@Override
		protected void onPreExecute() {
			mSelectAllBtn.setEnabled(false);
			mLoadingHelper.startLoading();
		}
	}
	
	/**
	 * Removes the first row whose package was just uninstalled and drops it from the shared
	 * results too.
	 */
	class PackageReceiver extends BroadcastReceiver{
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
	            // 接受卸载广播
	        	
	            String packageName = intent.getDataString();
	            // The data string has the form package:name, and the 8 characters cut off are the
	            // package: prefix.
	            packageName = packageName.substring(8);
	            if (packageName == null || packageName.trim().length() == 0) {
	                return;
	            }
				ScanItem removedItem = null;
	            for (int i = 0, len = mResultItems.size(); i < len; i++) {
					if(mResultItems.size()>0&&mResultItems.size()>i){
		                ScanItem item = mResultItems.get(i);
		                if (packageName.equals(item.getPackageName())) {
		                	removedItem = item;
		                    break;
		                }
					}
	            }
				
	            if(removedItem != null){
	            	mResultItems.remove(removedItem);
	            	OneKeyScanTask.getInstance().delResultItem(scanType, removedItem.getEnumType(), removedItem.getPackageName());
	            	refreshData();
	            	mAdapter.notifyDataSetChanged();
	            }
	        }
	    }
	}

	
	
	public class ResultListAdapter extends BaseAdapter{
		@Override
		public int getCount(){
			return mResultItems.size();
		}

		@Override
		public Object getItem(int position){
			return mResultItems.get(position);
		}

		@Override
		public long getItemId(int position){
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			ViewHolder holder = null;
			if(convertView==null){	
				convertView = LayoutInflater.from(mCtx).inflate(R.layout.main_scan_result_detail_child,null);
				holder = new ViewHolder();
				holder.mItemIcon = convertView.findViewById(R.id.scan_item_icon);
				holder.mItemName = convertView.findViewById(R.id.scan_item_name);
				holder.mItemDesc = convertView.findViewById(R.id.scan_item_desc);
				holder.mCheckBox = convertView.findViewById(R.id.scan_item_check_box);
				holder.mCheckImg = convertView.findViewById(R.id.scan_item_check_img);
				holder.mCheckLayout=convertView.findViewById(R.id.layout_right);
				holder.mActionLayout=convertView.findViewById(R.id.layout_scan_result_action);
				holder.mIgnoreLayout=convertView.findViewById(R.id.layout_scan_result_ignore);
				holder.mDetailLayout=convertView.findViewById(R.id.layout_scan_result_details);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			final ScanItem mScanItem = mResultItems.get(position);
			// Icon, description and name come from ScanListHelper by child enum type; the plain
			// name is saved on the item and the shown text adds the child count, as in name (3).
			if("Junkfiles".equals(scanType)||
				"PrivacyRecord".equals(scanType)){
				StringBuffer sb = new StringBuffer();
				String childEnumType = mScanItem.getChildEnumType();
				int[] iconDescName = new ScanListHelper().getIconNameDescByType(childEnumType);
				holder.mItemIcon.setImageResource(iconDescName[0]);
				holder.mItemDesc.setText(iconDescName[1]);
				sb.append(StrUtil.getResourceStr(iconDescName[2]));
				mScanItem.setItemName(sb.toString());

				sb.append(" ("+mScanItem.getChildCount()+")");
				holder.mItemName.setText(sb.toString());
			}else if("Task".equals(scanType)){
					holder.mItemIcon.setImageDrawable(mScanItem.mDrawableIcon);
					holder.mItemName.setText(mScanItem.getItemName());
					holder.mItemDesc.setText(Formatter.formatFileSize(ApplicationUtil.getAppContext(), mScanItem.getSize()));
			} else {
				holder.mItemIcon.setImageDrawable(mScanItem.mDrawableIcon);
				holder.mItemName.setText(mScanItem.getItemName());
				holder.mItemDesc.setText(mScanItem.getPackageName());
			}
			// Cache rows hide the checkbox and show a check image mirroring needRepair, so they
			// are selected only through select all.
			if("Cache".equals(scanType)){
				holder.mCheckBox.setVisibility(View.INVISIBLE);
				holder.mCheckBox.setEnabled(false);
				holder.mItemDesc.setText(Formatter.formatFileSize(ApplicationUtil.getAppContext(), mScanItem.getSize()));
				if(mScanItem.needRepair()){
					holder.mCheckImg.setVisibility(View.VISIBLE);
				}else{
					holder.mCheckImg.setVisibility(View.INVISIBLE);
				}
			}else{
				holder.mCheckBox.setEnabled(true);
				holder.mCheckBox.setChecked(mScanItem.isAllNeedRepair());	
				holder.mCheckBox.setVisibility(View.VISIBLE);
				holder.mCheckImg.setVisibility(View.INVISIBLE);
				// Listeners are set on every bind because a recycled row would otherwise act on
				// the item it showed before.
				holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						itemChose(v,mScanItem);
					}
				});
			}
			holder.mIgnoreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					actionLayoutAnimation(null);
					showMenu(mScanItem);
				}
			});
			// Details can only be opened for rows that have children.
			if(mScanItem.getChildCount()<=0){
				holder.mDetailLayout.setVisibility(View.GONE);
			}else{
				holder.mDetailLayout.setVisibility(View.VISIBLE);
			}
			// Opens the detail screen for this child type and category, with the title from the
			// helper when present, and sets isUpdate so onStart refreshes on return.
			holder.mDetailLayout.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v){
					actionLayoutAnimation(null);
					final Intent intent=new Intent();
					intent.setClass(mCtx,OneScanResultDetailActivity.class);
					intent.putExtra("param1",mScanItem.getChildEnumType());
					intent.putExtra("param2",scanType);
					String childEnumType = mScanItem.getChildEnumType();
					int[] iconDescName = new ScanListHelper().getIconNameDescByType(childEnumType);
					if(iconDescName!=null&&iconDescName.length>2){
						
						intent.putExtra("param3",getString(iconDescName[2]));
					}
					mCtx.startActivity(intent);
					isUpdate = true;
				}
			});
			
			return convertView;
		}

		
	}

	static class ViewHolder{
		ImageView mItemIcon;
		TextView mItemName;
		TextView mItemDesc;
		CheckBox mCheckBox;
		ImageView mCheckImg;
		View mCheckLayout;
		View mActionLayout;
		View mIgnoreLayout;
		View mDetailLayout;
	}
}
