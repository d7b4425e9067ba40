/*
 * Shows the detailed junk items found by a scan, titled from the intent's "param1" extra. A
 * handler drives the screen: the start code shows the loading indicator and hides the list, and
 * the done code shows the list, replaces items with the list carried in the message and enables
 * the select-all box. The scan is started as a JunkScanTask at the end of onCreate.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.model.ScanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 扫描出垃圾详细的条目页面.
 */
public class JunkFileDetailActivity extends BaseTopBarActivity {

	ListView listView;
	LoadingIndicator progressHelper;
	LayoutInflater inflater;
	String extraText;
	CheckBox selectAllBox;
	/**
	 * Message codes for the handler below: 2 marks the scan starting, 3 marks it done.
	 */
	private final int startMessage = 2;
	private final int doneMessage = 3;

	// 页面标题
	private String title;
	ArrayList<ScanItem> items = new ArrayList<ScanItem>();
	/**
	 * The adapter is built at field time with this activity, and onCreate attaches it to the list
	 * before the scan starts.
	 */
	JunkFileAdapter adapter = new JunkFileAdapter(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.junk_file_detail_layout);

		// 获取页面的标题
		Intent intent = getIntent();
		// Kept until onStart, which puts it in the title view.
		this.title = intent.getStringExtra("param1");
		this.extraText = intent.getStringExtra("param2");
		inflater = LayoutInflater.from(this);

		selectAllBox = findViewById(R.id.select_all_btn);
		selectAllBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Hidden and disabled at start; the done message enables it again.
		selectAllBox.setVisibility(View.GONE);
		selectAllBox.setEnabled(false);

		progressHelper = new LoadingIndicator(this);
		listView = findViewById(R.id.scan_result_junk_file_listView);
		listView.setAdapter(adapter);

		JunkScanTask task = new JunkScanTask(this);
		task.start();
	}

	/**
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// 设置标题
		titleView.setText(title);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case startMessage:
				progressHelper.show();
				listView.setVisibility(View.GONE);
				break;
			// The message object is the result list; when it is null, items is still cleared, so
			// the list shows empty rather than stale entries.
			case doneMessage:
				List<ScanItem> data = null;
				if (msg.obj != null) {
					data = (List<ScanItem>) msg.obj;
				}
				progressHelper.hide();
				listView.setVisibility(View.VISIBLE);
				items.clear();
				if (data != null) {
					items.addAll(data);
				}
				adapter.notifyDataSetChanged();
				selectAllBox.setEnabled(true);

				break;
			}
		}
	};

}
