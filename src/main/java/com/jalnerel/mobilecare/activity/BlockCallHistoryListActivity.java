/*
 * Lists blocked-call records from BlockCallHistoryDao, reusing the blacklist layout and reloading
 * on every resume. Removing one record (a row tap) and clearing all of them (the right button,
 * shown as a delete icon) both go through the same confirmation dialog. Its OK button sends a
 * message with what -1 and a position in arg1 to the Handler it was given. deleteHandler drops the
 * record at arg1; clearHandler ignores arg1 and wipes both the table and the list.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.BlockCallHistoryDao;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.MessageDialog.DialogButtonListener;
import com.jalnerel.mobilecare.model.BlockCallHistory;

import java.util.ArrayList;
import java.util.List;

public class BlockCallHistoryListActivity extends BaseTopBarActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView;
	BlockCallHistoryAdapter adapter;
	List<BlockCallHistory> histories = new ArrayList<BlockCallHistory>();

	BlockCallHistoryDao dao = new BlockCallHistoryDao(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.black_list_layout);
		listView = findViewById(R.id.view_listView);
		adapter = new BlockCallHistoryAdapter(this, this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		rightButton.setImageResource(R.drawable.topbar_icon_del_selector);
	}

	@Override
	protected void onRightButtonClick() {
		// The clear dialog only appears when at least one record is loaded.
		if (histories.size() > 0) {
			// 清理记录
			showDeleteDialog(clearHandler, -1);
		}
	}

	@Override
	protected int getTitleRes() {
		return R.string.block_call_history;
	}

	@Override
	protected void onResume() {
		refreshList();
		super.onResume();
	}

	public void refreshList() {
		histories = dao.queryAll();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 删除
		showDeleteDialog(deleteHandler, position);
	}

	/**
	 * 显示删除提醒对话框
	 */
	public void showDeleteDialog(final Handler handler, final int position) {
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setTipText(R.string.delete_block_log_dialog_tip);

		dialog.setOkButton(getString(R.string.ok), new DialogButtonListener() {

			@Override
			public void onButtonClick(Button button) {

				Message message = new Message();
				message.what = -1;
				// For a row tap on the third row, for example, arg1 is 2; for clear-all it is -1
				// and goes unused.
				message.arg1 = position;
				handler.sendMessage(message);
			}
		});

		dialog.setCancelButton(getString(R.string.cancel), null);

		dialog.show();
	}

	/**
	 * Both handlers are created with the activity on the main thread, so their work runs there
	 * after the OK click returns and can update the adapter directly.
	 */
	Handler clearHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				dao.deleteAll();
				histories.clear();
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	Handler deleteHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				int position = msg.arg1;
				// The lookup is by index into the current list, so the list must not change
				// between the tap and the OK click.
				BlockCallHistory history = histories.get(position);
				dao.delete(history);
				histories.remove(history);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}

		};
	};

}
