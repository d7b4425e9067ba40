package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Bundle;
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
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.helper.ShareHelper;
import com.jalnerel.mobilecare.model.ShareItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareScreenShotActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Has no list of its own: it reads the outer mDatas, so any change to mDatas appears only
	 * after notifyDataSetChanged is called.
	 */
	class CustomAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mCtx;

		public CustomAdapter(Context context) {
			this.mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.mCtx = context;
		}

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CustomItemView holder;
			// A new row is inflated and its views are cached in a CustomItemView tag. Recycled
			// rows reuse that tag, so findViewById is skipped when a row is rebound.
			if (convertView == null) {
				convertView = LayoutInflater.from(mCtx).inflate(
						R.layout.share_item_layout, null); 
				holder = new CustomItemView();
				holder.mIcon = (ImageView) convertView.findViewById(R.id.icon);
				holder.mTitle = (TextView) convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			} else { 
				holder = (CustomItemView) convertView.getTag();
			}
			ShareItem entity = mDatas.get(position);
			holder.mIcon.setImageDrawable(entity.getIcon());
			holder.mTitle.setText(entity.getName());
			return convertView;
		}
	}

	/**
	 * Number of targets visible before expansion; the footer stays only when more targets than
	 * this exist.
	 */
	public static final int PAGE_SIZE = 2;

	private ArrayList<ShareItem> mDatas = new ArrayList<ShareItem>();

	private ListView mShareListView;

	private CustomAdapter mAdapter;

	private ViewGroup mContentView;

	private LinearLayout mShareMoreLayout;

	private FreeRockDialog mFreeRockDialog;
	
	private ShareHelper helper;

	/**
	 * The full converted target list; mDatas holds either its first PAGE_SIZE entries or all of
	 * it.
	 */
	private List<ShareItem> tempitems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Point point = DeviceUtil.getScreen(ApplicationUtil.getAppContext());
		// The dialog takes 90% of the screen width, so a 1080 px wide screen gives 972 px.
		int width = (int) (point.x*0.9f);
		LinearLayout.LayoutParams mDilaogParams = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);
		mFreeRockDialog = new FreeRockDialog(this, mDilaogParams);
		mContentView = mFreeRockDialog
				.replaceContentView(Integer.valueOf(R.layout.share_screenshot_layout));
		mFreeRockDialog.setCanceledOnTouchOutside(true);
		mFreeRockDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		mFreeRockDialog.setTitle(getString(R.string.share_with_friends));
		mFreeRockDialog.show();
		// Order matters here: initViews looks up the list inside mContentView, so it needs
		// replaceContentView to have run. refrashData uses the adapter, the footer and helper, so
		// it must come last.
		initViews();
		helper = new ShareHelper();
		refrashData();
	}

	private void initViews() {
		mShareListView = (ListView) mContentView
				.findViewById(R.id.share_app_list);
		LayoutInflater mInflater = getLayoutInflater();
		mShareMoreLayout = (LinearLayout) mInflater.inflate(R.layout.load_more,
				null).findViewById(R.id.expand_button_container);
		mShareListView.addFooterView(mShareMoreLayout);
		mShareMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Swaps the first-page prefix for every target in tempitems and then drops the
				// footer, so the list can only be expanded once.
				mDatas.clear();
				mDatas.addAll(tempitems);
				mAdapter.notifyDataSetChanged();
				mShareListView.removeFooterView(mShareMoreLayout);
			}
		});
		mAdapter = new CustomAdapter(this);
		mShareListView.setAdapter(mAdapter);
		mShareListView.setOnItemClickListener(this);
	}

	public void refrashData() {
		mDatas.clear();
		tempitems = convertShareItem(helper.queryShareResolveInfo("image/*"));
		int size = tempitems.size();
		// For example, 2 targets means no footer, while 5 targets shows 2 rows plus the footer.
		if (size <= PAGE_SIZE) {
			mShareListView.removeFooterView(mShareMoreLayout);
		}

		// The loop is bounded by both size and PAGE_SIZE, so with 0 or 1 targets it stops without
		// reading past the list.
		for (int i = 0; i < size && i < PAGE_SIZE; i++) {
			mDatas.add(tempitems.get(i));
		}
		mAdapter.notifyDataSetChanged();
	}

	private List<ShareItem> convertShareItem(List<ResolveInfo> resolveInfos) {
		ArrayList<ShareItem> items = new ArrayList<ShareItem>(
				resolveInfos.size());
		ApplicationUtil.getAppContext().getPackageManager();
		for (ResolveInfo ri : resolveInfos) {
			items.add(new ShareItem(ri));
		}
		return items;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped position is an index into mDatas, the currently shown rows.
		ShareItem item = mDatas.get(position);
		String pkgName = item.getPackageName();
		File shotImgFile = Logger.getLogFile("screen_shot.jpg", false);
		if (shotImgFile != null && shotImgFile.exists()) {
			helper.shareByApp(pkgName, "image/*");
		}else {
			helper.shareByApp(pkgName, "text/plain");
		}
	}

	/**
	 * Also runs when the dialog is cancelled. Both sides of the transition use no_move_animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.no_move_animation,
				R.anim.no_move_animation);
	}

}
