package com.jalnerel.mobilecare.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.ScreenShareHelper;
import com.jalnerel.mobilecare.model.ShareItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareTextActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	public static final int MAX_VISIBLE_TARGETS = 2;

	ListView listView;
	LinearLayout footerView;
	ShareItemAdapter adapter;
	private ScreenShareHelper shareHelper;
	ArrayList<ShareItem> selectedItems = new ArrayList<ShareItem>();
	private HandlerThread workerThread;
	List<ShareItem> shareItems;
	/**
	 * 要分享的文本内容
	 */
	private String extraText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout(R.layout.share_text);
		if (statusBarTinter != null) {
			statusBarTinter.setStatusBarAlpha(0.0F);
			statusBarTinter.setNavigationBarAlpha(0.0F);
		}

		Intent i = getIntent();
		if (i != null) {
			// getStringExtra returns null when param1 is absent, so extraText can become null
			// despite its empty default.
			extraText = i.getStringExtra("param1");
		}
		initViews();

		shareHelper = new ScreenShareHelper();
		loadShareTargets();
	}

	@Override
	protected Object getPageKey() {
		return getLocalizedString("share_with_friends");
	}

	Handler handler = new ShareTextHandler(this);

	@SuppressLint("InflateParams")
	private void initViews() {
		listView = findViewById(R.id.listview);
		footerView = (LinearLayout) getLayoutInflater().inflate(
				R.layout.horizontal_listview_with_title, null);
		// The inflated root is only a holder: footerView is rebound to its layout_more_apps child,
		// and that child is what the list gets as its footer and what receives clicks.
		footerView = (LinearLayout) footerView
				.findViewById(R.id.layout_more_apps);
		listView.addFooterView(footerView);
		footerView.setOnClickListener(new ShareButtonClickListener(this));
		adapter = new ShareItemAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	public void loadShareTargets() {
		selectedItems.clear();
		shareItems = toShareItems(shareHelper.getShareTargets("image/*"));
		// With two or fewer targets, for example exactly 2, every target goes into the visible
		// list and nothing is left behind the footer, so the footer is removed.
		if (shareItems.size() <= MAX_VISIBLE_TARGETS) {
			listView.removeFooterView(footerView);
		}
		// move the first targets into the visible list, the rest stay behind the footer
		Iterator<ShareItem> iterator = shareItems.iterator();
		int i = 0;
		// Each moved target is removed from shareItems, so with 5 targets 2 go to selectedItems
		// and shareItems keeps the other 3.
		while (iterator.hasNext() && i < MAX_VISIBLE_TARGETS) {
			selectedItems.add(iterator.next());
			iterator.remove();
			i++;
		}
		adapter.notifyDataSetChanged();
		// This thread is quit in onDestroy.
		workerThread = new HandlerThread("_Handler");
		workerThread.start();
	}

	private List<ShareItem> toShareItems(List<ResolveInfo> resolves) {
		List<ShareItem> items = new ArrayList<ShareItem>(resolves.size());
		for (ResolveInfo r : resolves) {
			items.add(new ShareItem(r));
		}
		return items;
	}

	@Override
	protected void onDestroy() {
		if (workerThread != null) {
			workerThread.quit();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is taken as an index into selectedItems.
		String packageName = selectedItems.get(position).getPackageName();
		shareHelper.shareContent(packageName, "image/*", extraText);
		finish();
	}
}
