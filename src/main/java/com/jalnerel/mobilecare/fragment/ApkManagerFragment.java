/*
 * Lists the APK files found on storage in three sections (installed, not installed and damaged)
 * and lets the user select entries, then delete or install them. load walks an ApkFileEnum scan
 * and posts each entry to a Handler as an AppData. The listener sorts each entry into one of three
 * category lists, which mDatas holds by reference as its sections. Search swaps mDatas for result
 * lists and sets mSearch; install or remove callbacks call formatSearchDatas to restore the full
 * lists before moving entries between categories. Button states are recomputed from selection
 * counts after each change, and onDestroyView stops the scan and clears every list.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.engine.ApkFileEnum;
import com.jalnerel.mobilecare.helper.AppManagerHelper;
import com.jalnerel.mobilecare.helper.AppManagerViewHelper;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.FileUtils;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkManagerFragment extends AppManagerFragment {
	/**
	 * Set from the scan's init result; install, remove and search callbacks do nothing while it is
	 * false.
	 */
	private boolean hasApk;
	/**
	 * Checked by the scan loop on each pass; onDestroyView sets it so load stops early.
	 */
	protected boolean isStop;
	/**
	 * Sections shown by the list view. Normally it holds the three category lists themselves, so
	 * changes to them show at once; during a search it holds separate result lists.
	 */
	private List<List<AppData>> mDatas = new ArrayList<List<AppData>>();
	private FreeRockMorePagesListView mFreeRockMorePagesListView;
	private AppManagerViewHelper mAppManagerViewHelper;
	private Button mDelBtn, mSelAllBtn,mInstallBtn;
	private AppManagerHelper mAppManagerHelper;
	private FreeRockToast mToast;
	private ApkFileEnum mApkFileEnum;
	private ArrayList<AppData> mInstalledDatas = new ArrayList<AppData>();
	private ArrayList<AppData> mNotInstallDatas = new ArrayList<AppData>();
	private ArrayList<AppData> mDamagedDatas = new ArrayList<AppData>();
	/**
	 * True while mDatas holds search results instead of the full category lists.
	 */
	private boolean mSearch;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.app_manager_apk_layout,
				container, false);
		mFreeRockMorePagesListView = (FreeRockMorePagesListView) view
				.findViewById(R.id.view_listView);
		mCenterText = (TextView) view.findViewById(R.id.view_text);
		mDelBtn = view.findViewById(R.id.btn_0);
		mDelBtn.setEnabled(false);
		mDelBtn.setOnClickListener(this);
		mSelAllBtn = (Button) view.findViewById(R.id.btn_1);
		mSelAllBtn.setEnabled(false);
		mSelAllBtn.setOnClickListener(this);
		
		mInstallBtn = (Button) view.findViewById(R.id.btn_2);
		mInstallBtn.setEnabled(false);
		mInstallBtn.setOnClickListener(this);
		
		mLoadingHelper = new LoadingHelper(view);

		// The helpers are kept across view recreation. onDestroyView nulls the view helper, so a
		// new one is built here for each new view.
		if (mAppManagerHelper == null) {
			mAppManagerHelper = new AppManagerHelper();
		}
		if (mAppManagerViewHelper == null) {
			isStop = false;
			mAppManagerViewHelper = new AppManagerViewHelper(getActivity(),
					mDatas, R.layout.app_manager_apk_item_layout,
					R.layout.app_manager_custom_header,
					mFreeRockMorePagesListView, mAppManagerViewLoadListener);
			
		}
		return view;
	}

	@Override
	protected void refresh(String currentShowPage) {
		// Only the third page ("2") owns this fragment's list, and it must be attached before the
		// helper touches the activity.
		if ("2".equals(currentShowPage) && isAdded()) {
			mAppManagerViewHelper.start();
		}
	}

	AppManagerViewHelper.AppManagerViewLoadListener mAppManagerViewLoadListener = new AppManagerViewHelper.AppManagerViewLoadListener() {

		@Override
		public void stopLoading() {
			mLoadingHelper.stopLoading();
		}

		@Override
		public void stopLoadDatas() {
			isStop = false;
		}

		@Override
		public void startLoading() {
			mLoadingHelper.startLoading();
		}

		@Override
		public void loadingNoDataMsg() {
			noDataShow();
		}

		@Override
		public void loadingItemMsg(AppData info) {
			// Order matters: installed wins, then a file whose ApplicationInfo could not be read
			// is damaged, and anything else is not installed.
			if (info.isInstalled) {// 已安装
				mInstalledDatas.add(info);
			} else if(!info.isApk) {// 被破坏的
				// Damaged files have no readable label, so the file name stands in as the display
				// name.
				info.appName = info.apkName;
				mDamagedDatas.add(info);
			}else if(!info.isInstalled){//未安装
				mNotInstallDatas.add(info);
			}
		}

		@Override
		public void loadingDoneMsg() {
			// noDataShow checks the full category lists and, if all are empty, shows the empty
			// message and disables the buttons.
			boolean no = noDataShow();
			if (!no) {
				mAppManagerHelper.sortBySizeUp(mInstalledDatas);
				mAppManagerHelper.sortBySizeUp(mNotInstallDatas);
				mAppManagerHelper.sortBySizeUp(mDamagedDatas);
				mSelAllBtn.setEnabled(true);
				mFreeRockMorePagesListView.setEnabled(true);
			}

		}

		@Override
		public void loadDatas(Handler mHandler) {
			load(mHandler);
		}

		@Override
		public String[] getSections() {
			// Each section's label comes from the flags of its first entry, using the same order
			// as loadingItemMsg; an empty section leaves a null label.
			String[] res = new String[mDatas.size()];
			for (int i = 0; i < mDatas.size(); i++) {
				List<AppData> list = mDatas.get(i);
				if (list.size() > 0) {
					AppData ad = list.get(0);
					if (ad.isInstalled)
						res[i] = getString(R.string.apk_file_isinstall);
					else if(!ad.isApk)
						res[i] = getString(R.string.apk_file_damage);
						else if(!ad.isInstalled)
						res[i] = getString(R.string.apk_file_noinstall);
				}
			}
			return res;
		}

		@Override
		public int getSectionForPosition(int position) {
			int c = 0;
			for (int i = 0; i < mDatas.size(); i++) {
				if (position >= c && position < c + mDatas.get(i).size()) {
					return i;
				}
				c += mDatas.get(i).size();
			}
			return -1;
		}

		@Override
		public void getChildView(View convertView, AppData info) {
			updateItemView(convertView, info);

		}

		@Override
		public void configurePinnedHeader(View header, int position) {
			final ViewGroup lSectionHeader = (ViewGroup) header;
			lSectionHeader.setBackgroundColor(getResources().getColor(
					R.color.deep_gray_neutral));
			TextView title = header.findViewById(R.id.view_textView1);
			long appSize = 0;
			for (AppData data : mDatas.get(getSectionForPosition(position))) {
				appSize += data.item.getSize();
			}
			String str = getSections()[getSectionForPosition(position)] + "  "
					+ Formatter.formatFileSize(ApplicationUtil.getAppContext(), appSize);
			title.setText(str);
			title.setTextColor(getResources().getColor(R.color.bright));

			TextView num = header.findViewById(R.id.view_textView2);
			num.setText(String.valueOf(mDatas.get(
					getSectionForPosition(position)).size()));
			num.setTextColor(getResources().getColor(R.color.bright));
		}

		@Override
		public void childItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The flat position is turned into an index within the section by subtracting the
			// sizes of the earlier sections. With sizes 2 and 3, position 4 is item 2 of section
			// 1. Only three sections are handled.
			int index = getSectionForPosition(position);
			Logger.i("getPositionForSection:" + index);
			AppData info = null;
			if (index == 0) {
				info = mDatas.get(index).get(position);
			} else if (index == 1) {
				int size = mDatas.get(0).size();
				info = mDatas.get(index).get(position - size);
			}else if(index == 2){
				int size = mDatas.get(0).size() +  mDatas.get(1).size();
				info = mDatas.get(index).get(position - size);
			}

			// Toggles the selection in place and redraws just this row's checkbox, then recomputes
			// the button states.
			info.isSelected = !info.isSelected;
			updateItemViewChecked(view, info);
			checkStatus();
		}

		@Override
		public void bindSectionHeader(View view, int position,
				boolean displaySectionHeader) {
			// Only the first row of a section shows the inline header; the other rows hide it.
			if (displaySectionHeader) {
				view.findViewById(R.id.view_header).setVisibility(View.VISIBLE);
				TextView title = (TextView) view
						.findViewById(R.id.view_textView1);
				long appSize = 0;
				for (AppData data : mDatas.get(getSectionForPosition(position))) {
					appSize += data.item.getSize();
				}
				String str = getSections()[getSectionForPosition(position)]
						+ "  "
						+ Formatter.formatFileSize(ApplicationUtil
								.getAppContext(), appSize);
				title.setText(str);
				TextView num = (TextView) view
						.findViewById(R.id.view_textView2);
				num.setText(String.valueOf(mDatas
						.get(getSectionForPosition(position)).size()));
			} else {
				view.findViewById(R.id.view_header).setVisibility(View.GONE);
			}
		}
	};

	private void load(Handler mHandler) {
		mApkFileEnum = new ApkFileEnum();
		// Passes a maximum scan depth of 3 to the enumerator.
		mApkFileEnum.setScanMaxDepth(3);
		hasApk = mApkFileEnum.init();
		if (hasApk) {
			// The three category lists are added by reference, so the listener's later additions
			// to them appear in these sections.
			mDatas.add(mInstalledDatas);//已安装
			mDatas.add(mNotInstallDatas);//未安装
			mDatas.add(mDamagedDatas);//损坏的
			while (!isStop) {
				ScanItem item = mApkFileEnum.get();
				// A null item ends the scan, and the loop also stops once the activity is gone or
				// finishing.
				if (item == null
						|| (getActivity() == null || getActivity().isFinishing()))
					break;
				if (mApkFileEnum.match(item)) {
					String pkgname = item.getPackageName();
					// The enumerator's "package name" is used as the APK's file path throughout:
					// its last segment becomes apkName, and delete and install work on it
					// directly.
					if (pkgname != null && pkgname.trim().length() != 0) {
						if (!isStop) {
							AppData data = new AppData();
							data.packageName = pkgname;
							data.item = item;
							data.apkName = new File(pkgname).getName();
							data.appSize = Formatter.formatFileSize(
									ApplicationUtil.getAppContext(), item.getSize());
							// Install state is checked against the package name read from the APK
							// file, not the file path.
							data.isInstalled = ApkUtil
									.isPackageInstalled(ApkUtil
											.getNoInstallApkPackageName(pkgname));
							// The ApplicationInfo is read once and cached on the ScanItem. isApk
							// is set true only when it could be read.
							ApplicationInfo ainfo = data.item.getAppInfo();
							if (ainfo == null) {
								ainfo = ApkUtil
								.getNoInstallAppInfo(data.item.getPackageName());
								data.item.setAppInfo(ainfo);
							}
							
							if (ainfo != null) {
								data.isApk = true;
								data.icon = ApkUtil.getNoInstallApkIcon(ainfo);
								data.appName = ApkUtil.getApplicationLabel(ainfo);

							} 
							
							// Each entry goes through the handler as message 6 carrying the
							// AppData, so the category lists are filled on the handler's looper
							// thread.
							mHandler.sendMessage(mHandler.obtainMessage(6, data));
						} else {
							// Stopped mid-scan: returns without sending the completion message.
							return;
						}
					}
				}
			}
			// Sent only after the loop ends normally; message 4 goes instead when init found
			// nothing.
			mHandler.sendEmptyMessage(3);
		} else {
			mHandler.sendEmptyMessage(4);
		}
	}

	private void updateItemView(View convertView, AppData info) {
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.view_icon);
		TextView nameView = convertView.findViewById(R.id.view_name);// 应用名称
		TextView sizeView = (TextView) convertView
				.findViewById(R.id.app_item_size);// 应用大小
		TextView descView = (TextView) convertView
				.findViewById(R.id.app_item_desc);// 描述
		// Falls back to a default icon for damaged files with no icon.
		if (info.icon != null) {
			imageView.setImageDrawable(info.icon);
		} else {
			imageView.setImageResource(R.drawable.appicon_default);
		}
		if (info.isInstalled) {
			descView.setTextColor(getResources().getColor(R.color.cyan));
			descView.setText(R.string.apk_file_isinstall);
		} else if(info.isApk){
			descView.setTextColor(getResources().getColor(R.color.cherry_red));
			descView.setText(R.string.apk_file_noinstall);
		}else{
			descView.setTextColor(getResources().getColor(R.color.cherry_red));
			descView.setText(R.string.apk_file_damage);
		}
		nameView.setText(info.appName);
		sizeView.setText(String.format(getString(R.string.apk_size),
				info.appSize));
		updateItemViewChecked(convertView, info);
	}
	
	/**
	 * 安装广播回传pkg
	 * @param pkgName
	 */
	@Override
	protected void installApp(String pkgName){
		if(mDatas != null && hasApk){
			appInstall(pkgName);
		}
	}
	
	/**
	 * 卸载广播回传pkg
	 * @param pkgName
	 */
	@Override
	protected void removeApp(String pkgName){
		if(mDatas != null && hasApk){
			appRemove(pkgName);
		}
	}
	
	/**
	 * 安装
	 * @param pkgName 已安装的Pkg
	 */
	private synchronized void appInstall(String pkgName){
		if(mLoadingDialog != null){
			mLoadingDialog.dismiss();
		}
		//判断是否是搜索，是则重新为集合赋值
		formatSearchDatas();
		int size = mNotInstallDatas.size();
		// Walks backward so removing index i does not shift entries that have not been checked
		// yet. Each match is deselected and moved to the installed list.
		for(int i=size-1;i>=0;i--){
			AppData data = mNotInstallDatas.get(i);
			String pkg = ApkUtil.getNoInstallApkPackageName(data.packageName);
			if(pkg.equals(pkgName)){//刚安装的包
				data.isSelected = false;
				data.isInstalled = true;
				mInstalledDatas.add(data);
				mNotInstallDatas.remove(i);
			}
		}
		checkStatus();
		refreshDatas();
		Logger.d("--app install success!"+pkgName);
	}
	
	/**
	 * 卸载
	 * @param pkgName 已卸载Pkg
	 */
	private synchronized void appRemove(String pkgName){
		//判断是否是搜索，是则重新为集合赋值
		formatSearchDatas();
		int size = mInstalledDatas.size();
		for(int i=size-1;i>=0;i--){
			AppData data = mInstalledDatas.get(i);
			String pkg = ApkUtil.getNoInstallApkPackageName(data.packageName);
			if(pkg.equals(pkgName)){//刚卸载的包
				data.isSelected = false;
				data.isInstalled = false;
				mNotInstallDatas.add(data);
				mInstalledDatas.remove(i);
			}
		}
		checkStatus();
		refreshDatas();
	}
	

	private void formatSearchDatas() {
		// Rebuilds mDatas from the full category lists, ends search mode and broadcasts a message
		// to clear the search.
		if(mSearch){
			mDatas.clear();
			mDatas.add(mInstalledDatas);
			mDatas.add(mNotInstallDatas);
			mDatas.add(mDamagedDatas);
			mSearch  = false;
			SystemMessage.getInstance().send(SystemMessage.APP_MANAGER_SEARCH_CLEAR_MSG);
		}
	}

	private void refreshDatas(){
		// The empty message is hidden first; noDataShow shows it again if all three lists are
		// empty, in which case nothing is re-sorted or redrawn.
		mCenterText.setVisibility(View.GONE);
		if(!noDataShow()){
			mAppManagerHelper.sortBySizeUp(mInstalledDatas);
			mAppManagerHelper.sortBySizeUp(mNotInstallDatas);
			mAppManagerHelper.sortBySizeUp(mDamagedDatas);
			mAppManagerViewHelper.notifyDataSetChanged();
		}
	}
	
	private boolean noDataShow() {
		boolean no = false;
		// Looks at the full category lists, not mDatas, so an empty search result does not trigger
		// the empty state.
		if (mInstalledDatas.size() == 0 && mNotInstallDatas.size() == 0 && mDamagedDatas.size() == 0) {
			no = true;
			mCenterText.setVisibility(View.VISIBLE);
			mCenterText.setText(R.string.no_apk_file_tip);
			mDelBtn.setEnabled(false);
			mInstallBtn.setEnabled(false);
			mSelAllBtn.setEnabled(false);
		}
		return no;
	}

	@Override
	public void onDestroyView() {
		Logger.i("onDestroyView");
		// Set before clearing so a scan still running in load stops at its next check instead of
		// adding to cleared lists.
		isStop = true;
		if (mAppManagerViewHelper != null)
			mAppManagerViewHelper.destroy();
		mAppManagerViewHelper = null;
		clean();
		mLoadingHelper.stopLoading();
		super.onDestroyView();
	}

	private void clean() {
		if (mApkFileEnum != null)
			mApkFileEnum.clean();
		if (mDatas != null)
			mDatas.clear();
		if(mInstalledDatas != null)
			mInstalledDatas.clear();
		if(mNotInstallDatas != null)
			mNotInstallDatas.clear();
		if(mDamagedDatas != null)
			mDamagedDatas.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void searchApp(String currentShowPage, String name) {
		// Each search starts from the full lists. The first category with a non-null result clears
		// mDatas, and later results are appended. If all three are null, mDatas keeps the full
		// lists and mSearch stays false.
		if ("2".equals(currentShowPage)) {
			if (hasApk) {
				if(mDatas.size()>0){
					noDataShow();
					boolean isClear = false;
					mSearch = false;
					mDatas.clear();
					mDatas.add(mInstalledDatas);
					mDatas.add(mNotInstallDatas);
					mDatas.add(mDamagedDatas);
					//已安装集合搜索
					ArrayList<AppData> mInstalledResult = new AppManagerHelper().getSearchResults(name,mInstalledDatas);
					if(mInstalledResult != null){
						mDatas.clear();
						isClear = true;
						mSearch = true;
						mDatas.add(mInstalledResult);
					}
					//未安装集合搜索
					ArrayList<AppData> mNotInstallResult = new AppManagerHelper().getSearchResults(name,mNotInstallDatas);
					if(mNotInstallResult != null){
						if(!isClear){
							mDatas.clear();
							isClear = true;
						}
						mSearch = true;
						mDatas.add(mNotInstallResult);
					}
					//损坏集合搜索
					ArrayList<AppData> mDamagedResult = new AppManagerHelper().getSearchResults(name,mDamagedDatas);
					if(mDamagedResult != null){
						if(!isClear){
							mDatas.clear();
						}
						mSearch = true;
						mDatas.add(mDamagedResult);
					}
	
					if (mAppManagerViewHelper != null) {
						mAppManagerViewHelper.notifyDataSetChanged();
					}
				}
			}
		}

	}
	
	private void checkStatus() {
		// Counts selections across the visible sections. All selected turns the select-all button
		// into "cancel all"; none selected disables delete and install; a partial selection
		// enables them.
		if(!noDataShow()){
			int index = mDatas.size();
			int count = 0, size=0;
			for (int i = 0; i < index; i++) {
				Iterator<AppData> iterator = mDatas.get(i).iterator();
				while (iterator.hasNext()) {
					AppData data = iterator.next();
					if (data.isSelected) {
						count++;
					}
					size++;
				}
			}
			if(count==size){
				mDelBtn.setEnabled(true);
				mInstallBtn.setEnabled(true);
				mSelAllBtn.setText(R.string.cancel_all_item_str);
			} else if(count<=0) {
				mDelBtn.setEnabled(false);
				mInstallBtn.setEnabled(false);
				mSelAllBtn.setText(R.string.select_all_item_str);
			} else {
				mDelBtn.setEnabled(true);
				mInstallBtn.setEnabled(true);
				mSelAllBtn.setText(R.string.select_all_item_str);
			}
		}
	}

	
	
	private void updateItemViewChecked(View convertView, AppData info) {
		ImageView appCheck = (ImageView) convertView
				.findViewById(R.id.app_selector_item_check_box);//复选框
		if (info.isSelected) {
			appCheck.setImageResource(R.drawable.input_checkbox_select_normal);
		} else {
			appCheck.setImageResource(R.drawable.input_checkbox_unselect_normal);
		}
	}

	private void selectAllClick(){
		if(mDatas != null){
			int index = mDatas.size();
			// Toggles everything at once: if every visible entry is selected, all are cleared,
			// otherwise all are selected. With 3 of 5 selected, all 5 become selected and the
			// button reads "cancel all".
			boolean isSelectedAll = false;
			int count=0,size=0;
			for (int i = 0; i < index; i++) {
				Iterator<AppData> iterator = mDatas.get(i).iterator();
				while (iterator.hasNext()) {
					AppData data = iterator.next();
					if (data.isSelected) {
						count++;
					}
					size++;
				}
			}
			if(count==size){
				mDelBtn.setEnabled(false);
				mInstallBtn.setEnabled(false);
				isSelectedAll = true;
				mSelAllBtn.setText(R.string.select_all_item_str);
			} else {
				mDelBtn.setEnabled(true);
				mInstallBtn.setEnabled(true);
				mSelAllBtn.setText(R.string.cancel_all_item_str);
			}
			for(int j=0;j<index;j++){
				int itemSize = mDatas.get(j).size();
				for(int k=0;k<itemSize;k++){
					AppData info = mDatas.get(j).get(k);
					if(isSelectedAll){
						info.isSelected = false;
					} else {
						info.isSelected = true;
					}
				}
			}
			mAppManagerViewHelper.notifyDataSetChanged();
		}
	}
	
	private void deleteClick(){
		// Deletion runs only after the user confirms the dialog.
		FreeRockDialog dialog = new FreeRockDialog(getActivity());
		dialog.cherry();
		dialog.setTitle(R.string.delete);
		dialog.setMessage(R.string.delete_apk_file_dialog_tip);
		dialog.setPositiveButton(getString(R.string.yes), new FreeRockDialog.FreeRockDialogListener() {
			@Override
			public void onClick(Button btn) {
				int size = mDatas.size();
				for(int i=0;i<size;i++){
					Iterator<AppData> iterator = mDatas.get(i).iterator();
					while(iterator.hasNext()){
						AppData data = iterator.next();
						if(data.isSelected){
							String fileDir = data.packageName;
							File file = new File(fileDir);
							boolean isDelete = FileUtils.deleteFile(file);
							if(isDelete){
								// The iterator removes the entry from the visible list. In search
								// mode that list is a separate result list, so the entry is also
								// taken out of the three category lists.
								iterator.remove();
								if(mSearch){
									mInstalledDatas.remove(data);
									mNotInstallDatas.remove(data);
									mDamagedDatas.remove(data);
								}
							} else {
								// The first failed delete shows a toast and stops. Files already
								// deleted stay removed, and the rest of the selection is left
								// untouched.
								if(mToast == null){
									mToast = new FreeRockToast(ApplicationUtil.getAppContext());
								}
								mToast.setMessage(R.string.delete_failed_str);
								mToast.show();
								refreshDatas();
								return;
							}
						}
					}
				}
				mInstallBtn.setEnabled(false);
				mDelBtn.setEnabled(false);
				refreshDatas();
			}
		});
		dialog.setNegativeButton(getString(R.string.no), null);
		dialog.show();
	}
	
	private void installClick(){
		// Starts the installer for each selected file path. Selections stay as they are; entries
		// move to the installed section only when installApp is called for the new package.
		int size = mDatas.size();
		for(int i=0;i<size;i++){
			Iterator<AppData> iterator = mDatas.get(i).iterator();
			while(iterator.hasNext()){
				AppData data = iterator.next();
				if(data.isSelected){
					String fileDir = data.packageName;
					IntentUtils.installApk(fileDir); 
				} 
			}
		}
		mAppManagerViewHelper.notifyDataSetChanged();
	}
	
	
	@Override
	public void onClick(View view) {
		// btn_0 deletes, btn_1 toggles select-all and btn_2 installs, matching the buttons wired
		// up in onCreateView.
		switch(view.getId()){
		case R.id.btn_0:
			deleteClick();
			break;
		case R.id.btn_2:
			installClick();
			break;
		case R.id.btn_1:
			selectAllClick();
			break;
		}
	}

}
