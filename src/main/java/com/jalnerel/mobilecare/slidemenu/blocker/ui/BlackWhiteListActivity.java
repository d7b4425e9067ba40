/*
 * Shows one blocking list, black or white, chosen by the "param1" intent extra and loaded through
 * BlackWhiteListDao. The add button opens a bottom menu dialog that starts one of four add pages
 * for result. In onActivityResult each returned entry is given this page's list type and inserted,
 * and the list reloads. Edit mode is shared state: editMode drives the bar swap and the row
 * checkboxes, each item's choice flag records its selection, and selectAllBox mirrors whether
 * every item is chosen. Delete first snapshots the chosen items and then asks for confirmation.
 */
package com.jalnerel.mobilecare.slidemenu.blocker.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomDialog;
import com.jalnerel.mobilecare.framework.customview.ItemViewHolder;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.EventTracker;
import com.jalnerel.mobilecare.slidemenu.blocker.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.slidemenu.blocker.model.BlackWhiteList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class BlackWhiteListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private CustomDialog menuDialog;
	private ViewGroup menuDialogView;

	/**
	 * Built in the constructor, so it receives this activity before onCreate has run.
	 */
	private BlackWhiteListDao blackWhiteDao;

	/**
	 * -1 means no type was passed; onCreate finishes the page while it stays negative.
	 */
	private int listType = -1;
	/**
	 * Replaced on each refreshList, and the adapter reads this field directly, so rows always
	 * reflect the latest query.
	 */
	private List<BlackWhiteList> items = new ArrayList<BlackWhiteList>();
	private ListView listView;
	private RelativeLayout emptyLayout;
	private Button editButton;
	private View normalBar;
	private View editBar;
	private BlackWhiteListAdapter adapter;
	/**
	 * Snapshot of chosen items made by collectSelected just before the delete confirmation;
	 * deleteSelected iterates it.
	 */
	private ArrayList<BlackWhiteList> selectedItems;
	CheckBox selectAllBox;
    /**
     * Gates the add menu: onResume sets it to true, and a permission result with request code 4
     * sets it to false if any permission was denied.
     */
    private boolean canShowDialog = false;

	private boolean editMode = false;
	/**
	 * Shared by all four add pages; onActivityResult compares against the literal 200, so the two
	 * must stay equal.
	 */
	public final int requestCode = 200;
	
	public BlackWhiteListActivity(){
		blackWhiteDao = new BlackWhiteListDao(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventTracker.track("anti_harass_common_view");
		setBodyLayout(R.layout.activity_black_white_list);

		listType = getIntent().getIntExtra("param1", -1);
		if (listType < 0) {
			finish();
			return;
		}

		initViews();
		// initViews must come first because refreshList touches listView, emptyLayout and
		// editButton.
		refreshList();
	}

	/**
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		normalBar = findViewById(R.id.normal_bar);
		normalBar.setVisibility(View.VISIBLE);
		Button addButton = (Button) findClickableView(R.id.left_button);
		addButton.setText(getLocalizedString("add"));
		
		listView = (ListView) findViewById(R.id.list_view);
		listView.setDividerHeight(0);
		emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
		TextView emptyTipText = (TextView) findViewById(R.id.empty_tip);

		editButton = (Button) findClickableView(R.id.right_button);
		editButton.setText(getLocalizedString("edit"));

		editBar = findViewById(R.id.edit_bar);
		editBar.setVisibility(View.GONE);
		Button deleteButton = (Button) findClickableChild(editBar, R.id.delete_button);
		deleteButton.setText(getLocalizedString("delete"));
		Button cancelButton = (Button) findClickableChild(editBar, R.id.cancel_button);
		cancelButton.setText(getLocalizedString("cancel"));
		
		selectAllBox = (CheckBox) findClickableChild(editBar, R.id.select_all);
		selectAllBox.setChecked(false);

		// Type 1 gets the black-list title and empty text; any other non-negative type gets the
		// white-list wording.
		if (listType == 1) {
			titleView
					.setText(getLocalizedString("anti_harass_black_list"));
			emptyTipText.setText(getLocalizedString("anti_harass_no_black_list"));
		} else {
			titleView
					.setText(getLocalizedString("anti_harass_white_list"));
			emptyTipText.setText(getLocalizedString("anti_harass_no_white_list"));
		}

		listView.setOnItemClickListener(this);
		// Built up front; viewOnClick rebuilds it if the dialog or its content view is missing.
		initMenuDialog();
	}

	private void refreshList() {
		items = blackWhiteDao.queryByType(listType);

		// An empty result hides the list, shows the empty tip and disables edit, returning before
		// any adapter is attached.
		if (items.isEmpty()) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			editButton.setEnabled(false);
			return;
		}

		editButton.setEnabled(true);
		listView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);

		// One adapter is kept for the page's life, and notifyDataSetChanged makes it redraw from
		// the newly queried items.
		if (adapter == null) {
			adapter = new BlackWhiteListAdapter(this);
		}
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void viewOnClick(View v) {
		super.viewOnClick(v);

		Intent intent = new Intent();

		int id = v.getId();

		// 添加
		if (id == R.id.left_button) {
			if (isClickBlocked()) return;
			if (menuDialog == null || menuDialogView == null) {
				initMenuDialog();
			}

			// Gives the menu content its enter animation before the dialog is shown.
			menuDialogView.setAnimation(AnimationUtils.loadAnimation(
					AppContext.get(), R.anim.menu_enter));
			if(canShowDialog) {
				menuDialog.show();
			}
		}
		// 编辑
		else if (id == R.id.right_button) {
			// Edit mode cannot be entered while the list is empty.
			if (items.isEmpty())return;
			editMode = true;
			updateEditMode();
		}
		// 删除
		else if (id == R.id.delete_button) {
			if (isClickBlocked()) return;
			// The snapshot is taken before the dialog opens, and delete does nothing when no item
			// is chosen.
			collectSelected();
			if (!selectedItems.isEmpty()) {
				showDeleteConfirm();
			}
		}
		// 取消
		else if (id == R.id.cancel_button) {
			editMode = false;
			updateEditMode();
			// Cancelling reloads from the DAO after leaving edit mode.
			refreshList();
		}
		else if (id == R.id.select_all) {
			// Copies the box's current checked state onto every item, then redraws so the row
			// checkboxes follow.
			if (selectAllBox.isChecked()) {
				for (BlackWhiteList item : items) {
					item.setChoice(true);
				}
			} else {
				for (BlackWhiteList item : items) {
					item.setChoice(false);
				}
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		// 从联系人导入
		else if (id == R.id.add_from_contacts) {
			menuDialog.dismiss();
			intent.setClass(this, ImportFromContacts.class);
			startActivityForResult(intent, requestCode);
			dismissMenuDialog();
		}
		// 从通话记录导入
		else if (id == R.id.add_from_call_log) {
			menuDialog.dismiss();
			intent.setClass(this, ImportFromCallRecords.class);
			startActivityForResult(intent, requestCode);
			dismissMenuDialog();
		}
		// 从短信记录导入
		else if (id == R.id.add_from_sms_log) {
			menuDialog.dismiss();
			intent.setClass(this, ImportFromSmsRecords.class);
			startActivityForResult(intent, requestCode);
			dismissMenuDialog();
		}
		// 手动输入
		else if (id == R.id.add_manually) {
			menuDialog.dismiss();
			intent.setClass(this, AddManuallyActivity.class);
			startActivityForResult(intent, requestCode);
			dismissMenuDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View convertView, int position,
			long arg3) {
		// Row taps only toggle selection in edit mode; otherwise they are ignored.
		if (!editMode){
			return;
		}
		
		BlackWhiteList item = items.get(position);
		
		if (convertView != null) {
			// The view holder stored as the tag in getView gives access to the row's checkbox; a
			// missing or disabled checkbox leaves the selection unchanged.
			ItemViewHolder viewHolder = (ItemViewHolder) convertView.getTag();
			
			if (viewHolder != null) {
				CheckBox toggle = viewHolder.toggle;
				if (toggle == null || !toggle.isEnabled()) {
					return;
				} else {
					toggle.setChecked(!toggle.isChecked());
					item.setChoice(toggle.isChecked());
					updateSelectAll();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes the add menu first, then leaves edit mode; only when neither applies
			// does the default handling run.
			if (menuDialog != null && menuDialog.isShowing()) {
				menuDialog.dismiss();
				return true;
			}
			if (editMode) {
				editMode = false;
				updateEditMode();
				refreshList();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Entries are inserted only for RESULT_OK on request 200, but the list reloads after every
		// result.
		if (resultCode == RESULT_OK) {
			if (requestCode == 200) {
				HashSet<BlackWhiteList> lists = (HashSet<BlackWhiteList>) data
						.getSerializableExtra(ImportNumberBase.EXTRA_NUMBERS);
				boolean needUpdate = false;

				Iterator<BlackWhiteList> iterator = lists.iterator();
				BlackWhiteList list;

				while (iterator.hasNext()) {
					list = iterator.next();
					// Entries come back without a list type, so each is stamped with this page's
					// type before insert.
					list.setType(listType);
					boolean isSaved = blackWhiteDao.insert(list);

					// needUpdate becomes true once any insert returns true, so the cache refresh
					// runs at most once, and only after all inserts.
					if (isSaved && !needUpdate) {
						needUpdate = true;
					}
				}

				if (needUpdate) {
					blackWhiteDao.refreshCache(listType);
				}

			}
		}

		refreshList();
		super.onActivityResult(requestCode, resultCode, data);
	}

	class BlackWhiteListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public BlackWhiteListAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ItemViewHolder viewHolder = null;

			// Inflates and caches the row's views only for a new row; recycled rows reuse the
			// holder from their tag.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.item_black_white_list, parent,
						false);
				viewHolder = new ItemViewHolder();
				viewHolder.titleText = (TextView) convertView
						.findViewById(R.id.phone_number);
				viewHolder.subtitleText = (TextView) convertView
						.findViewById(R.id.contact_name);
				viewHolder.toggle = (CheckBox) convertView
						.findViewById(android.R.id.toggle);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ItemViewHolder) convertView.getTag();
			}

			final BlackWhiteList item = items.get(position);

			viewHolder.titleText.setText(item.getPhoneNumber());

			if (!TextUtils.isEmpty(item.getContactName())) {
				viewHolder.subtitleText.setVisibility(View.VISIBLE);
				viewHolder.subtitleText.setText(item.getContactName());
			} else {
				viewHolder.subtitleText.setVisibility(View.GONE);
			}

			// The checkbox shows only in edit mode, but its checked state is always rebound from
			// the item so recycled rows never carry another item's state.
			if (!editMode) {
				viewHolder.toggle.setVisibility(View.GONE);
			} else {
				viewHolder.toggle.setVisibility(View.VISIBLE);
			}
			
			viewHolder.toggle.setChecked(item.isChoice());

			// Set again on every bind so a recycled row's checkbox updates the item now at this
			// position.
			viewHolder.toggle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					item.setChoice(!item.isChoice());
					updateSelectAll();
				}
			});
			return convertView;
		}

	}

	private void showDeleteConfirm() {
		CustomDialog dialog = new CustomDialog(this);
		dialog.setTitleText(getLocalizedString("delete"));
		dialog.setMessage(getLocalizedString("delete_block_log_dialog_tip"));
		dialog.setPositiveButton(getLocalizedString("delete"),
				new CustomDialog.OnButtonClickListener() {
					@Override
					public void onClick(Button v) {
						deleteSelected();
					}
				});
		dialog.setNegativeButton(getLocalizedString("cancel"),
				new CustomDialog.OnButtonClickListener() {
					@Override
					public void onClick(Button v) {
					}
				});
		dialog.build();
		dialog.show();
	}

	private void deleteSelected() {
		// Only snapshot items still chosen are deleted, so a row unchecked while the dialog was
		// open is kept.
		for (BlackWhiteList item : selectedItems) {
			if (item.isChoice()){
				blackWhiteDao.delete(item);
			}
		}
		// The cache refresh runs even if no delete took place, then edit mode ends and the list
		// reloads.
		blackWhiteDao.refreshCache(listType);
		
		editMode = false;
		updateEditMode();
		refreshList();
	}

	public void updateEditMode() {
		if (editMode) {
			editBar.setVisibility(View.VISIBLE);
			// Entering edit mode clears the select-all box but leaves the items' choice flags as
			// they are.
			selectAllBox.setChecked(false);
			normalBar.setVisibility(View.GONE);
		} else {
			editBar.setVisibility(View.GONE);
			normalBar.setVisibility(View.VISIBLE);
		}
		
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void collectSelected() {
		// Rebuilt on each call, so an earlier snapshot is discarded.
		selectedItems = new ArrayList<BlackWhiteList>();
		for (BlackWhiteList item : items) {
			if (item.isChoice()) {
				selectedItems.add(item);
			}
		}
	}
	
	
	/**
	 * Counts chosen items from the start and stops at the first unchosen one, so the count equals
	 * the size only when all are chosen. Example: three items with the second unchosen give 1, not
	 * 3, and the box is unchecked. An empty list leaves the box untouched.
	 */
	private void updateSelectAll(){
		if (items.size() <= 0) {
			return;
		}
		int selectedCallNum = 0;
		for (BlackWhiteList aCallLog : items) {
			if (aCallLog.isChoice()) {
				selectedCallNum++;
			} else {
				break;
			}
		}
		if (selectedCallNum == items.size()) {
			selectAllBox.setChecked(true);
		} else {
			selectAllBox.setChecked(false);
		}
	}
	
	@Override
	@TargetApi(23)
	public boolean onPermissionsResult(int code, String[] permissions, int requestCode, boolean[] grantResult) {
		// Applies only to request code 4; a single false entry turns off the add menu.
		if (grantResult != null && grantResult.length > 0 && requestCode == 4) {
			boolean isAllPermissionGranted = true;
			for(boolean permissionFlag : grantResult) {
				if (!permissionFlag) {
					isAllPermissionGranted = false;
					break;
				}
			}
			canShowDialog = isAllPermissionGranted ? true : false;
		}
		return super.onPermissionsResult(code, permissions, requestCode, grantResult);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume re-enables the add menu.
		canShowDialog =true;
	}

	private void dismissMenuDialog() {
		if (menuDialog != null && menuDialog.isShowing())
			menuDialog.dismiss();
	}

	/**
	 * Builds the bottom add menu with four rows that share one row layout, each with a title, a
	 * hidden summary and an arrow. viewOnClick has a branch for each row id. If the dialog has no
	 * content view, this returns early and leaves menuDialogView null, so the next add tap builds
	 * the dialog again.
	 */
	private void initMenuDialog() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		menuDialog = new CustomDialog(this,
				R.layout.dialog_add_number_menu, params);
		menuDialogView = (ViewGroup) menuDialog.getContentView();
		if (menuDialogView == null)
			return;
		// A tap outside the menu closes it.
		menuDialog.setCanceledOnTouchOutside(true);

		Window dialogWindow = menuDialog.getWindow();
		if (dialogWindow != null) {
			// Pinned to the bottom on a transparent window so only the menu's own layout shows.
			dialogWindow.setGravity(Gravity.BOTTOM);// 底部显示;
			dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		}

		View addFromContactsItem = menuDialogView
				.findViewById(R.id.add_from_contacts);
		addFromContactsItem.setOnClickListener(clickListener);

		TextView titleText = (TextView) addFromContactsItem
				.findViewById(R.id.item_title);
		titleText.setText(getLocalizedString("add_number_from_contacts_str"));

		TextView summaryText = (TextView) addFromContactsItem
				.findViewById(R.id.item_summary);
		summaryText.setVisibility(View.GONE);

		ImageView addFromContactsAddItemArrow = (ImageView) addFromContactsItem
				.findViewById(R.id.item_arrow);
		addFromContactsAddItemArrow.setVisibility(View.VISIBLE);
		addFromContactsAddItemArrow.setImageResource(R.mipmap.arrow);

		View addFromCallLogItem = menuDialogView
				.findViewById(R.id.add_from_call_log);
		addFromCallLogItem.setOnClickListener(clickListener);

		titleText = (TextView) addFromCallLogItem
				.findViewById(R.id.item_title);
		titleText.setText(getLocalizedString("add_number_from_call_log_str"));
		summaryText = (TextView) addFromCallLogItem
				.findViewById(R.id.item_summary);
		summaryText.setVisibility(View.GONE);
		addFromContactsAddItemArrow = (ImageView) addFromCallLogItem
				.findViewById(R.id.item_arrow);
		addFromContactsAddItemArrow.setVisibility(View.VISIBLE);
		addFromContactsAddItemArrow.setImageResource(R.mipmap.arrow);

		View addFromSmsLogItem = menuDialogView
				.findViewById(R.id.add_from_sms_log);
		addFromSmsLogItem.setOnClickListener(clickListener);

		titleText = (TextView) addFromSmsLogItem
				.findViewById(R.id.item_title);
		titleText.setText(getLocalizedString("add_number_from_sms_log_str"));

		summaryText = (TextView) addFromSmsLogItem
				.findViewById(R.id.item_summary);
		summaryText.setVisibility(View.GONE);

		addFromContactsAddItemArrow = (ImageView) addFromSmsLogItem
				.findViewById(R.id.item_arrow);
		addFromContactsAddItemArrow.setVisibility(View.VISIBLE);
		addFromContactsAddItemArrow.setImageResource(R.mipmap.arrow);

		View manuallyAddItem = menuDialogView
				.findViewById(R.id.add_manually);
		manuallyAddItem.setOnClickListener(clickListener);

		titleText = (TextView) manuallyAddItem
				.findViewById(R.id.item_title);
		titleText.setText(getLocalizedString("manually_add_str"));
		summaryText = (TextView) manuallyAddItem
				.findViewById(R.id.item_summary);
		summaryText.setVisibility(View.GONE);

		addFromContactsAddItemArrow = (ImageView) manuallyAddItem
				.findViewById(R.id.item_arrow);
		addFromContactsAddItemArrow.setVisibility(View.VISIBLE);
		addFromContactsAddItemArrow.setImageResource(R.mipmap.arrow);
	}
}
