/*
 * Shows the stored ignore-list entries of one type and lets the user remove an entry after
 * confirming in a dialog. Subclasses supply the type and a title. onCreateView loads the matching
 * rows from IgnoreItemDao into mIgnoreList, and the inner adapter reads that list directly. A
 * confirmed deletion removes the row from the database, then from the shared list, then refreshes
 * the display.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.SettingIgnoreListActivity;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.dao.IgnoreItemDao;
import com.jalnerel.mobilecare.model.BaseScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class IgnoreListFragment extends Fragment {


    protected Context mContext = ApplicationUtil.getAppContext();
    /**
     * Shared by the click handler, the adapter and showAlert; edits to it appear on screen only
     * after notifyDataSetChanged.
     */
    protected List<BaseScanItem> mIgnoreList;
    protected IgnoreListAdapter mAdapter;
    protected ListView mListView;
    /**
     * Field initializers run in order at construction, so mContext must be declared above this
     * line for the DAO to get a non-null context before the fragment is attached.
     */
    protected IgnoreItemDao mIgnoreItemDao = new IgnoreItemDao(mContext);

    /**
     * A null query result becomes an empty list, so a type with no stored rows shows an empty
     * list.
     */
    protected List<BaseScanItem> initData() {
        List<BaseScanItem> datas = mIgnoreItemDao.queryByType(getType());
        if (datas == null) {
            datas = new ArrayList<>();
        }
        return datas;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ignore_list_modes_layout, container, false);
        mListView = (ListView) view.findViewById(R.id.view_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
                // The adapter maps row positions one to one onto mIgnoreList, so the clicked
                // position indexes the list directly.
                BaseScanItem item = mIgnoreList.get(pos);
                showAlert(item);
            }
        });
        // The list is loaded before the adapter is attached, so the first getCount already sees
        // the data.
        mIgnoreList = initData();
        mAdapter = new IgnoreListAdapter();
        mListView.setAdapter(mAdapter);
        return view;
    }

    private void showAlert(final BaseScanItem scanItem) {
        FreeRockDialog dialog = new FreeRockDialog(getActivity());
        String format = getString(R.string.ignore_item_delete_tip_str);
        // The tip string is a format pattern that receives the item name, so the dialog names the
        // entry about to be removed.
        String text = String.format(format, scanItem.getItemName());
        dialog.setMessage(text);
        dialog.cherry();
        dialog.setPositiveButton(getString(R.string.ok), new FreeRockDialog.FreeRockDialogListener() {
            @Override
            public void onClick(Button btn) {
                IgnoreItemDao mIgnoreTaskDao = new IgnoreItemDao(mContext);
                // The in-memory list changes only after the database delete succeeds. The display
                // refreshes only if the item was actually found in the list, so a failed delete
                // leaves the screen as it was.
                if (mIgnoreTaskDao.delete(scanItem)) {
                    if (mIgnoreList.remove(scanItem)) {
                        // Inside SettingIgnoreListActivity with a non-null pager adapter, that
                        // adapter is refreshed and the method returns, so this fragment's adapter
                        // is not notified. In any other host, or with no pager adapter, the local
                        // adapter is refreshed.
                        if (getActivity() instanceof SettingIgnoreListActivity) {
                            SettingIgnoreListActivity list = (SettingIgnoreListActivity) getActivity();
                            if (list.getPagerAdapter() != null) {
                                list.getPagerAdapter().notifyDataSetChanged();
                                return;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // No listener is attached to cancel, so choosing it deletes nothing.
        dialog.setNegativeButton(getString(R.string.cancel), null);
        dialog.show();
    }

    /**
     * Returns the same list the adapter displays, not a copy.
     */
    public List<BaseScanItem> getIgnoreList() {
        return mIgnoreList;
    }

    public abstract String getTitle();

    /**
     * The value passed to queryByType to select which ignored items this fragment lists.
     */
    public abstract String getType();

    public class IgnoreListAdapter extends BaseAdapter {

        public IgnoreListAdapter() {
            mContext = ApplicationUtil.getAppContext();
        }

        @Override
        public int getCount() {
            // Counts zero while the list is still null, before onCreateView has loaded it.
            return mIgnoreList == null ? 0 : mIgnoreList.size();
        }

        @Override
        public Object getItem(int position) {
            return mIgnoreList == null ? null : mIgnoreList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder as its tag. A new row is inflated and
            // its two TextViews are cached in a holder.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                Context context = ApplicationUtil.getAppContext();
                convertView = LayoutInflater.from(context).inflate(R.layout.setting_ignore_list_child_item, null);
                holder = new ViewHolder();
                holder.mItemName = (TextView) convertView.findViewById(R.id.scan_item_name);
                holder.mItemDesc = (TextView) convertView.findViewById(R.id.scan_item_desc);
                convertView.setTag(holder);
            }
            BaseScanItem mScanItem = mIgnoreList.get(position);
            holder.mItemName.setText(mScanItem.getItemName());
            // Junk-file and privacy-record entries hide the second line. Every other type shows
            // the item's package name there.
            if ("junkfile_enum".equals(mScanItem.getEnumType()) || "privacy_record_enum".equals(mScanItem.getEnumType())) {
                holder.mItemDesc.setVisibility(View.GONE);
            } else {
                holder.mItemDesc.setVisibility(View.VISIBLE);
                holder.mItemDesc.setText(mScanItem.getPackageName());
            }
            return convertView;
        }

        private class ViewHolder {
            TextView mItemName;
            TextView mItemDesc;
        }
    }

}
