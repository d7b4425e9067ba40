/*
 * Lists installed apps that carry ad records and opens a detail screen for the one tapped.
 * onCreate binds the adapter to the empty mAppList. UpdateDataTask then runs loadAdApps off the UI
 * thread and copies its result into mAppList in onPostExecute. The adapter reads mAppList
 * directly, so each change to that list is followed by notifyDataSetChanged. onItemClick turns the
 * chosen app's records back into the same "name;behaviors#" text that loadAdApps parsed, for
 * AdAppActivity to read.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PrivacyAdvisorDao;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.model.AdInfo;
import com.jalnerel.mobilecare.model.PrivactAdvisorInfo;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.CustomAsyncTask;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdActivity extends BasePrivacyAdvisorActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Backing list shared by the adapter, onPrivacyParam and onItemClick; positions in the list
	 * view index straight into it.
	 */
	private ArrayList<AdAppInfo> mAppList;
	private AppAdapter mAdapter;
	private ListView mList;
	private LoadingHelper mProgressBar;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTopBarContentView(R.layout.ad_layout);
		// Created before the adapter is set, so getCount can answer 0 before the task has
		// finished.
		mAppList = new ArrayList<AdAppInfo>();
		mList = findViewById(R.id.view_listView);
		mAdapter = new AppAdapter(this);
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		mProgressBar = new LoadingHelper(this);
		// The list stays empty and the spinner shows until onPostExecute fills mAppList.
		new UpdateDataTask().execute(null,null);
	}

	@Override
	protected Object getTopTitle() {
		
		return R.string.privacy_advisor_ad_name;
	}
	
	/**
	 * Builds one entry per stored app from its ad text, e.g. "A;1;3#B;2" gives record A with
	 * behaviors "1;3" and record B with "2". Apps whose label is empty or whose icon is null are
	 * left out. An empty list is returned when the dao has nothing.
	 */
	private ArrayList<AdAppInfo> loadAdApps() {
		final ArrayList<AdAppInfo> retList = new ArrayList<AdAppInfo>();
		PrivacyAdvisorDao adviDao = new PrivacyAdvisorDao(this);
		List<PrivactAdvisorInfo> ads = adviDao.queryAdApps();
		AdInfo.AdRecord record;
		if (null == ads || ads.isEmpty())
			return retList;
		for (PrivactAdvisorInfo pInfo : ads) {
			if (null == pInfo || null == pInfo.adInfo)
				continue;
			String[] strAds = pInfo.adInfo.split("#");
			if (null == strAds || strAds.length <= 0)
				continue;
			AdAppInfo adInfo = new AdAppInfo();
			adInfo.pkgName = pInfo.pkgName;
			adInfo.adRecord = new LinkedList<AdInfo.AdRecord>();
			for (String ad : strAds) {
				// Only the first ";" splits name from behaviors, so the rest, such as "1;3", stays
				// one string.
				int i = ad.indexOf(";");
				record = new AdInfo.AdRecord();
				record.mName = ad.substring(0, i);
				record.mBehaviors = ad.substring(i + 1);
				// The linear scan keeps the first of any records that are equal and keeps their
				// order, so the count shown per row is of distinct records.
				boolean isDup = false;
				int count = adInfo.adRecord.size(); 
				for (int j = 0; j < count; j++) {
					if (record.equals(adInfo.adRecord.get(j))) {
						isDup = true;
						break;
					}
				}
				if (!isDup) {
					adInfo.adRecord.add(record);
				}
			}

			// The label and icon are looked up for the installed package, so packages the lookup
			// cannot name are dropped here.
			adInfo.appName = ApkUtil.getApplicationLabel(adInfo.pkgName);
			if (TextUtils.isEmpty(adInfo.appName))
				continue;

			adInfo.icon = ApkUtil.getAppIcon(adInfo.pkgName);
			if (null != adInfo.icon)
				retList.add(adInfo);
		}
		return retList;
	}
	

	/**
	 * Removes the reported package from the list, refreshes the view and deletes its stored
	 * record. It stops at the first match.
	 */
	@Override
	protected void onPrivacyParam(String pkgName) {
		for(AdAppInfo info: mAppList) {
			if(info.pkgName.equals(pkgName)) {
				mAppList.remove(info);
				mAdapter.notifyDataSetChanged();
				new PrivacyAdvisorDao(this).delete(pkgName);
				break;
			}
		}
	}
	
	class UpdateDataTask extends CustomAsyncTask<Void, Integer, ArrayList<AdAppInfo>> {
		@Override
		protected void onPreExecute() {
			mProgressBar.startLoading();
		}

		@Override
		protected ArrayList<AdAppInfo> doInBackground(Void... params) {
			return loadAdApps();
		}

		@Override
		protected void onPostExecute(ArrayList<AdAppInfo> result) {
			// A null result leaves the current list untouched, but the view is still refreshed and
			// the spinner stopped.
			if (null != result) {
				mAppList.clear();
				mAppList.addAll(result);
			}
			mAdapter.notifyDataSetChanged();
			mProgressBar.stopLoading();
		}
	}
	
	class AppAdapter extends BaseAdapter {
		private LayoutInflater mLayoutInflator;

		public AppAdapter(Context context) {
			mLayoutInflator = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mAppList.size();
		}

		@Override
		public AdAppInfo getItem(int position) {
			return mAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the holder tagged on a recycled row; a row without one is inflated fresh and
			// tagged.
			ViewHolder holder = null;
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			}
			if (holder == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflator.inflate(R.layout.ad_item_layout, null);
				holder.icon = convertView.findViewById(R.id.view_icon);
				holder.appName = convertView.findViewById(R.id.view_app_name);
				holder.adCount = convertView.findViewById(R.id.view_ad_count);
				convertView.setTag(holder);
			}
			AdAppInfo info = getItem(position);
			holder.appName.setText(info.appName);
			holder.icon.setImageDrawable(info.icon);
			// Shows how many distinct records loadAdApps kept for this app.
			holder.adCount.setText(String.format(getString(R.string.ad_count), info.adRecord.size()));
			return convertView;
		}

		class ViewHolder {
			ImageView icon;
			TextView appName;
			TextView adCount;
		}
	}

	/**
	 * One row: package, label, icon and the deduplicated ad records parsed from the stored text.
	 */
	private class AdAppInfo {
		String pkgName;
		Drawable icon;
		String appName;
		LinkedList<AdInfo.AdRecord> adRecord;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		AdAppInfo info = mAppList.get(position);
		Intent intent = new Intent();
		intent.setClass(this, AdAppActivity.class);
		// Produces e.g. "A;1;3#B;2#"; the trailing "#" adds no empty entry because String.split
		// drops trailing empty strings.
		StringBuffer sb = new StringBuffer();
		for (AdInfo.AdRecord record : info.adRecord) {
			sb.append(record.mName).append(";").append(record.mBehaviors)
					.append("#");
		}
		intent.putExtra(AdAppActivity.EXTRA_AD_INFO, sb.toString());
		intent.putExtra(AdAppActivity.EXTRA_PACKAGENAME, info.pkgName);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	
}
