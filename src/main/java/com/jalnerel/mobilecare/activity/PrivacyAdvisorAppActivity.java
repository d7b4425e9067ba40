/*
 * Builds a checklist of the apps named in the launch extras and lets the user ask to uninstall the
 * checked ones. onCreate wires the list, the adapter and the uninstall button, then starts
 * UpdateDataTask, which resolves each package name to a ScanItem off the UI thread. onPostExecute
 * copies the result into mAppList, which AppAdapter reads directly rather than holding its own
 * copy. Each ScanItem carries an AppTag with its checked state: row clicks and check box clicks
 * toggle it, and the uninstall button reads it.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockToast;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.CustomAsyncTask;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Lists the apps whose package names arrive in EXTRA_PRIVACY, each with a check box. Checked apps
 * can be uninstalled in one tap, and a row is dropped once onPrivacyParam reports its package
 * gone.
 */
public class PrivacyAdvisorAppActivity extends BasePrivacyAdvisorActivity implements
        AdapterView.OnItemClickListener {
    /**
     * Must hold a String array of package names; onCreate stores it in mData and UpdateDataTask
     * iterates it.
     */
    public static final String EXTRA_PRIVACY = "extra_privacy";
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_DESC = "extra_desc";

    private String[] mData;
    private String mDesc;
    private ListView mList;
    private LoadingHelper mProgressBar;
    /**
     * The only list behind the adapter: replaced in onPostExecute, shrunk in onPrivacyParam and
     * cleared in onDestroy, each followed by a redraw except the last.
     */
    private ArrayList<ScanItem> mAppList;
    private AppAdapter mAdapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTopBarContentView(R.layout.privacy_advisor_app_layout);
        Bundle bundle = getIntent().getExtras();
        // mData is read only later by UpdateDataTask, so it has to be set before the task is
        // started at the end of onCreate.
        this.mData = bundle.getStringArray(EXTRA_PRIVACY);
        this.mDesc = bundle.getString(EXTRA_DESC);
        String title = bundle.getString(EXTRA_TITLE);

        this.mTopBarTitleView.setText(title);

        this.mAppList = new ArrayList<ScanItem>();

        this.mList = this.findViewById(R.id.view_listView);
        this.mAdapter = new AppAdapter(this);
        this.mList.setAdapter(this.mAdapter);
        this.mList.setOnItemClickListener(this);

        TextView desc = this.findViewById(R.id.view_desc);
        desc.setText(this.mDesc);

        this.mProgressBar = new LoadingHelper(this);

        this.findViewById(R.id.view_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An uninstall is requested for every checked app. Rows are not removed here; they
                // go only when onPrivacyParam is called, so an uninstall that is cancelled leaves
                // the row in place.
                int count = 0;
                // Every item here has an AppTag, because doInBackground attaches one to each item
                // it adds to the list.
                for(ScanItem item: PrivacyAdvisorAppActivity.this.mAppList) {
                    AppTag tag = (AppTag)item.getTag();
                    if(tag.isChecked){
                        count++;
                        ApkUtil.uninstallPackage(item.getPackageName());
                    }
                }

                // A toast is shown only when no box was checked; after one or more requests
                // nothing further is shown.
                if(count <=0){
                    FreeRockToast toast = new FreeRockToast(PrivacyAdvisorAppActivity.this);
                    toast.setMessage(R.string.no_select_tip);
                    toast.show();
                }
            }
        });

        // The two null arguments are never read, since doInBackground ignores its params.
        new UpdateDataTask().execute(new Void[]{null, null});
    }

    @Override
    protected void onDestroy() {
        this.mAppList.clear();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position indexes mAppList directly because the adapter's getItem uses the same
        // index.
        ScanItem item = this.mAppList.get(position);
        AppTag tag = (AppTag)item.getTag();
        // The model is toggled first and the visible box is set from it, so row and tag agree
        // without redrawing the list.
        tag.isChecked = !tag.isChecked;

        CheckBox chk = view.findViewById(R.id.app_selector_item_check_box);
        chk.setChecked(tag.isChecked);
    }

    @Override
    protected void onPrivacyParam(String pkgName) {
        // Holds a class-wide lock while walking mAppList, so two calls to this method cannot
        // remove entries at the same time.
        synchronized (PrivacyAdvisorAppActivity.class) {
            Iterator<ScanItem> iter = this.mAppList.iterator();
            if (iter != null) {
                while (iter.hasNext()) {
                    ScanItem item = iter.next();
                    if (item.getPackageName().equals(pkgName)) {
                        // Removing through the iterator avoids a ConcurrentModificationException,
                        // and the break means only the first item with this package name goes.
                        iter.remove();
                        this.mAdapter.notifyDataSetChanged();
                        break;

                    }
                }
            }
        }
    }

    /**
     * Checked state lives in the ScanItem's tag rather than in the row view, so it survives row
     * recycling.
     */
    class AppTag {
        boolean isChecked = false;
    }

    class UpdateDataTask extends CustomAsyncTask<Void, Integer, ArrayList<ScanItem>> {
        @Override
        protected void onPreExecute() {
            PrivacyAdvisorAppActivity.this.mProgressBar.startLoading();
        };

        @Override
        protected ArrayList<ScanItem> doInBackground(Void... params) {
            // A fresh list is built here instead of writing to mAppList while the adapter may be
            // reading it; onPostExecute copies it over.
            ArrayList<ScanItem> list = new ArrayList<ScanItem>();
            for (String data: PrivacyAdvisorAppActivity.this.mData) {
                ScanItem item = new ScanItem();
                item.setAppInfo(ApkUtil.getAppInfo(data));
                item.setPackageName(data);
                item.extractItemName();

                // Only items whose extracted name is non-empty get an icon, a tag and a place in
                // the list, so the list can be shorter than mData.
                if(!"".equals(item.getItemName())) {
                    item.setBitmapIcon(ApkUtil.getAppBitmapIcon(item.getPackageName()));
                    list.add(item);
                    AppTag tag = new AppTag();
                    tag.isChecked = false;
                    item.setTag(tag);
                }
            }

            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<ScanItem> result) {
            if(result != null){
                PrivacyAdvisorAppActivity.this.mAppList.clear();
                PrivacyAdvisorAppActivity.this.mAppList.addAll(result);
            }
            PrivacyAdvisorAppActivity.this.mAdapter.notifyDataSetChanged();
            // Clearing the result after addAll leaves mAppList intact, since addAll copied the
            // references into it.
            result.clear();
            PrivacyAdvisorAppActivity.this.mProgressBar.stopLoading();
        };
    }

    /**
     * Holds no data of its own; getCount and getItem read mAppList, so every change to that list
     * needs notifyDataSetChanged.
     */
    class AppAdapter extends BaseAdapter {
        Context mContext;
        LayoutInflater mLayoutInflator;

        public AppAdapter(Context context) {
            super();
            this.mContext = context;
            this.mLayoutInflator = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return PrivacyAdvisorAppActivity.this.mAppList.size();
        }

        @Override
        public Object getItem(int position) {
            return PrivacyAdvisorAppActivity.this.mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder h;

            // A recycled row is recognised by being a ViewGroup and reuses the ViewHolder stored
            // in its tag; anything else causes a new row to be inflated.
            if (convertView instanceof ViewGroup) {
                h = (ViewHolder)convertView.getTag();
            } else {
                h = new ViewHolder();
                convertView = this.mLayoutInflator.inflate(
                        R.layout.privacy_advisor_app_item_layout, null);
                h.icon = convertView.findViewById(R.id.view_icon);
                h.name = (TextView)convertView.findViewById(R.id.view_name);
                convertView.setTag(h);
            }

            ScanItem item = (ScanItem)this.getItem(position);
            h.name.setText(item.getItemName());
            h.icon.setImageBitmap(item.getIcon());

            // The check box is not kept in the ViewHolder, so it is looked up again on each call.
            CheckBox chk = convertView.findViewById(R.id.app_selector_item_check_box);
            AppTag tag = (AppTag)item.getTag();
            chk.setChecked(tag.isChecked);
            // A recycled box may have served another item, so it is re-tagged with the current
            // item and the listener reads the item from the tag.
            chk.setTag(item);
            chk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScanItem item = (ScanItem)v.getTag();
                    AppTag tag = (AppTag)item.getTag();
                    // Only the tag is flipped here, because the check box has already toggled its
                    // own visual state on click.
                    tag.isChecked = !tag.isChecked;
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView name;
        }
    }

}
