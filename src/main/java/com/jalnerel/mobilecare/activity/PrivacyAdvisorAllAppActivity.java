/*
 * Lists the apps named in the launching intent for one permission, lets the user tick some and
 * requests their uninstall. onCreate reads the intent extras, wires the list and its adapter, and
 * starts UpdateDataTask. That task turns each package name into a label and icon in
 * doInBackground, and onPostExecute copies the results into mAppList, which the adapter reads.
 * Item clicks toggle a row's isChecked flag, and checkSelectApp enables the uninstall button only
 * while some row is ticked. When onPrivacyParam receives a package name, that app is dropped from
 * the list and deleted through PrivacyAdvisorDao.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PrivacyAdvisorDao;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.CustomAsyncTask;

import java.util.ArrayList;

public class PrivacyAdvisorAllAppActivity extends BasePrivacyAdvisorActivity implements AdapterView.OnItemClickListener{
    /**
     * Carries an ArrayList of package-name strings, read with getStringArrayListExtra rather than
     * as a single string.
     */
    public static final String EXTRA_PACKAGE_NAME = "package_name";
    public static final String EXTRA_PERMISSION_NAME = "permission_name";
    public static final String EXTRA_PERMISSION_DESC = "permission_desc";
    
    private ArrayList<String> mPackageNames;
    private String mPermissionName;
    private String mPermissionDesc;
    /**
     * Backing list shared by the adapter and every handler; doInBackground fills a separate list,
     * and the rows only reach this one in onPostExecute.
     */
    private ArrayList<AppInfo> mAppList;
    private ListView mList;
    private AppAdapter mAdapter;
    private TextView viewPermissionDesc;
    private Button btnUninstall;
    private LoadingHelper mProgressBar;
    
    /**
     * Keeping isChecked in the data rather than in the row view lets the tick survive row
     * recycling.
     */
    private class AppInfo {
        String     appName;
        String     pkgName;
        Bitmap     icon;
        boolean    isChecked;
    }
    
    private class AppAdapter extends BaseAdapter {

        private LayoutInflater mLayoutInflator;
        
        public AppAdapter(Context context) {
            mLayoutInflator = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Returns 0 while there is no list, so the adapter is safe before or without data.
            return mAppList == null ? 0 : mAppList.size();
        }

        @Override
        public AppInfo getItem(int position) {
            return mAppList == null ? null : mAppList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (null != convertView) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                viewHolder = new ViewHolder();
                convertView = mLayoutInflator.inflate(R.layout.privacy_advisor_all_app_item_layout, null);
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.view_icon);
                viewHolder.appName = (TextView) convertView.findViewById(R.id.view_app_name);
                viewHolder.checkBox = convertView.findViewById(R.id.view_check_box);           
                convertView.setTag(viewHolder);
            }
            
            AppInfo appInfo = getItem(position);
            viewHolder.appName.setText(appInfo.appName);
            viewHolder.icon.setImageBitmap(appInfo.icon);
            // Both branches set the drawable, because a recycled row may still show the previous
            // item's tick state.
            if (appInfo.isChecked) {
                viewHolder.checkBox.setImageResource(R.drawable.input_checkbox_select_normal);
            } else {
                viewHolder.checkBox.setImageResource(R.drawable.input_checkbox_unselect_normal);
            }
            
            return convertView;
        }
        
        private class ViewHolder {
            ImageView icon;
            TextView appName;
            ImageView checkBox;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there are no package names or permission text to show, so the screen
        // closes at once.
        if (intent == null) {
            finish();
            return;
        }
        
        mPackageNames = intent.getStringArrayListExtra(EXTRA_PACKAGE_NAME);
        mPermissionName = intent.getStringExtra(EXTRA_PERMISSION_NAME);
        mPermissionDesc = intent.getStringExtra(EXTRA_PERMISSION_DESC);
        // Created before the adapter is attached, so getCount returns 0 until the background task
        // delivers rows.
        mAppList = new ArrayList<AppInfo>();
        
        setTopBarContentView(R.layout.privacy_advisor_all_app_layout);
        findViewById(R.id.layout_permission_desc).setVisibility(View.VISIBLE);
        viewPermissionDesc = findViewById(R.id.view_permission_desc);
        viewPermissionDesc.setText(mPermissionDesc);
        mList = findViewById(R.id.view_listView);
        mAdapter = new AppAdapter(this);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        findViewById(R.id.layout_buttom).setVisibility(View.VISIBLE);
        btnUninstall = (Button) setOnClickListener(R.id.btn_uninstall);
        // Starts disabled because every row begins unticked; checkSelectApp changes it later.
        btnUninstall.setEnabled(false);
        mProgressBar = new LoadingHelper(this);
        // Both Void arguments are null, and doInBackground ignores its parameters.
        new UpdateDataTask().execute(null, null);
    }
    
    @Override
    protected Object getTopTitle() {
        // The title is the permission name from the intent, so it is null if that extra was not
        // supplied.
        return mPermissionName;
    }
    
    private class UpdateDataTask extends CustomAsyncTask<Void, Integer, ArrayList<AppInfo>> {
        @Override
        protected void onPreExecute() {
            mProgressBar.startLoading();
        }

        @Override
        protected ArrayList<AppInfo> doInBackground(Void... params) {
            ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
            // A missing or empty package list yields an empty result, which leaves the screen with
            // no rows.
            if (mPackageNames == null || mPackageNames.isEmpty()) {
                return appList;
            }
            
            // A package is skipped if its name is empty, it has no label, or it has no icon; for
            // example, names "a", "", "b" where "b" has no icon produce one row.
            for (String pkgName : mPackageNames) {
                if (TextUtils.isEmpty(pkgName)) {
                    continue;
                }
                
                AppInfo item = new AppInfo();
                item.isChecked = false;
                item.pkgName = pkgName;
                item.appName = ApkUtil.getApplicationLabel(item.pkgName);
                if (TextUtils.isEmpty(item.appName)) {
                    continue;
                }
                
                item.icon = ApkUtil.getAppBitmapIcon(pkgName);
                if (item.icon == null) {
                    continue;
                }
                
                appList.add(item);
            }
            
            return appList;
        }
        
        @Override
        protected void onPostExecute(ArrayList<AppInfo> result) {
            // The old rows are cleared before the copy, so running the task again replaces the
            // list instead of appending to it.
            mAppList.clear();
            if (result != null) {
                mAppList.addAll(result);
                mAdapter.notifyDataSetChanged();
                result.clear();
            }
            
            mProgressBar.stopLoading();
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes mAppList directly because the list has no header rows and getItemId
        // returns the position.
        AppInfo item = mAppList.get(position);
        item.isChecked = !item.isChecked;
        mAdapter.notifyDataSetChanged();
        checkSelectApp();
    }

    @Override
    protected void onPrivacyParam(String pkgName) {
        // Only the first entry matching the package is handled.
        for (AppInfo item : mAppList) {
            if (item.pkgName.equals(pkgName)) {
                // The break after this removal is required: continuing the for-each loop after
                // removing an element would throw ConcurrentModificationException.
                mAppList.remove(item);
                new PrivacyAdvisorDao(this).delete(pkgName);
                mAdapter.notifyDataSetChanged();
                // Re-checked because the removed app may have been the only ticked one.
                checkSelectApp();
                break;
            }
        }
    }

    /**
     * Enables the button as soon as one ticked row is found; it is disabled only when none are
     * ticked, including when the list is empty.
     */
    private void checkSelectApp() {
        for (AppInfo tmp : mAppList) {
            if (tmp.isChecked) {
                btnUninstall.setEnabled(true);
                return;
            }
        }

        btnUninstall.setEnabled(false);
    }
    
    /**
     * The clicked view is not inspected, so every click routed here sends uninstall requests for
     * all ticked apps.
     */
    @Override
    protected void viewOnClick(View v) {
        // Only requests uninstalls. Checked apps stay listed until onPrivacyParam reports them
        // gone.
        for (AppInfo appInfo : mAppList) {
            if (appInfo.isChecked) {
                ApkUtil.uninstallPackage(appInfo.pkgName);
            }
        }
    }
}
