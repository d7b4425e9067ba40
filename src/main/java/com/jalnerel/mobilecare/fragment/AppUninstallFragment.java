/*
 * Lists installed apps for uninstalling, split into a not-used section and a commonly used
 * section, with a checkbox on each row and a delete button. AppManagerViewHelper drives the scan.
 * It passes a handler to loadDatas, and load walks AppEnum and posts each app as an AppData. The
 * listener's loadingItemMsg files each app by launch count, and loadingDoneMsg sorts both lists.
 * mDatas holds the sections the list shows and normally shares the same list objects as
 * mNotUseDatas and mUseDatas; a search swaps in result lists until formatSearchDatas restores
 * them. removeApp and installApp edit the backing lists in place and refresh the view.
 */
package com.jalnerel.mobilecare.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.PreInstalledActivity;
import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.engine.AppEnum;
import com.jalnerel.mobilecare.helper.AppManagerHelper;
import com.jalnerel.mobilecare.helper.AppManagerViewHelper;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUninstallFragment extends AppManagerFragment {

    private FreeRockMorePagesListView mFreeRockMorePagesListView;
    private Button mDelBtn;
    private AppEnum mAppEnum;
    private View mPreview;
    private ViewGroup mPreGroup;
    /**
     * Result of AppEnum.init; while false, removeApp, installApp and searchApp do nothing.
     */
    private boolean hasApp;
    private AppManagerHelper mAppManagerHelper;
    /**
     * True while mDatas holds search results instead of the two backing lists.
     */
    private boolean mSearch;
    private AppManagerViewHelper mAppManagerViewHelper;
    /**
     * Set by onDestroyView to end the scan loop in load early.
     */
    private boolean isStop = false;
    /**
     * Sections in display order, with index 0 normally the not-used list and index 1 the used
     * list; the view helper is given this same object, so reassigning the field would leave the
     * helper reading the old list.
     */
    private ArrayList<List<AppData>> mDatas = new ArrayList<>();
    private ArrayList<AppData> mUseDatas = new ArrayList<>();
    private ArrayList<AppData> mNotUseDatas = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When no activity is attached, only the inflated view is returned and the widgets,
        // loading helper and click listeners stay unset.
        View mView = inflater.inflate(R.layout.app_manager_uninstall_layout, container,
                false);
        if (getActivity() != null) {
            mFreeRockMorePagesListView = mView.findViewById(R.id.view_listView);
            mDelBtn = mView.findViewById(R.id.btn_0);
            // The delete button starts disabled; checkSelectStatus enables it once any item is
            // checked.
            mDelBtn.setEnabled(false);
            mDelBtn.setOnClickListener(this);
            // The pre-installed entry is inflated without a parent and only becomes a list footer
            // in loadingDoneMsg.
            mPreview = getActivity().getLayoutInflater().inflate(R.layout.pre_installed_button_layout, null);
            mPreGroup = mPreview.findViewById(R.id.app_pre_install_layout);
            mPreGroup.setMinimumHeight(80);
            mPreGroup.setOnClickListener(this);
            mCenterText = (TextView) mView.findViewById(R.id.view_text);
            mLoadingHelper = new LoadingHelper(mView);
            // The helper outlives view recreation, so whatever it holds persists until onDestroy
            // clears it.
            if (mAppManagerHelper == null) {
                mAppManagerHelper = new AppManagerHelper();
            }
        }
        return mView;
    }

    @Override
    public void onStart() {
        // The view helper is created once per fragment view, so returning to the fragment while its
        // view exists does not start a second scan.
        if (mAppManagerViewHelper == null) {
            // A previous view may have left items in the lists or a true stop flag behind, so both
            // are reset before the new scan.
            isStop = false;
            mDatas.clear();
            mUseDatas.clear();
            mNotUseDatas.clear();
            mAppManagerViewHelper = new AppManagerViewHelper(getActivity(), mDatas,
                    R.layout.app_manager_apk_item_layout, R.layout.app_manager_custom_header,
                    mFreeRockMorePagesListView, mAppManagerViewLoadListener);
            mAppManagerViewHelper.start();

        }
        super.onStart();
    }

    /**
     * The two backing lists are put into mDatas here rather than in onStart, so the sections exist
     * only when the enumerator reports apps.
     */
    private void load(Handler handler) {
        mAppEnum = new AppEnum();
        hasApp = mAppEnum.init();
        if (hasApp) {
            mDatas.add(mNotUseDatas);
            mDatas.add(mUseDatas);
            // Usage data is fetched once, before any item is converted.
            mAppManagerHelper.getAppUsage();
            while (!isStop) {
                ScanItem item = mAppEnum.get();
                // A scan that runs out of items or loses its activity still falls through to post
                // the finish code below.
                if (item == null || getActivity() == null || getActivity().isFinishing()) {
                    break;
                }
                if (mAppEnum.match(item)) {
                    String pkgname = item.getPackageName();
                    // Entries with a blank package name and this app itself are never listed.
                    if (pkgname == null || pkgname.trim().length() == 0
                            || pkgname.equals(ApplicationUtil.getAppContext().getPackageName())) {
                        continue;
                    }
                    // A stop that arrives mid-scan returns at once without posting the finish
                    // code.
                    if (isStop) {
                        return;
                    }
                    AppData data =  scanItemToAppData(item,false);
                    // 6: one loaded item
                    handler.sendMessage(handler.obtainMessage(6, data));
                }
            }
            // 3: loading finished
            handler.sendEmptyMessage(3);
        } else {
            // 4: no apps found
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Builds the row model, taking the size as the byte length of the file at the source dir;
     * File.length gives 0 when the file cannot be read, and formatFileSize turns the length into
     * readable text. For a new installation the launch count is set to 0 rather than looked up.
     */
    private AppData scanItemToAppData(ScanItem item, boolean isNewInstallation) {
        AppData data = new AppData();
        data.packageName = item.getPackageName();
        data.item = item;
        data.icon = item.extractDrawableIcon();
        data.appName = item.extractItemName();
        File file = new File(data.item.getSourceDir());
        long length = file.length();
        data.item.setSize(length);
        data.appSize = Formatter.formatFileSize(ApplicationUtil.getAppContext(), length);
        if (!isNewInstallation) {
            mAppManagerHelper.getAppLaunch(data);
        } else {
            data.item.setLaunchCount(0);
        }
        return data;
    }

    private void updateItemView(View convertView, AppData info) {
        ImageView imageView = convertView.findViewById(R.id.view_icon);
        TextView nameView = convertView.findViewById(R.id.view_name);
        TextView sizeView = convertView.findViewById(R.id.app_item_size);

        // Apps without an extracted icon fall back to the default icon.
        if (info.icon != null) {
            imageView.setImageDrawable(info.icon);
        } else {
            imageView.setImageResource(R.drawable.appicon_default);
        }
        nameView.setText(info.appName);
        // apk_size is a format string with one placeholder for the formatted size.
        sizeView.setText(String.format(getString(R.string.apk_size), info.appSize));
        updateItemViewChecked(convertView, info);
    }

    private void updateItemViewChecked(View convertView, AppData info) {
        ImageView appCheck = convertView.findViewById(R.id.app_selector_item_check_box);

        if (info.isSelected) {
            appCheck.setImageResource(R.drawable.input_checkbox_select_normal);
        } else {
            appCheck.setImageResource(R.drawable.input_checkbox_unselect_normal);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the scan and drops the view helper, so the next onStart builds a new one and
        // rescans into emptied lists.
        isStop = true;
        if (mAppManagerViewHelper != null) {
            mAppManagerViewHelper.destroy();
            mAppManagerViewHelper = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The enumerator exists only once load has run.
        if (mAppEnum != null) {
            mAppEnum.clean();
        }
        if (mDatas != null) {
            mDatas.clear();
        }
        if (mUseDatas != null) {
            mUseDatas.clear();
        }
        if (mNotUseDatas != null) {
            mNotUseDatas.clear();
        }
        if (mAppManagerHelper != null) {
            mAppManagerHelper.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void removeApp(String pkgName) {
        // Ignored until a scan has found apps.
        if (mDatas == null || !hasApp) {
            return;
        }
        appRemove(pkgName);

    }

    @Override
    protected void installApp(String pkgName) {
        if (mDatas == null || !hasApp) {
            return;
        }
        appInstall(pkgName);

    }

    /**
     * Leaves search mode by putting the two backing lists back into mDatas and announcing that the
     * search was cleared.
     */
    private void formatSearchDatas() {
        if (mSearch) {
            mDatas.clear();
            mDatas.add(mNotUseDatas);
            mDatas.add(mUseDatas);
            mSearch = false;
            SystemMessage.getInstance().send(SystemMessage.APP_MANAGER_SEARCH_CLEAR_MSG);
        }
    }

    /**
     * Dismisses any loading dialog, then removes the first entry with the given package from
     * either section; the loops stop at that entry, and nothing is removed when no entry matches.
     */
    private synchronized void appRemove(String pkgName) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        boolean isFound = false;
        // Restoring the backing lists first means the loop below removes from mNotUseDatas and
        // mUseDatas themselves rather than from search results.
        formatSearchDatas();
        int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            Iterator<AppData> iterator = mDatas.get(i).iterator();
            while (iterator.hasNext()) {
                AppData data = iterator.next();
                if (data.packageName.equals(pkgName)) {
                    iterator.remove();
                    isFound = true;
                    break;
                }
            }
            if (isFound) {
                break;
            }
        }
        // The removed app may have been the only checked one, so the delete button state is
        // re-evaluated.
        checkSelectStatus();
        checkAndUpdateView();
        Logger.d("--app remove success!" + pkgName);
    }

    /**
     * A newly installed app always goes to the not-used section with a launch count of 0, after
     * which both lists are re-sorted and the view refreshed; this shares the fragment's lock with
     * appRemove.
     */
    private synchronized void appInstall(String pkgName) {
        ScanItem item = ScanItem.instance(pkgName);
        AppData data =  scanItemToAppData(item, true);
        mNotUseDatas.add(data);
        checkAndUpdateView();
    }

    @Override
    protected void searchApp(String position, String content) {
        // Only position "0" is handled; other positions and a fragment with no apps are ignored.
        if (!"0".equals(position)) {
            return;
        }
        if (!hasApp || mDatas.size() <= 0) {
            return;
        }
        // noDataShow only reveals the empty text when both backing lists are empty; it never hides
        // it.
        noDataShow();
        // Starts from the two backing lists, so a search where both result lookups return null
        // leaves the normal view with mSearch false. Each non-null result replaces the sections,
        // used matches first and then not-used matches, so index 0 can hold either kind;
        // getSections names sections by their first item to cope with this.
        boolean isClear = false;
        mSearch = false;
        mDatas.clear();
        mDatas.add(mNotUseDatas);
        mDatas.add(mUseDatas);
        ArrayList<AppData> mUseResult = new AppManagerHelper().getSearchResults(content, mUseDatas);
        if (mUseResult != null) {
            mDatas.clear();
            mSearch = true;
            isClear = true;
            mDatas.add(mUseResult);
        }
        ArrayList<AppData> mNotUseResult = new AppManagerHelper().getSearchResults(content, mNotUseDatas);
        if (mNotUseResult != null) {
            if (!isClear) {
                mDatas.clear();
            }
            mSearch = true;
            mDatas.add(mNotUseResult);
        }
        mAppManagerViewHelper.notifyDataSetChanged();
    }

    /**
     * Does nothing more when both backing lists are empty, because noDataShow has already shown
     * the empty-state text, or while the view and its helper are gone.
     */
    private void checkAndUpdateView() {
        if (mDatas == null || mAppManagerViewHelper == null
                || noDataShow()) {
            return;
        }
        mAppManagerHelper.sortBySizeUp(mUseDatas);
        mAppManagerHelper.sortBySizeUp(mNotUseDatas);
        mAppManagerViewHelper.notifyDataSetChanged();
    }

    /**
     * Shows the no-apps text as a side effect and returns true when both backing lists are empty,
     * whatever a search has put in mDatas.
     */
    private boolean noDataShow() {
        if (mUseDatas.size() == 0
                && mNotUseDatas.size() == 0) {
            mCenterText.setVisibility(View.VISIBLE);
            mCenterText.setText(R.string.no_apps_tip);
            return true;
        }
        return false;
    }

    /**
     * Enables the delete button as soon as one checked item turns up in any section, and disables
     * it when none does.
     */
    private void checkSelectStatus() {
        boolean mSelected = false;
        int size = mDatas.size();
        for (int i = 0; i < size; i++) {
            Iterator<AppData> iterator = mDatas.get(i).iterator();
            while (iterator.hasNext()) {
                AppData data = iterator.next();
                if (data.isSelected) {
                    mSelected = true;
                    mDelBtn.setEnabled(true);
                    break;
                }
            }
            if (mSelected) {
                break;
            }
        }
        if (!mSelected) {
            mDelBtn.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_0:
                // Asks for each checked app to be uninstalled. Items are neither removed nor
                // unchecked here, so the list changes only when removeApp runs for a package.
                int size = mDatas.size();
                for (int i = 0; i < size; i++) {
                    Iterator<AppData> iterator = mDatas.get(i).iterator();
                    while (iterator.hasNext()) {
                        AppData data = iterator.next();
                        if (data.isSelected) {
                            ApkUtil.uninstallPackage(data.packageName);
                        }
                    }
                }
                break;
            // The footer row opens the pre-installed apps screen.
            case R.id.app_pre_install_layout:
                Intent intent = new Intent();
                intent.setClass(getActivity(), PreInstalledActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Callbacks through which AppManagerViewHelper drives loading, row binding, section headers
     * and clicks; every one reads mDatas directly.
     */
    AppManagerViewHelper.AppManagerViewLoadListener mAppManagerViewLoadListener = new AppManagerViewHelper.AppManagerViewLoadListener() {
        @Override
        public void stopLoading() {
            mLoadingHelper.stopLoading();
        }

        @Override
        public void stopLoadDatas() {
            isStop = false;
        }

        @Override
        public void startLoading() {
            mLoadingHelper.startLoading();
        }

        @Override
        public void loadingNoDataMsg() {
            noDataShow();
        }

        @Override
        public void loadingItemMsg(AppData info) {
            // A launch count of 6 or less without the usage tag marks an app as not used, so a
            // count of 6 lands in mNotUseDatas and 7 in mUseDatas.
            if ((info.item.getLaunchCount()) <= 6 && !info.usageTag) {
                mNotUseDatas.add(info);
            } else {
                mUseDatas.add(info);
            }
        }

        @Override
        public void loadingDoneMsg() {
            // The footer is added before the empty check, so it appears even when no apps were
            // found.
            mFreeRockMorePagesListView.addFooterView(mPreview);
            if (noDataShow()) {
                return;
            }
            mAppManagerHelper.sortBySizeUp(mUseDatas);
            mAppManagerHelper.sortBySizeUp(mNotUseDatas);
        }

        @Override
        public void loadDatas(Handler mHandler) {
            load(mHandler);
        }

        @Override
        public String[] getSections() {
            // Gives one title per section, chosen from the section's first item with the same
            // threshold as loadingItemMsg (under 7 equals at most 6); an empty section leaves its
            // slot null.
            String mNames[] = new String[mDatas.size()];
            for (int i = 0; i < mDatas.size(); i++) {
                List<AppData> list = mDatas.get(i);
                if (list.size() > 0) {
                    AppData ad = list.get(0);
                    if ((ad.item.getLaunchCount()) < 7 && !ad.usageTag) {
                        mNames[i] = getString(R.string.app_uninstall_not_use);
                    } else {
                        mNames[i] = getString(R.string.app_uninstall_common);
                    }
                }
            }
            return mNames;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Walks the sections, adding up their sizes. With sizes 3 and 5, position 4 misses the
            // range 0 to 2 and falls in 3 to 7, giving section 1; position 8 gives -1.
            int c = 0;
            int size = mDatas.size();
            for (int i = 0; i < size; i++) {
                if (position >= c && position < c + mDatas.get(i).size()) {
                    return i;
                }
                c += mDatas.get(i).size();
            }
            return -1;
        }

        @Override
        public void getChildView(View mView, AppData info) {
            updateItemView(mView, info);
        }

        @Override
        public void configurePinnedHeader(View headerView, int position) {
            ViewGroup lSectionHeader = (ViewGroup) headerView;
            // The pinned header shows the title and item count of the section that holds the given
            // position.
            lSectionHeader.setBackgroundColor(getResources().getColor(R.color.deep_gray_neutral));
            TextView title = headerView.findViewById(R.id.view_textView1);
            title.setText(getSections()[getSectionForPosition(position)]);
            title.setTextColor(getResources().getColor(R.color.bright));
            TextView num = headerView.findViewById(R.id.view_textView2);
            num.setText(String.valueOf(mDatas.get(getSectionForPosition(position)).size()));
            num.setTextColor(getResources().getColor(R.color.bright));
        }

        @Override
        public void childItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Turns the list position into an index within its section by subtracting the first
            // section's size for the second section; with sizes 3 and 5, position 4 maps to item 1
            // of section 1. The check is then toggled and both the row and the delete button are
            // refreshed.
            int index = getSectionForPosition(position);
            AppData info = null;
            if (index == 0) {
                info = mDatas.get(index).get(position);
            } else if (index == 1) {
                int size = mDatas.get(0).size();
                info = mDatas.get(index).get(position - size);
            }

            info.isSelected = !info.isSelected;
            updateItemViewChecked(view, info);
            checkSelectStatus();
        }

        @Override
        public void bindSectionHeader(View view, int position, boolean displaySectionHeader) {
            // Only rows that start a section show the header, with the same title and count as the
            // pinned header.
            if (displaySectionHeader) {
                view.findViewById(R.id.view_header).setVisibility(View.VISIBLE);
                TextView title = view.findViewById(R.id.view_textView1);
                title.setText(getSections()[getSectionForPosition(position)]);

                TextView num = view.findViewById(R.id.view_textView2);
                num.setText(String.valueOf(mDatas.get(getSectionForPosition(position)).size()));
            } else {
                view.findViewById(R.id.view_header).setVisibility(View.GONE);
            }
        }
    };
}
