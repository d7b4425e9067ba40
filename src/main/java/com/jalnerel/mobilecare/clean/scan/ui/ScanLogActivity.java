/*
 * Lists the saved scan log files from ScanLogHelper's log directory, newest first, and lets the
 * user select several and delete them. ListPageHelper drives the loading through mItemListener:
 * onLoadStart shows the loading view, and onLoadData rebuilds mLogItems from the directory.
 * onLoadFinished then toggles the empty view and hands the list to the adapter. The selection
 * listener keeps the select-all label and the delete button in step with the selected count.
 * Delete removes the selected files in a BackgroundTask and then reloads. Tapping a row opens
 * ScanLogDetailActivity for that file.
 */
package com.jalnerel.mobilecare.clean.scan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.scan.helper.ScanLogHelper;
import com.jalnerel.mobilecare.framework.helper.EmptyViewHelper;
import com.jalnerel.mobilecare.framework.helper.SelectableListAdapter;
import com.jalnerel.mobilecare.activity.BaseActivity;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.DateUtil;
import com.jalnerel.mobilecare.framework.util.DebugLog;
import com.jalnerel.mobilecare.framework.util.ListPageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScanLogActivity
        extends BaseActivity {

    /**
     * One list shared by ListPageHelper, the adapter and onItemClick; onLoadData rebuilds it in
     * place, so a row position indexes into it directly.
     */
    protected ArrayList<ScanLogItem> mLogItems = new ArrayList<>();

    protected String mLogTitle;

    protected TextView mEmptyView;

    protected ListView mListView;

    protected ListPageHelper mListHelper;

    private Button mSelectAllButton;

    private Button mDeleteButton;

    private ScanLogAdapter mAdapter;

    protected EmptyViewHelper mLoadingHelper;

    @Override
    protected Object getPageName() {
        return getStringByKey("scan_log");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.M4);
        mLoadingHelper = new EmptyViewHelper(this);

        mEmptyView = (TextView) findViewById(R.id.M8);
        mEmptyView.setText(getStringByKey("no_scan_log_tip"));

        mListView = (ListView) findViewById(R.id.mp);
        mSelectAllButton = (Button) findClickableView(R.id.M5);
        mDeleteButton = (Button) findClickableView(R.id.G5);
        mSelectAllButton.setText(getStringByKey("select_all_item_str"));
        mDeleteButton.setText(getStringByKey("delete"));

        // Delete stays disabled until the selection listener reports at least one selected item.
        mDeleteButton.setEnabled(false);
        mAdapter = new ScanLogAdapter(this);

        mAdapter.setChoiceMode(SelectableListAdapter.ChoiceMode.CHOICE_MODE_MULTIPLE);
        mAdapter.setSelectionListener(new SelectableListAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(int selectedCount) {
                // With nothing selected, the button offers select-all; with any selection it
                // offers cancel-all, matching what viewOnClick does for the same count.
                if (selectedCount == 0) {
                    mSelectAllButton.setText(getStringByKey("select_all_item_str"));
                    mDeleteButton.setEnabled(false);
                } else {
                    mSelectAllButton.setText(getStringByKey("cancel_all_item_str"));
                    mDeleteButton.setEnabled(true);
                }
            }

            @Override
            public void onCountChanged(int count) {}
        });

        // The helper receives the shared list, the row layout, the callbacks and the adapter;
        // load() starts the start, data and finish callback cycle.
        mListHelper = new ListPageHelper(this,mListView,mLogItems,R.layout.L4,mItemListener,mAdapter);
        mListHelper.load();

    }


    @Override
    protected void viewOnClick(View v) {
        if (v.getId() == R.id.M5) {
            // The same rule as the label: zero selected selects everything, any selection clears
            // it.
            if (mAdapter.getSelectedCount() == 0) {
                mAdapter.selectAll();
            } else {
                mAdapter.unselectAll();
            }
        } else if (v.getId() == R.id.G5) {
            // params[0] is the adapter's selected items, passed through start().
            new BackgroundTask<List<ScanLogItem>, Void, Boolean>() {
                @Override
                protected void onBeforeRun() {
                    mLoadingHelper.showLoading();
                }
                @Override
                protected Boolean runInBackground(List<ScanLogItem>... params) {
                    List<ScanLogItem> list = params[0];
                    if (list != null && !list.isEmpty()) {
                        for(ScanLogItem item:list) {
                            // The return value of delete() is not checked; a file that could not
                            // be deleted is still in the directory and reappears after the reload.
                            item.file.delete();
                        }
                        // True means the list was non-empty, not that every delete succeeded;
                        // onResult ignores the value and reloads either way.
                        return true;
                    }
                    return false;
                }
                @Override
                protected void onResult(Boolean success) {
                    mLoadingHelper.hideLoading();
                    mListHelper.load();
                }
            }.start(mAdapter.getSelectedItems());
        }
    }


    @Override
    protected void onNavigateBack() {
        onBackPressed();
    }
    /**
     * lastModified (milliseconds) drives the sort, date is the same time formatted as yyyy-MM-dd,
     * and type is the raw code from ScanLogHelper.
     */
    class ScanLogItem {
        public File file;
        public long lastModified;
        public String date;
        public String typeLabel;
        public int type;
    }
    class ModifiedTimeComparator implements Comparator<ScanLogItem> {

        @Override
        public int compare(ScanLogItem o1, ScanLogItem o2) {
            // Sorts newest first: a larger lastModified returns -1, e.g. 2000 vs 1000 puts 2000
            // ahead. Comparing instead of subtracting avoids a long-to-int overflow.
            if(o1.lastModified == o2.lastModified) {
                return 0;
            } else if (o1.lastModified > o2.lastModified) {
                return -1;
            } else {
                return 1;
            }
        }
    }

    ListPageHelper.ListPageCallback mItemListener = new ListPageHelper.ListPageCallback() {
        @Override
        public void onItemView(int page, View convertView) {

        }

        @Override
        public void onLoadData() {
            // The list is cleared first, so a reload after delete does not duplicate entries.
            mLogItems.clear();
            ScanLogHelper quickScanLogHelper = new ScanLogHelper();
            String[] fileNames = quickScanLogHelper.getLogFileNames();
            // With no file names the list is left empty.
            if(fileNames == null) {
                return;
            }
            File logDir = quickScanLogHelper.getLogDir();
            ScanLogItem logItem;
            int typeInt;
            for(String fileName:fileNames) {
                logItem = new ScanLogItem();
                logItem.file = new File(logDir,fileName);
                logItem.lastModified = logItem.file.lastModified();
                logItem.date = DateUtil.format(logItem.lastModified,"yyyy-MM-dd");
                typeInt = quickScanLogHelper.getLogType(fileName);
                logItem.type = typeInt;
                // Codes 0 and 1 share the main label, and any unknown code gets the "other" label.
                switch (typeInt) {
                    case 0:
                    case 1:
                        logItem.typeLabel = getStringByKey("scan_log_type_main");
                        break;
                    case 2:
                        logItem.typeLabel = getStringByKey("scan_log_type_pc");
                        break;
                    case 3:
                        logItem.typeLabel = getStringByKey("scan_log_type_auto");
                        break;
                    default:
                        logItem.typeLabel = getStringByKey("scan_log_type_other");
                }
                mLogItems.add(logItem);
            }
            try {
                // The system property asks for the legacy merge sort; if the sort throws, the
                // exception is swallowed and the items keep directory order.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(mLogItems,new ModifiedTimeComparator());
            } catch (Exception e) {

            }

        }

        @Override
        public void onLoadFinished() {
            mLoadingHelper.hideLoading();
            // With no logs, the empty text is shown and select-all is disabled, since there is
            // nothing to select.
            if(mLogItems.size()==0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mSelectAllButton.setEnabled(false);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mSelectAllButton.setEnabled(true);
            }
            mAdapter.setItems(mLogItems);
        }

        @Override
        public void onLoadError(Object errorMsg) {

        }

        @Override
        public void onLoadStart() {
            mLoadingHelper.showLoading();
        }

        @Override
        public Object getPageData(int page) {
            return null;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position maps straight onto mLogItems, which the adapter also displays.
            ScanLogItem item = mLogItems.get(position);
            Intent intent = new Intent();
            intent.setClass(ScanLogActivity.this,ScanLogDetailActivity.class);
            // The detail page receives the file path as "param1" and the formatted date as
            // "param2".
            intent.putExtra("param1",item.file.getPath());
            intent.putExtra("param2",item.date);
            DebugLog.log(item.file.getPath());
            DebugLog.log(item.date);
            ScanLogActivity.this.startActivity(intent);
        }

        @Override
        public void onViewInit(View view) {

        }
    };

    /**
     * 扫描日志的展示Adapter
     */
    class ScanLogAdapter
            extends SelectableListAdapter<ScanLogItem> {

        public ScanLogAdapter(Context context) {
            super(context);
        }

        @Override
        @SuppressLint("InflateParams")
        public View getItemView(final int position, View convertView, ViewGroup parent, LayoutInflater inflater, boolean mode) {
            // convertView may be null or carry no holder tag; both cases fall through to a fresh
            // inflate.
            LogItemViewHolder holder = null;
            if (convertView != null) {
                holder = (LogItemViewHolder) convertView.getTag();
            }
            if (holder == null) {
                convertView = inflater.inflate(R.layout.L4, null);
                holder = new LogItemViewHolder();
                holder.dateView = (TextView) findView(convertView,R.id.Rp);
                holder.typeView = (TextView) findView(convertView,R.id.Bp);
                holder.checkBox = (ImageView) findView(convertView,R.id.w6);
                convertView.setTag(holder);
            }
            ScanLogItem item = (ScanLogItem) getItem(position);
            holder.dateView.setText(item.date);
            holder.typeView.setText(item.typeLabel);
            // The adapter's mode flag picks between the two checkbox images.
            if (mode) {
                holder.checkBox.setImageResource(R.mipmap.w2);
            } else {
                holder.checkBox.setImageResource(R.mipmap.v2);
            }

            // The listener is set on every bind, so a recycled row toggles its current position
            // rather than the one it was first built for.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleSelection(position);
                }
            });
            return convertView;
        }

        class LogItemViewHolder {
            TextView dateView;
            TextView typeView;
            ImageView checkBox;
        }
    }


}
