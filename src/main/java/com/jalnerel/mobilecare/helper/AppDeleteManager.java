/*
 * Builds and drives an app-uninstall section: a header view (title, shadow, select-all checkbox)
 * and a content view (list, loading indicator, empty tip, uninstall button), both inflated here
 * and handed to the activity through getters. The caller's list of ScanItem is shared, not copied.
 * Each item's mChoice flag is the only selection state; row taps, row checkboxes and the
 * select-all box all flip it and then reconcile the header box through checkAppDeleteSelectBtn.
 * The caller brackets filling the list with startLoading and loadingEnd, and can refresh one row
 * with updateView. The button opens the system uninstall screen for each chosen package.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.AppManagerActivity;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.List;

public class AppDeleteManager
{

	private AppManagerActivity mAppManagerActivity;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Read live by the adapter and every listener, so items the caller adds or removes only appear
	 * after notifyDataSetChanged.
	 */
	private List<ScanItem> mAllAppDatas;

	private View mAppDeleteShapView;
	private CheckBox mAppDeleteSelectAllCheckBox;
	private ListView mAppDeleteListView;
	private TextView mAppDeleteLayoutTip;
	private TextView mAppDeleteSpaceTextView;

	private View mAppDeleteCategroy;
	private View mAppDeleteLayout;

	private View mAppDleteArrowView;

	private LoadingHelper mAppDeleteProgressBar;

	private AppDataAdapter mAppDeleteAdapter;

	private Button mAppDeleteBtn;

	public AppDeleteManager(AppManagerActivity appManagerActivity,
	        List<ScanItem> mAllAppDatas)
	{
		this.mAppManagerActivity = appManagerActivity;
		// An application context, not the activity, is used for inflation and for starting the
		// uninstall screens.
		this.mContext = ApplicationUtil.getAppContext();
		this.mAllAppDatas = mAllAppDatas;
		mInflater = (LayoutInflater) mContext
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the activity attaches these views itself, after getting
		// them from the getters.
		mAppDeleteCategroy = mInflater.inflate(
		        R.layout.app_manager_categroy_btn_layout, null);
		mAppDeleteLayout = mInflater.inflate(
		        R.layout.app_manager_app_delete_layout, null);
		// Must run before the next lines, which dereference the button and list view that
		// initViews assigns.
		initViews();

		// The uninstall button starts disabled; only an outside call to setButtonEnabled(true)
		// turns it on.
		setButtonEnabled(false);
		mAppDeleteAdapter = new AppDataAdapter();
		mAppDeleteListView.setAdapter(mAppDeleteAdapter);
		mAppDeleteListView.setOnItemClickListener(appDeleteItemClickListener);

	}

	private void initViews()
	{
		mAppDeleteShapView = mAppDeleteCategroy
		        .findViewById(R.id.app_manager_shadow);
		mAppDeleteSelectAllCheckBox = (CheckBox) mAppDeleteCategroy
		        .findViewById(R.id.checkbox_select);
		mAppDeleteSelectAllCheckBox
		        .setOnClickListener(appDeleteSelectAllListener);
		((TextView) mAppDeleteCategroy.findViewById(R.id.view_title))
		        .setText(R.string.app_manager_categroy_appdelte);
		mAppDleteArrowView = mAppDeleteLayout
		        .findViewById(R.id.imageview_appmanager_appdelete_arrow);
		mAppDeleteProgressBar = new LoadingHelper(mAppDeleteLayout);
		mAppDeleteListView = (ListView) mAppDeleteLayout
		        .findViewById(R.id.view_listView);

		mAppDeleteBtn = (Button) mAppDeleteLayout.findViewById(R.id.btn_delete);
		mAppDeleteBtn.setText(R.string.uninstall);
		mAppDeleteBtn.setOnClickListener(appDeleteListener);
		mAppDeleteLayoutTip = (TextView) mAppDeleteLayout
		        .findViewById(R.id.textview_nodata_tip);
		mAppDeleteSpaceTextView = (TextView) mAppDeleteLayout
		        .findViewById(R.id.textview_app_delete_space);
	}

	public void setButtonEnabled(boolean b)
	{
		mAppDeleteBtn.setEnabled(b);
	}

	OnItemClickListener appDeleteItemClickListener = new OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> arg0, View convertView,
		        int postion, long arg3)
		{
			// The click position indexes mAllAppDatas directly; positions past its end are
			// ignored.
			if (mAllAppDatas.size() > postion)
			{
				ScanItem item = mAllAppDatas.get(postion);
				if (item != null)
				{
					item.mChoice = !item.mChoice;
					// Only the tapped row's checkbox is updated in place, with no full rebind; the
					// header box is then synced without toggling anything.
					CheckBox mCheckBox = (CheckBox) convertView
					        .findViewById(R.id.item_check_box);
					mCheckBox.setChecked(item.mChoice);
					checkAppDeleteSelectBtn(false);
				}
			}

		}
	};

	OnClickListener appDeleteSelectAllListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			checkAppDeleteSelectBtn(true);

		}
	};

	/**
	 * With isClick false it only mirrors state: the header box is checked when every item is
	 * chosen. With isClick true it toggles all items. For example, with 3 items and 2 chosen, a
	 * tap on select-all sets all 3 to chosen and checks the box. With all 3 chosen, the same tap
	 * clears all 3. An empty list leaves the box unchecked and disabled.
	 */
	private void checkAppDeleteSelectBtn(boolean isClick)
	{
		if (mAllAppDatas.size() != 0)
		{
			mAppDeleteSelectAllCheckBox.setEnabled(true);
			boolean isSelectAll = true;
			for (ScanItem mItem : mAllAppDatas)
			{
				if (!mItem.mChoice)
				{
					isSelectAll = false;
					break;
				}
			}
			// The caller has already redrawn the changed row, so no adapter refresh is needed on
			// this path.
			if (!isClick)
			{
				mAppDeleteSelectAllCheckBox.setChecked(isSelectAll);
				return;
			}

			if (isSelectAll)
			{
				for (ScanItem mItem : mAllAppDatas)
				{
					mItem.mChoice = false;
				}
				mAppDeleteSelectAllCheckBox.setChecked(false);
			}
			else
			{
				for (ScanItem mItem : mAllAppDatas)
				{
					mItem.mChoice = true;
				}

				mAppDeleteSelectAllCheckBox.setChecked(true);
			}
			// Rebinds the visible rows so each row checkbox shows the new mChoice values.
			mAppDeleteAdapter.notifyDataSetChanged();
		}
		else
		{
			mAppDeleteSelectAllCheckBox.setChecked(false);
			mAppDeleteSelectAllCheckBox.setEnabled(false);
		}

	}

	/**
	 * Hides the list until loadingEnd, whose notifyDataSetChanged makes the list visible again or
	 * shows the empty tip.
	 */
	public void startLoading()
	{
		mAppDeleteProgressBar.startLoading();
		mAppDeleteListView.setVisibility(View.GONE);
	    mAppDeleteSelectAllCheckBox.setEnabled(false);
	}

	public void loadingEnd()
	{
		mAppDeleteProgressBar.stopLoading();
		notifyDataSetChanged();
	}

	/**
	 * Switches between the list and the "no apps" tip, and enables select-all only when there is
	 * something to select.
	 */
	private boolean checkHasApps()
	{
		if (mAllAppDatas == null || mAllAppDatas.size() == 0)
		{
			mAppDeleteListView.setVisibility(View.GONE);
			mAppDeleteLayoutTip.setVisibility(View.VISIBLE);
			mAppDeleteLayoutTip.setText(R.string.no_apps_tip);
			mAppDeleteSelectAllCheckBox.setEnabled(false);
			return false;
		}
		else
		{
			mAppDeleteListView.setVisibility(View.VISIBLE);
			mAppDeleteLayoutTip.setVisibility(View.GONE);
			mAppDeleteSelectAllCheckBox.setEnabled(true);
			return true;
		}
	}

	public void notifyDataSetChanged()
	{
		if (checkHasApps())
		{
			// The adapter is refreshed only when items exist; an empty list just shows the tip.
			mAppDeleteAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Finds the row by the package-name tag set in getView. A row that is not on screen has no
	 * view, so it is skipped and picks up the new data when it is next bound.
	 */
	public void updateView(ScanItem item)
	{
		if (item == null || item.getPackageName() == null)
		{
			return;
		}
		View convertView = mAppDeleteListView.findViewWithTag(item
		        .getPackageName());
		if (convertView != null)
		{
			updateView(convertView, item);
		}

	}

	// 更新显示信息
	private void updateView(View convertView, ScanItem item)
	{
		ImageView mIconView = (ImageView) convertView
		        .findViewById(R.id.view_icon);
		ImageView rightView = (ImageView) convertView
		        .findViewById(R.id.imageview_right);
		TextView mTextView1 = (TextView) convertView
		        .findViewById(R.id.view_textView1);
		TextView mTextView2 = (TextView) convertView
		        .findViewById(R.id.view_textView2);
		TextView mTextView3 = (TextView) convertView
		        .findViewById(R.id.view_textView3);
		rightView.setVisibility(View.GONE);
		mTextView3.setVisibility(View.GONE);
		Bitmap icon = item.getIcon();
		// A recycled bitmap can no longer be drawn, so it gets the default icon, the same as a
		// missing one.
		if (icon == null || icon.isRecycled())
		{
			mIconView.setImageResource(R.drawable.appicon_default);
		}
		else
		{
			mIconView.setImageBitmap(icon);
		}
		String name = item.getItemName();
		// A blank item name is replaced through setAppName2ItemName and then read again.
		if (name == null || name.trim().length() == 0)
		{
			item.setAppName2ItemName();
			name = item.getItemName();
		}

		mTextView1.setText(name);

		// Turns the byte count into a readable size string, which is then placed in the apk_size
		// text.
		String size = Formatter.formatFileSize(mContext, item.getSize());
		mTextView2.setText(StrUtil.formatStr(R.string.apk_size, size));

	}

	public void setListEnabled(boolean b)
	{
		if (mAppDeleteListView != null)
		{

			mAppDeleteListView.setEnabled(b);
		}
	}

	/**
	 * 
	 * 类功能说明:卸载应用程序ListView适配器
	 */
	class AppDataAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{

			return mAllAppDatas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mAllAppDatas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses recycled rows; everything below is re-set on each bind, so no data from a
			// previous item remains.
			if (convertView == null)
			{
				convertView = mInflater.inflate(
				        R.layout.app_manager_categroy_list_item_layout, null);
			}

			if (null != mAllAppDatas && mAllAppDatas.size() > position)
			{
				((ImageView) convertView.findViewById(R.id.imageview_right))
				        .setVisibility(View.GONE);
				final ScanItem item = mAllAppDatas.get(position);
				CheckBox mCheckBox = (CheckBox) convertView
				        .findViewById(R.id.item_check_box);
				// Set again on every bind because a recycled row may last have shown another item.
				// The listener captures this position's item.
				mCheckBox.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						item.mChoice = !item.mChoice;
						checkAppDeleteSelectBtn(false);

					}
				});
				mCheckBox.setChecked(item.mChoice);
				mCheckBox.setVisibility(View.VISIBLE);
				// This tag is the key that updateView(ScanItem) searches for with findViewWithTag.
				convertView.setTag(item.getPackageName());
				updateView(convertView, item);

			}
			return convertView;
		}

	}

	/**
	 * Starts one ACTION_DELETE activity per chosen item, in list order, so the system shows one
	 * uninstall prompt per package. If nothing is chosen, a toast is shown instead.
	 */
	OnClickListener appDeleteListener = new OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			boolean isChoice = false;
			int len = mAllAppDatas.size();
			for (int i = 0; i < len; i++)
			{
				ScanItem mItem = mAllAppDatas.get(i);

				if (mItem != null && mItem.mChoice)
				{
					isChoice = true;
					Uri uri = Uri.fromParts("package",
					        mItem.extractPackageName(), null);
					Intent intentdel = new Intent(Intent.ACTION_DELETE, uri);
					// NEW_TASK is required because startActivity is called on the application
					// context rather than on an activity.
					intentdel.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intentdel);
				}
			}

			if (!isChoice)
			{
				mAppManagerActivity.toastMessage(mContext
				        .getString(R.string.no_choice_item_tip));
			}
		}
	};

	/**
	 * These getters expose the inflated views and parts so the activity can place them and control
	 * the arrow, shadow and space text itself.
	 */
	public View getAppDeleteCategroy()
	{
		return mAppDeleteCategroy;
	}

	public View getAppDeleteLayout()
	{
		return mAppDeleteLayout;
	}

	public View getAppDleteArrowView()
	{
		return mAppDleteArrowView;
	}

	public View getAppDeleteShapView()
	{
		return mAppDeleteShapView;
	}

	public CheckBox getAppDeleteSelectAllCheckBox()
	{
		return mAppDeleteSelectAllCheckBox;
	}

	public TextView getAppDeleteSpaceTextView()
	{

		return mAppDeleteSpaceTextView;
	}

}
