/*
 * Shows the stored phone-number entries of one block type, taken from the int extra "param1", as a
 * checkable list; the user can delete the marked entries after a confirm dialog or open
 * AddBlockItemActivity to add new ones. refreshView reloads mDatas from the dao and switches
 * between the list and an empty-state layout. updateSelect rebuilds mRemoveLists from each entry's
 * choice flag and enables the delete button only when something is marked. Selection lives on the
 * model objects, so the row click and the checkbox click both set it and then call updateSelect.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.CustomItemView;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.BlackWhiteListDao;
import com.jalnerel.mobilecare.model.BlackWhiteList;

import java.util.ArrayList;
import java.util.List;

public class BlackWhiteListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private List<BlackWhiteList> mDatas = new ArrayList<BlackWhiteList>(); 
	private ListView mListView;
	private CustomAdapter mAdapter;
	
	private BlackWhiteListDao dao = new BlackWhiteListDao(BlackWhiteListActivity.this);
	/**
	 * Stays -1 when the extra is missing, and onCreate then finishes.
	 */
	private int mBlockType = -1;
	
	private Button mDelBtn,mAddBtn;
	
	private RelativeLayout mNoContentLayout;
	private TextView mNoContentTextView;
	
	/**
	 * Snapshot of the entries marked at the last updateSelect call; delAllSelect deletes from it.
	 */
	private ArrayList<BlackWhiteList> mRemoveLists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopBarContentView(R.layout.anti_harass_common_view);
		
		mBlockType = getIntent().getIntExtra("param1", -1);
		// Without a valid type there is nothing to query, so the activity closes before any view
		// is set up.
		if(mBlockType < 0) {
			finish();
			return;
		}
		
		initViews();
		
		// Created after initViews and before refreshView, so the first load can attach it to the
		// list.
		mAdapter = new CustomAdapter(BlackWhiteListActivity.this);
		
		refreshView();
	}
	
	private void initViews() {
		mAddBtn = (Button) findViewById(android.R.id.button1);
		mAddBtn.setText(R.string.add);
		
		mListView = findViewById(R.id.lv_black_white_list);
		
		mNoContentLayout = findViewById(R.id.layout_no_content);
		mNoContentTextView = findViewById(R.id.text_no_content);
		mAddBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				forwardAddNumber();
			}
		});
		
		mDelBtn = findViewById(android.R.id.button2);
		mDelBtn.setText(R.string.delete);
		mDelBtn.setVisibility(View.VISIBLE);
		mDelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteConfirmDialog();
			}
		});

		
		// Any type other than BLACK_LIST gets the white-list texts.
		if(mBlockType == BlackWhiteList.BLACK_LIST) {
			mTopBarTitleView.setText(R.string.anti_harass_black_list);
			mNoContentTextView.setText(R.string.anti_harass_no_black_list);
		}else {
			mTopBarTitleView.setText(R.string.anti_harass_white_list);
			mNoContentTextView.setText(R.string.anti_harass_no_white_list);
		}
		
		mListView.setOnItemClickListener(BlackWhiteListActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void refreshView(){
		// The adapter reads this field directly, so replacing it here is what makes the adapter
		// show the new rows.
		mDatas = dao.queryByType(mBlockType);
		
		// Returns before updateSelect, so the delete button is disabled here and mRemoveLists
		// keeps its previous contents.
		if(mDatas.isEmpty()) {
			mDelBtn.setEnabled(false);
			mListView.setVisibility(View.GONE);
			mNoContentLayout.setVisibility(View.VISIBLE);
			return;
		}
		mListView.setVisibility(View.VISIBLE);
		mNoContentLayout.setVisibility(View.GONE);
		
		mListView.setAdapter(mAdapter);
		
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		
		updateSelect();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The position indexes mDatas because the adapter is backed by that same list.
		BlackWhiteList mEntity = mDatas.get(position);
		
		if(view == null || (CustomItemView)view.getTag() == null) {
			return;
		}
		
		// The holder was stored as the row's tag in getView.
		CheckBox mCheckBox = ((CustomItemView)view.getTag()).mCheckBox;
		if(mCheckBox == null || !mCheckBox.isEnabled()) {
			return;
		}
		mCheckBox.setChecked(!mCheckBox.isChecked());
		// Copying the new checkbox state into the entity keeps the model as the source that
		// getView rebinds from.
		mEntity.setChoice(mCheckBox.isChecked());
		updateSelect();
	}
	
	/**
	 * onActivityResult reloads the list only for this code and only when the result is RESULT_OK.
	 */
	public final  int REQUEST_CODE = 200;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK)
			if(requestCode == REQUEST_CODE) {
				refreshView();
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void deleteConfirmDialog() {
		FreeRockDialog mDialog = new FreeRockDialog(BlackWhiteListActivity.this);
		mDialog.setTitle(R.string.delete);
		mDialog.setMessage(R.string.delete_block_log_dialog_tip);
		mDialog.setPositiveButton(getString(R.string.delete),
				new FreeRockDialog.FreeRockDialogListener() {

					@Override
					public void onClick(Button btn) {
						delAllSelect();
					}
				});
		mDialog.setNegativeButton(getString(R.string.cancel),
				new FreeRockDialog.FreeRockDialogListener() {
					@Override
					public void onClick(Button btn) {
					}
				});
		mDialog.cherry();
		mDialog.show();
	}
	
	private void delAllSelect() {
		// The entries come from the last snapshot, but each choice flag is checked again before
		// that entry is deleted.
		for(BlackWhiteList entity : mRemoveLists) {
			if(entity.isChoice())
				dao.delete(entity);
		}
		// Reloading from the dao drops the deleted rows and recomputes the delete button state.
		refreshView();
	}
	
	public void updateSelect() {
		// A new list is built on each call, so entries that are no longer marked fall out of it.
		mRemoveLists = new ArrayList<BlackWhiteList>();
		for(BlackWhiteList entity : mDatas) {
			if(entity.isChoice()) {
				mRemoveLists.add(entity);
			}
		}
		
		if(mRemoveLists.isEmpty()){
			mDelBtn.setEnabled(false);
		}else {
			mDelBtn.setEnabled(true);
		}
	}
	
	class CustomAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mCtx;
		
		public CustomAdapter(Context context) {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mCtx = context;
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
			
			// Rows are recycled, and a new view and holder are built only when there is none to
			// reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(mCtx).inflate(R.layout.anti_harass_black_white_list_adapter, null);
				holder = new CustomItemView();
				holder.mTitle = (TextView) convertView.findViewById(R.id.text_name);
				holder.mDesc = (TextView) convertView.findViewById(R.id.text_desc);
				holder.mCheckBox = convertView.findViewById(android.R.id.toggle);
				
				convertView.setTag(holder);
			} else {
				holder = (CustomItemView) convertView.getTag();
			}
			
			final BlackWhiteList entity = mDatas.get(position);
			
			holder.mTitle.setText(entity.getPhoneNumber());
			if(!TextUtils.isEmpty(entity.getContactName())) {
				holder.mDesc.setText(entity.getContactName());
			}else {
				holder.mDesc.setText("");
			}
			// Set from the model each time, since a reused view may still show another row's check
			// state.
			holder.mCheckBox.setChecked(entity.isChoice());
			// Each bind installs a new listener bound to this position's entity, replacing the one
			// left on a recycled view.
			holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					entity.setChoice(!entity.isChoice());
					updateSelect();
				}
			});
			return convertView;
		}
	}
	
	public void forwardAddNumber() {
		Intent intent = new Intent();
		intent.setClass(BlackWhiteListActivity.this, AddBlockItemActivity.class);
		// Passes the current type so the added entry is stored under the list being shown.
		intent.putExtra("block_type", mBlockType);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
  }
