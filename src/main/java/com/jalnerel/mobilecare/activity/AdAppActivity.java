/*
 * Shows the ad libraries found in one app, with a description of each behavior, and offers to
 * uninstall the app. The ad text and the package name arrive as extras. onCreate reads them before
 * starting UpdateDataTask, which parses the text in the background and fills mAds, the list the
 * adapter reads. The same task fills a ScanItem whose icon and name fill the header in
 * onPostExecute.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.CustomAsyncTask;

import java.util.LinkedList;
import java.util.List;

public class AdAppActivity extends BasePrivacyAdvisorActivity {
	/**
	 * Keys the caller must fill; onCreate reads both from the extras bundle with no default.
	 */
	public static final String EXTRA_AD_INFO = "extra_ad_info";
	public static final String EXTRA_PACKAGENAME = "package_name";
	private TextView mAdDeclare;
	private AppAdapter mAdapter;
	private LinkedList<AdTag> mAds;
	private ImageView mAppIcon;
	/**
	 * Raw "name;codes#" text from the extra, parsed only in doInBackground.
	 */
	private String mData;
	private ScanItem mScanItem;
	private ListView mList;
	private String mPackageName;
	private LoadingHelper mProgressBar;
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTopBarContentView(R.layout.ad_app_layout);
		Bundle mbundle = getIntent().getExtras();
		mData = mbundle.getString(AdAppActivity.EXTRA_AD_INFO);
		mPackageName = mbundle.getString(AdAppActivity.EXTRA_PACKAGENAME);
		mScanItem = new ScanItem();
		mAds = new LinkedList<AdTag>();
		mAppIcon = findViewById(R.id.view_icon);
		mAdDeclare = findViewById(R.id.view_ad_declare);
		mList = findViewById(R.id.view_list);
		mAdapter = new AppAdapter(this);
		mList.setAdapter(mAdapter);
		mProgressBar = new LoadingHelper(this);
		
		new UpdateDataTask().execute(null,null);
	}

	@Override
	protected Object getTopTitle() {
		return R.string.privacy_advisor_ad_name;
	}

	/**
	 * Only starts the uninstall. The screen closes when onPrivacyParam reports this package.
	 */
	public void onUninstall(View v) {
		ApkUtil.uninstallPackage(mPackageName);
	}
	
	@Override
	protected void onPrivacyParam(String pkgName) {
		if(pkgName.equals(mPackageName))
			finish();
	}

	class UpdateDataTask extends CustomAsyncTask<Void, Integer, List<AdTag>> {
		@Override
		protected void onPreExecute() {
			mProgressBar.startLoading();
		}

		@Override
		protected List<AdTag> doInBackground(Void... params) {
			List<AdTag> list = new LinkedList<AdTag>();
			// The ScanItem is filled here, off the UI thread, and read back in onPostExecute for
			// the header.
			mScanItem.setPackageName(mPackageName);
			mScanItem.setAppInfo(ApkUtil.getAppInfo(mScanItem.getPackageName()));
			mScanItem.extractItemName();
			mScanItem.extractDrawableIcon();
			String[] strAds = mData.split("#");
			AdTag p;
			// An entry such as "A;1;3" yields name "A", and the codes after the first ";" are read
			// one at a time.
			for (String s : strAds) {
				p = new AdTag();
				int i = s.indexOf(";");
				p.name = s.substring(0, i);
				String behaviors = s.substring(i + 1);
				String[] strBehaviors = behaviors.split(";");
				for (String str : strBehaviors) {
					// Codes are 1-based: code 1 reads index 0 of ad_desc, so "1;3" picks entries 0
					// and 2.
					int resId = Integer.parseInt(str) - 1;
					String desc = getResources().getStringArray(R.array.ad_desc)[resId];
					// The first description is taken as is and each later one follows a newline,
					// so desc never starts with a break.
					if ("".equals(p.desc))
						p.desc = desc;
					else
						p.desc = p.desc + "\n" + desc;
				}
				// Duplicates are judged by AdTag.equals, that is by the same name and the same
				// joined description. The first one found is kept.
				boolean isDup = false;
				int count = list.size();
				for (int j = 0; j < count; j++) {
					if (p.equals(list.get(j)))
					{
						isDup = true;
						break;
					}
				}
				if (!isDup) {
					list.add(p);
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<AdTag> result) {
			if (null != result) {
				mAds.clear();
				mAds.addAll(result);
			}
			mAdapter.notifyDataSetChanged();
			result.clear();
			// Header icon and label come from the ScanItem filled in the background task.
			mAppIcon.setImageDrawable(mScanItem.extractDrawableIcon());
			mAdDeclare.setText(String.format("%s",mScanItem.getItemName()));
			mProgressBar.stopLoading();
		}
	}

	/**
	 * One list row. desc starts as "" so that the join in doInBackground can tell the first
	 * description apart.
	 */
	class AdTag {
		String name;
		String desc = "";

		@Override
		public boolean equals(Object o) {
			if (o instanceof AdTag) {
				AdTag at = (AdTag) o;
				if (at.name.equals(name) && at.desc.equals(desc))
					return true;
			}
			return false;
		}
	}

	class AppAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mLayoutInflator;

		public AppAdapter(Context context) {
			mContext = context;
			mLayoutInflator = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mAds.size();
		}

		@Override
		public Object getItem(int position) {
			return mAds.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Any ViewGroup passed in is taken as a recycled row whose tag holds the holder set
			// when it was inflated.
			if (convertView instanceof ViewGroup) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = mLayoutInflator.inflate(R.layout.ad_app_item_layout, null);
				holder.adName = convertView.findViewById(R.id.view_name);
				holder.adDesc = convertView.findViewById(R.id.view_desc);
				convertView.setTag(holder);
			}
			AdTag adItem = (AdTag) getItem(position);
			// The ad_name_desc format string is filled with the ad name.
			holder.adName.setText(String.format(
					getString(R.string.ad_name_desc),adItem.name));
			holder.adDesc.setText(adItem.desc);
			return convertView;
		}

		class ViewHolder {
			TextView adName;
			TextView adDesc;
		}

	}
}
