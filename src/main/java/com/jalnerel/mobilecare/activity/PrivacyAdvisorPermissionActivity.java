/*
 * Shows one row per privacy category defined in resource arrays, with the number of apps flagged
 * for it, and opens that category's app list on tap. UpdateDataTask builds the categories off the
 * UI thread and fills each one's package list from the DAO's permission records, whose
 * comma-separated behaviorList holds category indices. onPostExecute moves the result into
 * mPermissionList, which AppAdapter reads directly. When onPrivacyParam receives a package name,
 * the package is removed from the DAO and from every category, and the counts redraw.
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
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.dao.PrivacyAdvisorDao;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.model.PrivactAdvisorInfo;
import com.jalnerel.mobilecare.util.CustomAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class PrivacyAdvisorPermissionActivity extends BasePrivacyAdvisorActivity implements
        AdapterView.OnItemClickListener {

    private ListView mList;
    private LoadingHelper mProgressBar;
    /**
     * Entry i stands for category i in the privacy_category array, which is what lets a
     * behaviorList index select a row.
     */
    private ArrayList<Permission> mPermissionList;
    private AppAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopBarContentView(R.layout.privacy_advisor_all_app_layout);

        this.mPermissionList = new ArrayList<Permission>();

        this.mList = this.findViewById(R.id.view_listView);
        this.mAdapter = new AppAdapter(this);
        this.mList.setAdapter(this.mAdapter);
        this.mList.setOnItemClickListener(this);

        this.mProgressBar = new LoadingHelper(this);

        // Both null arguments are ignored by doInBackground.
        new UpdateDataTask().execute(new Void[]{null, null});
    }

    @Override
    protected Object getTopTitle() {
        return R.string.privacy_advisor_permissions;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against a click on a position past the list, such as a header or footer row.
        if (position < this.mPermissionList.size()) {
            Permission permission = this.mPermissionList.get(position);

            Intent intent = new Intent(this, PrivacyAdvisorAllAppActivity.class);
            intent.putExtra("permission_name", permission.mPermissionName);
            intent.putExtra("permission_desc", permission.mPermissionDesc);
            intent.putStringArrayListExtra("package_name", permission.mApps);
            // The category's package names go to PrivacyAdvisorAllAppActivity; CLEAR_TOP closes
            // any activities above an existing instance of it in the task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    protected void onPrivacyParam(String pkgName) {
        new PrivacyAdvisorDao(this).delete(pkgName);
        // A package can appear in several categories, so every category is checked; remove(Object)
        // drops one occurrence from each.
        for (Permission permission: this.mPermissionList) {
            if (permission.mApps.contains(pkgName)) {
                permission.mApps.remove(pkgName);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private class UpdateDataTask extends CustomAsyncTask<Void, Integer, ArrayList<Permission>> {
        @Override
        protected void onPreExecute() {
            PrivacyAdvisorPermissionActivity.this.mProgressBar.startLoading();
        };

        /**
         * Returns the parsed number or the given default; for example "3" gives 3, while "abc" or
         * " 3" with a space throw inside parseInt and give the default.
         */
        private int toInt(String value, int defaultValue) {
            try {
                defaultValue = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return defaultValue;
        }

        @SuppressWarnings("deprecation")
        @Override
        protected ArrayList<Permission> doInBackground(Void... params) {
            String[] categorys = getResources()
                    .getStringArray(R.array.privacy_category);
            String[] descs = getResources().getStringArray(R.array.privacy_desc);

            ArrayList<Permission> permissionList = new ArrayList<Permission>();
            // Rows are made only where both arrays have an entry; with 8 categories and 7
            // descriptions, 7 rows are built.
            int len = Math.min(categorys.length, descs.length);
            for (int i = 0; i < len; i++) {
                Permission permission = new Permission();
                permission.mApps = new ArrayList<String>();
                permission.mPermissionName = categorys[i];
                permission.mPermissionDesc = descs[i];
                permissionList.add(permission);
            }

            PrivacyAdvisorDao dao = new PrivacyAdvisorDao(PrivacyAdvisorPermissionActivity.this);
            dao.queryAdApps();

            List<PrivactAdvisorInfo> dataList = dao.queryPermissionApps();
            if (dataList != null && !dataList.isEmpty()) {
                int len2 = permissionList.size();
                for (PrivactAdvisorInfo pai: dataList) {
                    if (TextUtils.isEmpty(pai.behaviorList)) {
                        continue;
                    }
                    // For example, behaviorList "0,3,12" with 10 categories adds the package to
                    // categories 0 and 3, and 12 is skipped as out of range.
                    String[] behaviors = pai.behaviorList.split(",");
                    if (behaviors != null && behaviors.length > 0) {
                        for (String one: behaviors) {
                            int index = toInt(one, -1);
                            // -1 is the value toInt returns when parsing fails.
                            if (index != -1 && index < len2) {
                                permissionList.get(index).mApps.add(pai.pkgName);
                            }
                        }
                    }
                }
            }

            return permissionList;
        }

        @Override
        protected void onPostExecute(ArrayList<Permission> result) {
            // Clearing before the null check means a null result leaves the list empty rather than
            // stale.
            mPermissionList.clear();
            if (result != null) {
                mPermissionList.addAll(result);
                mAdapter.notifyDataSetChanged();
                // The result is cleared only after its elements were copied into mPermissionList.
                result.clear();
            }
            mProgressBar.stopLoading();
        };
    }

    private class Permission {
        String mPermissionName;
        String mPermissionDesc;
        ArrayList<String> mApps;
    };

    private class AppAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflator;

        public AppAdapter(Context context) {
            super();
            this.mLayoutInflator = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The null checks let the adapter answer before mPermissionList exists.
            return (mPermissionList == null ? 0 : mPermissionList.size());
        }

        @Override
        public Permission getItem(int position) {
            return (mPermissionList == null ? null : mPermissionList.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView != null) {
                holder = (ViewHolder)convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = this.mLayoutInflator.inflate(R.layout.permission_item_layout, null);
                holder.mPermissionName = (TextView)convertView
                        .findViewById(R.id.view_permission_name);
                holder.mPermissionDesc = (TextView)convertView
                        .findViewById(R.id.view_permission_desc);
                holder.mAppCount = convertView.findViewById(R.id.view_app_count);
                convertView.setTag(holder);
            }

            Permission item = getItem(position);
            holder.mPermissionName.setText(item.mPermissionName);
            holder.mPermissionDesc.setText(item.mPermissionDesc);
            // The count is the size of the category's package list, so it falls as onPrivacyParam
            // removes packages.
            holder.mAppCount.setText(Integer.toString(item.mApps.size()));

            return convertView;
        }

        private class ViewHolder {
            TextView mPermissionName;
            TextView mPermissionDesc;
            TextView mAppCount;
        }
    }
}
