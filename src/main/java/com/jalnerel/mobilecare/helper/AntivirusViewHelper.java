/*
 * Shows a drop-down offering two scan modes, fast then deep, marks the current mode with a check
 * box and reports the choice to a CheckItemClickListener. initValue sets the mode that getView
 * marks, and selectClickView builds the window once and shows it. A click on a row or on a check
 * box updates mScanModel, flips the two boxes and notifies the listener. The adapter, the click
 * handlers and the window share mCheckList, mScanModel and mInflater. The listener must be
 * registered with addCheckItem before any click, since it is called without a null check.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockDropDownWindow;

import java.util.ArrayList;
import java.util.List;

public class AntivirusViewHelper implements FreeRockDropDownWindow.ItemClickListener{

	private FreeRockDropDownWindow mQuickAction = null;
	private CheckItemClickListener mCheckItemClickListener;
	private CheckBox mCheckBox;
	private ViewGroup mView;
	private Activity mActivity;
	/** 扫描模式 */
	private int mScanModel;
	private String[] strs;
	private CheckApdater mCheckApdater;
	/**
	 * Holds the check boxes in the order getView created them; the handlers read indexes 0 and 1
	 * as fast and deep.
	 */
	private List<CheckBox> mCheckList;

	public AntivirusViewHelper(Activity mActivity, ViewGroup mView) {
		this.mView = mView;
		this.mActivity = mActivity;
		strs = new String[] { mActivity.getString(R.string.virus_fast_scan),
				mActivity.getString(R.string.virus_deep_scan) };
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void initValue(int mScanModel) {
		this.mScanModel = mScanModel;
	};

	public void selectClickView() {
		// Cleared on each show so that this showing's boxes start at index 0. The list and adapter
		// are created only along with a new window, that is, on first use or after clean.
		if (mCheckList != null) {
			mCheckList.clear();
		}
		if (mQuickAction == null) {
			mCheckList = new ArrayList<CheckBox>();
			mCheckApdater = new CheckApdater();
			mQuickAction = new FreeRockDropDownWindow(mView, this,
					mCheckApdater);
		}
		mQuickAction.autoDismiss(true);
		mQuickAction.show();

	}

	public void clean() {
		if (mQuickAction != null) {
			// Dropping the window makes the next selectClickView build a new one with a fresh
			// adapter and list.
			mQuickAction.dismiss();
			mQuickAction = null;
		}
	}

	public void addCheckItem(CheckItemClickListener mCheckItemClickListener) {
		this.mCheckItemClickListener = mCheckItemClickListener;
	}

	class ViewHolder {
		TextView mItemName;
		ImageView mCheckView;
	}

	class CheckApdater extends BaseAdapter {

		@Override
		public int getCount() {
			return strs.length;
		}

		@Override
		public Object getItem(int position) {
			return strs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = mInflater.inflate(
					R.layout.antivirus_scan_select_layout, null);
			TextView mItemName = (TextView) view
					.findViewById(R.id.view_textView1);
			// The box's id is replaced by its position, so OnCheckClickListener can tell the
			// chosen mode from v.getId().
			mCheckBox = view.findViewById(R.id.view_check1);
			// 保存位置信息
			mCheckBox.setId(position);
			mCheckBox.setOnClickListener(new OnCheckClickListener());
			// 设置选择项
			switch (mScanModel) {
			case 0:
				if (position == 0) {
					mCheckBox.setChecked(true);
				} else {
					mCheckBox.setChecked(false);
				}

				break;
			case 1:
				if (position == 1) {
					mCheckBox.setChecked(true);
				}  else {
					mCheckBox.setChecked(false);
				}
				break;
			default:
				break;
			}
			// 保存所有CheckBox
			mCheckList.add(mCheckBox);
			String str = strs[position];
			mItemName.setText(str);
			return view;
		}

	}

	/**
	 * A row click makes the same update as a box click but does not call dismiss itself.
	 */
	@Override
	public void onItemClick(View v, int i) {
		switch (i) {
		case 0:
			mScanModel = 0;
			mCheckList.get(0).setChecked(true);
			mCheckList.get(1).setChecked(false);
			break;
		case 1:
			mScanModel = 1;
			mCheckList.get(0).setChecked(false);
			mCheckList.get(1).setChecked(true);
			break;
		default:
			break;
		}
		mCheckItemClickListener.checkItem(mScanModel);
	}

	class OnCheckClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case 0:
				mScanModel = 0;
				mCheckList.get(0).setChecked(true);
				mCheckList.get(1).setChecked(false);
				break;
			case 1:
				mScanModel = 1;
				mCheckList.get(0).setChecked(false);
				mCheckList.get(1).setChecked(true);
				break;
			default:
				break;
			}
			// A box click closes the window before notifying the listener.
			mQuickAction.dismiss();
			mCheckItemClickListener.checkItem(mScanModel);
		}

	}

	public interface CheckItemClickListener {
		public void checkItem(int type);
	}

	private LayoutInflater mInflater;
}
