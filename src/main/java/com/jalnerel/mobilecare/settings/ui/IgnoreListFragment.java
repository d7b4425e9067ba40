/*
 * Lists the scan items the user has chosen to ignore in one category and lets the user un-ignore
 * them. The items are loaded from IgnoredItemManager when the view is created, leaving out the
 * entry for this app's own package. Tapping a row asks for confirmation; on success the item is
 * removed from the manager. A refresh broadcast is then sent with the item's package name and row
 * position, and the row is dropped from the items list the adapter reads.
 */
package com.jalnerel.mobilecare.settings.ui;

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
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.scan.manager.IgnoredItemManager;
import com.jalnerel.mobilecare.clean.scan.model.BaseScanItem;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.util.AppContext;

import java.util.List;

/**
 * All modes can be ignored list
 */
public class IgnoreListFragment extends BaseFragment {
	/**
	 * The adapter's constructor sets this field again from AppContext.get().
	 */
	protected Context context = AppContext.get();
	protected IgnoredItemManager manager = IgnoredItemManager.getInstance();
	protected ListView listView;
	protected IgnoreListAdapter adapter;
	/**
	 * Shared by the click listener, the delete path and the adapter. It is null until onCreateView
	 * assigns it, and getCount and getItem guard against that.
	 */
	protected List<BaseScanItem> items;
	private String category;
	private String title;

	/**
	 * The system recreates the fragment with this constructor; onCreate then takes category and
	 * title back from the arguments.
	 */
	public IgnoreListFragment() {
	}

	public IgnoreListFragment(String category, String title) {
		this.category = category;
		this.title = title;
		Bundle args = new Bundle();
		args.putString("category", category);
		args.putString("title", title);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields are always reloaded from the arguments, so the arguments must be present;
		// getArguments() is used without a null check.
		category = getArguments().getString("category");
		title = getArguments().getString("title");
	}

	public String getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public List<BaseScanItem> loadItems() {
		List<BaseScanItem> items = manager.getIgnoredItems(getCategory());
		// An empty list is returned as it is.
		if (items.isEmpty()) {
			return items;
		}
		// Leave out this app's own entry
		String pname = context.getPackageName();
		// At most one matching entry is removed. The break ends the loop right after the remove,
		// so the loop does not carry on over the changed list.
		for (BaseScanItem item : items) {
			if (TextUtils.equals(pname, item.getPackageName())) {
				items.remove(item);

				break;
			}
		}
		return items;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ignore_list_modes_layout, container, false);
		listView = (ListView)view.findViewById(R.id.view_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// position indexes items directly, so the list and the adapter must stay in step.
				final BaseScanItem item = items.get(position);
				confirmDelete(item, position);
			}
		});
		
		items = loadItems();
		adapter = new IgnoreListAdapter();
		listView.setAdapter(adapter);

		return view;
	}

	private void confirmDelete(final BaseScanItem item, final int position) {
		ConfirmDialog dialog = new ConfirmDialog(getActivity());
		// The item's display name fills the format string's placeholder.
		dialog.setMessage(String.format(getLocalizedString("ignore_item_delete_tip_str"), item.getItemName()));
		dialog.useDefaultMessageStyle();
		dialog.setPositiveButton(getLocalizedString("ok"), new ConfirmDialog.DialogButtonListener() {
			@Override
			public void onClick(Button button) {
				// If the manager does not remove the item, nothing else happens: no broadcast is
				// sent and the row stays.
				if(!IgnoredItemManager.getInstance().removeIgnoredItem(item)) {
					return;
				}

				Intent intent = new Intent();
				// Receivers get the item's package name and the row position it had in this list.
				intent.setAction("com.jalnerel.mobilecare.event.action_delete_ignore_refresh_booster");
				intent.putExtra("deleteIgnore", item.getPackageName());
				intent.putExtra("deletePosition", position);
				IgnoreListFragment.this.getActivity().sendBroadcast(intent);

				// remove returns false if the item is already gone, and then the list is not
				// refreshed.
				if (items.remove(item)) {
					adapter.notifyDataSetChanged();
				}
			}
		});
		dialog.setNegativeButton(getLocalizedString("cancel"), null);
		dialog.show();	
	}

	public  class IgnoreListAdapter extends BaseAdapter {
		private IgnoreListAdapter() {
			context = AppContext.get();
		}
		
		@Override
		public int getCount() {
			// Zero rows while items has not been loaded yet.
			return items==null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items==null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IgnoreItemViewHolder viewHolder;
			// A recycled row carries its holder in the view tag, set when the row was first
			// inflated below.
			if (convertView != null) {
				viewHolder = (IgnoreItemViewHolder)convertView.getTag();
			} else {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.setting_ignore_list_child_item,parent, false);
				viewHolder = new IgnoreItemViewHolder();
				viewHolder.nameView = (TextView)convertView.findViewById(R.id.scan_item_name);
				viewHolder.descView = (TextView)convertView.findViewById(R.id.scan_item_desc);
			
				convertView.setTag(viewHolder);
			}

			BaseScanItem item = items.get(position);
			
			viewHolder.nameView.setText(item.getItemName());

			String itemType =item.getEnumType();
			// For junk-file and privacy-record types the package line is hidden. For other types
			// it is set visible again, because a recycled row may have had it hidden.
			if("junkfile_enum".equals(itemType)|| "privacy_record_enum".equals(itemType)){
				viewHolder.descView.setVisibility(View.GONE);
			}
			else {
				viewHolder.descView.setVisibility(View.VISIBLE);
				viewHolder.descView.setText(item.getPackageName());
			}

			return convertView;
		}
		
		private class IgnoreItemViewHolder {
			TextView nameView;
			TextView descView;
		}
	}
}
