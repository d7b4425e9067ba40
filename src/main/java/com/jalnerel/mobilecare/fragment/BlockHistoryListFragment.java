/*
 * Shows blocked calls or blocked SMS, chosen by the "param1" argument, as an expandable list where
 * each entry opens a single row of action buttons. Entries come from BlockHistoryDao through
 * refreshData, which replaces mDatas. The inner adapter reads that shared list directly, so every
 * change made to the store is followed by refreshData. Expanding an unread entry marks it read and
 * sends the category's new unread count through SystemMessage. Clearing all or deleting an entry
 * likewise goes to the DAO first and then refreshes. The same category string also picks the text
 * and action shown in each row.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomItemView;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.BlockHistoryDao;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.BlockHistoryEntity;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.ContactQueryUtils;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.SmsUtils;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class BlockHistoryListFragment extends BaseFragment implements
		View.OnClickListener {

	protected Button mClearAllBtn;

	protected ExpandableListView mListView;
	private LinearLayout mLayoutNoBlockHistory;
	private RelativeLayout mLayoutBottom;
	/**
	 * Shared with CustomAdapter, which indexes into it by group position; refreshData swaps in a
	 * new list rather than editing this one.
	 */
	private List<BlockHistoryEntity> mDatas = new ArrayList<BlockHistoryEntity>();
	private CustomAdapter mAdapter;
	private BlockHistoryDao dao = new BlockHistoryDao(
			ApplicationUtil.getAppContext());
	
	// 通话记录还是短信记录
	private String mBlockCategory = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The category is read once here: "call_log" selects call-history behaviour throughout,
		// and any other non-empty value is treated as SMS history; a missing or empty value
		// finishes the host activity.
		mBlockCategory = getArguments().getString("param1");
		Logger.d("-----category:" + mBlockCategory);
		if (mBlockCategory == null || TextUtils.isEmpty(mBlockCategory)) {
			getActivity().finish();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		// Reloading on every resume picks up blocks recorded while the screen was away.
		refreshData();
		super.onResume();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.block_history_main_layout,
				container, false);
		// Only button1 is used, as the clear-all button, so its sibling and the divider are
		// hidden.
		view.findViewById(R.id.middle_line).setVisibility(View.GONE);
		view.findViewById(android.R.id.button2).setVisibility(View.GONE);
		mClearAllBtn = ((Button) view.findViewById(android.R.id.button1));
		mClearAllBtn.setText(R.string.clean);
		mClearAllBtn.setOnClickListener(this);

		mListView = ((ExpandableListView) view.findViewById(R.id.lv_block_history_list));

		mLayoutBottom = view.findViewById(R.id.layout_bottom);
		mLayoutNoBlockHistory = ((LinearLayout) view
				.findViewById(R.id.layout_no_block_history));

		mAdapter = new CustomAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setEmptyView(mLayoutNoBlockHistory);
		mListView.setGroupIndicator(null);
		
		// Hidden until refreshData finds at least one entry, so the clear-all bar does not show
		// over an empty list.
		mLayoutBottom.setVisibility(View.GONE);
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapses every other group so at most one entry is open; with every earlier
				// group collapsed, the flat position of this group equals its group index, which
				// the getItemAtPosition lookup below depends on.
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					if (i != groupPosition && mListView.isGroupExpanded(groupPosition)) {
						mListView.collapseGroup(i);
					}
				}
				BlockHistoryEntity mBlockEntity = (BlockHistoryEntity) mListView.getItemAtPosition(groupPosition);
				// Only unread entries touch the store: the read flag is written, the category's
				// remaining unread count is queried and broadcast under that category's own
				// message, and the list is reloaded so the unread marker disappears.
				if (mBlockEntity.isUnRead()) {
					dao.updateReadState(mBlockEntity);
					int size = dao.queryUnReadSize(mBlockCategory);
					if ("call_log".equals(mBlockCategory)) {
						SystemMessage.getInstance().send(
								SystemMessage.REFRESH_UNREAD_CALLLOG_COUNT,
								"param1", size);
					} else {
						SystemMessage.getInstance().send(
								SystemMessage.REFRESH_UNREAD_SMS_COUNT,
								"param1", size);
					}
					refreshData();
				}
			}
		});
		mListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			
			@Override
			public void onGroupCollapse(int groupPosition) {
				for (int i = 0; i < mAdapter.getGroupCount(); i++) {
					if (i != groupPosition && mListView.isGroupExpanded(groupPosition)) {
						mListView.collapseGroup(i);
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case android.R.id.button1:
			// show delete all dialog
			deleteAllConfirmDialog();
			break;
		}
	}

	public void refreshData() {
		// The adapter reads mDatas on each call, so the new list takes effect once
		// notifyDataSetChanged runs after the assignment.
		mDatas = dao.queryByType(mBlockCategory);

		mAdapter.notifyDataSetChanged();
		
		// With no entries the empty-state layout shows and the bottom bar with the clear button is
		// hidden; otherwise the reverse.
		if (mDatas.isEmpty()) {
			mLayoutNoBlockHistory.setVisibility(View.VISIBLE);
			mLayoutBottom.setVisibility(View.GONE);
		} else {
			mLayoutNoBlockHistory.setVisibility(View.GONE);
			mLayoutBottom.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks before deleting every entry of the current category; the cancel listener does nothing,
	 * so the store is left untouched.
	 */
	private void deleteAllConfirmDialog() {
		// 弹出窗口
		FreeRockDialog mFreeRockDialog = new FreeRockDialog(getActivity());
		mFreeRockDialog.setTitle(R.string.anti_harass_empty_all_calllog_title);
		mFreeRockDialog
				.setMessage(getString(R.string.anti_harass_empty_all_calllog_message));
		mFreeRockDialog.setNegativeButton(getString(R.string.cancel),
				new FreeRockDialog.FreeRockDialogListener() {

					@Override
					public void onClick(Button btn) {

					}
				});
		mFreeRockDialog.setPositiveButton(getString(R.string.clear),
				new FreeRockDialog.FreeRockDialogListener() {
					@Override
					public void onClick(Button btn) {
						// The list is refreshed and the unread count reset to zero only when
						// deleteAll reports success; on failure the screen keeps its current
						// entries.
						boolean success = dao.deleteAll(mBlockCategory);
						if (success) {
							refreshData();
							
							if ("call_log".equals(mBlockCategory)) {
								SystemMessage.getInstance().send(
										SystemMessage.REFRESH_UNREAD_CALLLOG_COUNT,
										"param1", 0);
							} else {
								SystemMessage.getInstance().send(
										SystemMessage.REFRESH_UNREAD_SMS_COUNT,
										"param1", 0);
							}
						}
					}
				});
		mFreeRockDialog.cherry();
		mFreeRockDialog.show();
	}

	/**
	 * Each blocked entry is one group with exactly one child, the child being the row of action
	 * buttons; groups are read straight from mDatas by position.
	 */
	class CustomAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater;

		public CustomAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getGroupCount() {
			return mDatas.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mDatas.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {

			CustomItemView holder = null;
			// Row views are recycled; the holder kept in the view's tag saves repeated lookups of
			// the icon, title and description.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.block_history_item_default_adapter, null);
				holder = new CustomItemView();
				holder.mIcon = (ImageView) convertView
						.findViewById(R.id.contact_icon_img);
				holder.mTitle = (TextView) convertView
						.findViewById(R.id.text_name);
				holder.mDesc = (TextView) convertView
						.findViewById(R.id.text_desc);
				convertView.setTag(holder);
			} else {
				holder = (CustomItemView) convertView.getTag();
			}
			BlockHistoryEntity entity = mDatas.get(groupPosition);
			convertView.findViewById(R.id.block_history_layout);
			
			// do not show the detail of long text  
			if (isExpanded) {
				holder.mDesc.setSingleLine(false); 
			} else {
				holder.mDesc.setSingleLine(true); 
			}
			
			ImageView unreadImg = convertView.findViewById(R.id.image_read_type_img);
			// INVISIBLE rather than GONE keeps the marker's space, so rows line up whether or not
			// it shows.
			if (entity.isUnRead()) {
				unreadImg.setVisibility(View.VISIBLE);
			} else {
				unreadImg.setVisibility(View.INVISIBLE);
			}
			
			ImageView blockTypeImg = convertView.findViewById(R.id.right_block_type_img);
			// AUTO_BLOCK gets the intelligence icon; every other type gets the blacklist icon.
			if (BlockHistoryEntity.AUTO_BLOCK == entity.getType()) {
				blockTypeImg.setImageResource(R.drawable.intelligence_intercept);
			} else {
				blockTypeImg.setImageResource(R.drawable.blacklist_intercept);
			}
			
			String number = entity.getPhoneNumber();
			// The contact lookup runs on every bind, even when the entity already carries a name.
			// The title uses the stored name first, then this lookup, then the formatted number;
			// an entry with no stored name and no matching contact shows only its formatted phone
			// number.
			String displayName = ContactQueryUtils.getContactName(
					ApplicationUtil.getAppContext(), number);

			// 显示姓名
			if (!TextUtils.isEmpty(entity.getDisplayName())) {
				holder.mTitle.setText(entity.getDisplayName());
			} else if (displayName != null && !TextUtils.isEmpty(displayName)) {
				holder.mTitle.setText(displayName);
			} else {
				holder.mTitle.setText(StrUtil.formatPhone(entity
						.getPhoneNumber()));
			}

			// Calls show only the block time; SMS entries put the time in brackets before the
			// body, so a message "Hi" shows as "[MM-dd HH:mm:ss] Hi" with the real month, day and
			// time filled in.
			String blockDate = DateUtil
					.formatDate(entity.getDate(), "MM-dd HH:mm:ss");
			
			// 显示描述
			if ("call_log".equals(mBlockCategory)) {
				// 通话记录
				holder.mDesc.setText(blockDate);
			} else {
				// 短信记录
				holder.mDesc.setText("[" + blockDate + "] " + entity.getMsgBody());
			}
			
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.block_oper_history_layout, null);
			}

			// The entity and group position are captured by the listeners below; new listeners are
			// set on every bind, so a recycled child row never acts on an entry it showed earlier.
			final BlockHistoryEntity entity = mDatas.get(groupPosition);

			Button btn1 = convertView.findViewById(android.R.id.button1);
			Button btn2 = convertView.findViewById(android.R.id.button2);
			
			if ("call_log".equals(mBlockCategory)) {
				// 通话记录
				btn1.setText(getString(R.string.call_back_str));
				btn2.setText(getString(R.string.delete));
			} else {
				// 短信记录
				btn1.setText(getString(R.string.restore_str));
				btn2.setText(getString(R.string.delete));
			}
			
			btn1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("call_log".equals(mBlockCategory)) {
						// For calls, button1 opens the dialer with the blocked number and leaves
						// the entry in place.
						IntentUtils.toCallDial(entity.getPhoneNumber());
					} else {
						// Restoring writes the message into the SMS store first and only then
						// removes it from the block history, collapses the group and reloads.
						SmsUtils.insertSms(entity.getPhoneNumber(), entity.getMsgBody());
						dao.delete(entity);
						mListView.collapseGroup(groupPosition);
						
						refreshData();
					}
				}
			});

			btn2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dao.delete(entity);
					// Collapsing before reloading keeps the expanded state, tied to this position,
					// from passing to whichever entry moves into it once this one is gone.
					mListView.collapseGroup(groupPosition);
					
					refreshData();
				}
			});

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
