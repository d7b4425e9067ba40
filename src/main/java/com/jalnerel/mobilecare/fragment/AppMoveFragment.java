/*
 * Lists the installed apps that can be moved between phone storage and the SD card, shown as two
 * sections of a paged list with pinned headers. load walks AppMoveEnum, skips blank names and this
 * app's own package, and posts each matching app as an AppData through the Handler. loadingItemMsg
 * files items into mPhoneDatas or mSdcards, which mDatas holds as the sections, and loadingDoneMsg
 * sorts both lists. A search swaps mDatas for result lists, and removal and move events first
 * restore the full lists through formatSearchDatas. Install, removal and move broadcasts from the
 * base class update the lists and refresh the view, and tapping an item opens the system app
 * details page, after which onStop shows a move tip.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.engine.AppMoveEnum;
import com.jalnerel.mobilecare.helper.AppInfoTipHelper;
import com.jalnerel.mobilecare.helper.AppManagerHelper;
import com.jalnerel.mobilecare.helper.AppManagerViewHelper;
import com.jalnerel.mobilecare.helper.LoadingHelper;
import com.jalnerel.mobilecare.message.SystemMessage;
import com.jalnerel.mobilecare.model.AppData;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppMoveFragment extends AppManagerFragment {

    /**
     * Sections shown by the view helper: normally [mPhoneDatas, mSdcards], replaced by search
     * result lists while mSearch is true.
     */
    private ArrayList<List<AppData>> mDatas;

    private ArrayList<AppData> mPhoneDatas;
    private ArrayList<AppData> mSdcards;
    private AppMoveEnum mAppMoveEnum;
    /**
     * Set in onDestroyView to end the scan loop in load.
     */
    private boolean isStop = false;
    /**
     * True once AppMoveEnum.init succeeds; package events and search are ignored until then.
     */
    private boolean isMove;
    private FreeRockMorePagesListView mFreeRockMorePagesListView;
    private AppManagerViewHelper mAppManagerViewHelper;
    private AppManagerHelper mAppManagerHelper;
    private AppInfoTipHelper mHelper = new AppInfoTipHelper();
    /**
     * Set when a tap opens the details page, so onStop shows the move tip once the fragment is
     * covered; onStart clears it.
     */
    private boolean mShowInfoTip = false;
    private boolean isMoveToPhone;// 移动到手机

    /**
     * True while mDatas holds search results instead of the full lists.
     */
    private boolean mSearch = false;

    public AppMoveFragment() {
        mDatas = new ArrayList<List<AppData>>();
        mPhoneDatas = new ArrayList<AppData>();
        mSdcards = new ArrayList<AppData>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainLayout = inflater.inflate(R.layout.app_manager_move_layout, container, false);
        mFreeRockMorePagesListView = (FreeRockMorePagesListView) mMainLayout.findViewById(R.id.view_listView);
        mCenterText = (TextView) mMainLayout.findViewById(R.id.view_text);
        mLoadingHelper = new LoadingHelper(mMainLayout);
        // The data helper is kept when the view is recreated.
        if (mAppManagerHelper == null) {
            mAppManagerHelper = new AppManagerHelper();
        }
        // Each new view gets its own helper, bound to the new list view.
        isStop = false;
        mAppManagerViewHelper = new AppManagerViewHelper(getActivity(), mDatas, R.layout.app_manager_move_item_layout, R.layout.app_manager_custom_header,
                mFreeRockMorePagesListView, mAppManagerViewLoadListener);
        return mMainLayout;
    }

    AppManagerViewHelper.AppManagerViewLoadListener mAppManagerViewLoadListener = new AppManagerViewHelper.AppManagerViewLoadListener() {

        // 停止loading
        @Override
        public void stopLoading() {
            mLoadingHelper.stopLoading();
        }

        // 停止获取数据
        @Override
        public void stopLoadDatas() {
            isStop = false;
        }

        // 开始loading
        @Override
        public void startLoading() {
            mLoadingHelper.startLoading();
        }

        // 没有数据的处理
        @Override
        public void loadingNoDataMsg() {
            noDataShow();
        }

        // 中间的信息处理
        @Override
        public void loadingItemMsg(AppData info) {
            // Each item goes to the SD list or the phone list by its ScanItem's install location;
            // the AppData flag set here is what the section titles read.
            if (info.item.isInstallSd()) {
                info.isInstallSd = true;
                mSdcards.add(info);
            } else {
                mPhoneDatas.add(info);
            }
        }

        // Loading完成消息
        @Override
        public void loadingDoneMsg() {
            // Sorting is skipped when both lists are empty, and noDataShow shows the empty tip
            // instead.
            if (!noDataShow()) {
                mAppManagerHelper.sortBySizeUp(mPhoneDatas);
                mAppManagerHelper.sortBySizeUp(mSdcards);
            }
        }

        // 数据加载处理函数
        @Override
        public void loadDatas(Handler mHandler) {
            load(mHandler);
        }

        // 返回Section的标题
        @Override
        public String[] getSections() {
            // A section's title comes from its list's first item, so the title follows the
            // contents rather than the section index; an empty list leaves a null entry.
            String[] res = new String[mDatas.size()];
            for (int i = 0; i < mDatas.size(); i++) {
                List<AppData> list = mDatas.get(i);
                if (list.size() > 0) {
                    if (list.get(0).isInstallSd) {
                        res[i] = getString(R.string.install_sdcard_apps);
                    } else {
                        res[i] = getString(R.string.install_phone_apps);
                    }
                }
            }
            return res;
        }

        // 根据地index获取对应的分组index
        @Override
        public int getSectionForPosition(int position) {
            // c is the flat position where section i starts. With sizes 3 and 2, position 4 fails
            // section 0 (0..2), c becomes 3, and 4 falls in 3..4, giving section 1; position 5
            // returns -1.
            int c = 0;
            for (int i = 0, size = mDatas.size(); i < size; i++) {
                if (position >= c && position < c + mDatas.get(i).size()) {
                    return i;
                }
                c = c + mDatas.get(i).size();
            }
            return -1;
        }

        // 每一个Item View
        @Override
        public void getChildView(View convertView, AppData info) {
            updateItemView(convertView, info);
        }

        @Override
        public void configurePinnedHeader(View header, int position) {
            ViewGroup lSectionHeader = (ViewGroup) header;
            lSectionHeader.setBackgroundColor(getResources().getColor(R.color.deep_gray_neutral));
            TextView title = (TextView) header.findViewById(R.id.view_textView1);
            title.setText(getSections()[getSectionForPosition(position)]);
            title.setTextColor(getResources().getColor(com.jalnerel.mobilecare.R.color.bright));
            TextView num = (TextView) header.findViewById(R.id.view_textView2);
            num.setText(String.valueOf(mDatas.get(getSectionForPosition(position)).size()));
            num.setTextColor(getResources().getColor(com.jalnerel.mobilecare.R.color.bright));
        }

        @Override
        public void childItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
            AppData info = null;
            // Turns the flat list position into an index within its section by subtracting the
            // sizes of the sections before it, for up to three sections. With sizes 3 and 2,
            // position 4 becomes item 1 of section 1.
            int index = getSectionForPosition(position);
            if (index == 0) {
                info = mDatas.get(index).get(position);
            } else if (index == 1) {
                int size = mDatas.get(0).size();
                info = mDatas.get(index).get(position - size);
            } else if (index == 2) {
                int size = mDatas.get(0).size() + mDatas.get(1).size();
                info = mDatas.get(index).get(position - size);
            }

            Intent AppMoveToPhoneIntent = IntentUtils.installedAppDetailsIntent(info.packageName);
            if (AppMoveToPhoneIntent != null) {
                // An app that is now on the SD card would be moved to the phone, so the tip shown
                // in onStop is chosen from the app's current location.
                isMoveToPhone = info.isInstallSd;
                mShowInfoTip = true;
                startActivity(AppMoveToPhoneIntent);
            }
        }

        @Override
        public void bindSectionHeader(View view, int position, boolean displaySectionHeades) {
            // Only rows that start a section show the inline header with the section title and
            // item count.
            if (displaySectionHeades) {
                view.findViewById(R.id.view_header).setVisibility(View.VISIBLE);
                TextView title = (TextView) view.findViewById(R.id.view_textView1);
                title.setText(getSections()[getSectionForPosition(position)]);
                TextView num = (TextView) view.findViewById(R.id.view_textView2);
                num.setText(String.valueOf(mDatas.get(getSectionForPosition(position)).size()));
            } else {
                view.findViewById(R.id.view_header).setVisibility(View.GONE);
            }

        }
    };

    @Override
    protected void refresh(String position) {
        // Acts only for page position "1" and only while the fragment is attached, restarting
        // loading through the view helper.
        if ("1".equals(position) && isAdded()) {
            mAppManagerViewHelper.start();
        }
    }

    private void load(Handler handler) {
        mAppMoveEnum = new AppMoveEnum();
        // init reports whether anything can be moved; if it cannot, NO_DATA is sent and mDatas
        // gets no sections.
        isMove = mAppMoveEnum.init();
        if (isMove) {
            // The two full lists become the sections before any items arrive, so items that
            // loadingItemMsg files later appear in them.
            mDatas.add(mPhoneDatas);
            mDatas.add(mSdcards);
            while (!isStop) {
                ScanItem item = mAppMoveEnum.get();
                // A null item means the enumeration is exhausted; a missing or finishing activity
                // also ends the scan, and both cases still report LOADING_DONE.
                if (item == null || getActivity() == null || getActivity().isFinishing()) {
                    handler.sendEmptyMessage(LOADING_DONE);
                    return;
                }
                if (mAppMoveEnum.match(item)) {
                    String pkgname = item.getPackageName();
                    // Blank package names and this app's own package are skipped.
                    if (pkgname != null && pkgname.trim().length() != 0 && !pkgname.equals(ApplicationUtil.getAppContext().getPackageName())) {
                        // If a stop comes between the match and the conversion, the method returns
                        // without sending LOADING_DONE.
                        if (!isStop) {
                            AppData data = scanItemToAppData(item);
                            handler.sendMessage(handler.obtainMessage(LOADING_ITEM, data));
                        } else {
                            return;
                        }
                    }
                }
            }
            // Reached when isStop ends the loop.
            handler.sendEmptyMessage(LOADING_DONE);
        } else {
            handler.sendEmptyMessage(NO_DATA);
        }
    }

    @Override
    public void onStart() {
        // Reset on every start, so the tip is shown only after a fresh tap opens the details page.
        mShowInfoTip = false;
        super.onStart();
    }

    @Override
    public void onStop() {
        if (mShowInfoTip) {
            mHelper.showAppMoveTip(isMoveToPhone);
        }
        super.onStop();
    }

    private AppData scanItemToAppData(ScanItem item) {
        AppData data = new AppData();
        data.packageName = item.getPackageName();
        data.item = item;
        data.icon = item.extractDrawableIcon();
        data.appName = item.extractItemName();
        // The size is the length of the APK in the source directory, which File.length reports as
        // 0 for a missing file; it is stored on the ScanItem and also formatted as a readable
        // string for display.
        File file = new File(data.item.getSourceDir());
        long length = file.length();
        data.item.setSize(length);
        data.appSize = Formatter.formatFileSize(ApplicationUtil.getAppContext(), length);
        return data;
    }

    private void checkAndUpdateView() {
        // The empty tip is hidden first; noDataShow shows it again only when both lists are empty,
        // and otherwise the lists are re-sorted and the view redrawn.
        mCenterText.setVisibility(View.GONE);
        if (!noDataShow()) {
            mAppManagerHelper.sortBySizeUp(mPhoneDatas);
            mAppManagerHelper.sortBySizeUp(mSdcards);
            mAppManagerViewHelper.notifyDataSetChanged();
        }

    }

    private boolean noDataShow() {
        boolean b = false;
        // Returns true and shows the empty tip only when both full lists are empty; in every other
        // case the center text is left unchanged.
        if (mPhoneDatas.size() == 0 && mSdcards.size() == 0) {
            mCenterText.setVisibility(View.VISIBLE);
            mCenterText.setText(R.string.no_app_can_move_tip);
            b = true;
        }
        return b;
    }

    private void updateItemView(View convertView, AppData info) {
        ImageView imageView = null;
        TextView nameView = null;
        TextView sizeView = null;
        imageView = (ImageView) convertView.findViewById(R.id.view_icon);
        nameView = (TextView) convertView.findViewById(R.id.view_name);
        sizeView = (TextView) convertView.findViewById(R.id.app_item_size);
        if (info.icon != null) {
            imageView.setImageDrawable(info.icon);
        } else {
            imageView.setImageResource(R.drawable.appicon_default);
        }
        nameView.setText(info.appName);
        sizeView.setText(String.format(getString(R.string.apk_size), info.appSize));
    }

    @Override
    public void onDestroyView() {
        // Setting isStop first ends any running scan in load before the helpers and lists are torn
        // down.
        isStop = true;
        if (mAppManagerViewHelper != null) {
            mAppManagerViewHelper.destroy();
        }
        if (mAppMoveEnum != null) {
            mAppMoveEnum.clean();
        }
        // The lists are emptied so that the next view starts from a fresh load, which adds the two
        // lists back to mDatas.
        if (mDatas != null) {
            mDatas.clear();
        }
        if (mPhoneDatas != null) {
            mPhoneDatas.clear();

        }
        if (mSdcards != null) {
            mSdcards.clear();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.i("Ondestory");
        super.onDestroy();
    }

    @Override
    protected void appMove(String pkgName) {
        // Package events apply only after a successful scan (isMove); mDatas is created in the
        // constructor, so it is never null here.
        if (mDatas != null && isMove) {
            appMoved(pkgName);
        }
    }

    @Override
    protected void removeApp(String pkgName) {
        if (mDatas != null && isMove) {
            appRemoved(pkgName);
        }
    }

    @Override
    protected void installApp(String pkgName) {
        if (mDatas != null && isMove) {
            appInstall(pkgName);
        }
    }

    // 安装
    private synchronized void appInstall(String pkgName) {
        ScanItem item = ScanItem.instance(pkgName);
        // Only apps that pass the same AppMoveEnum.match filter as the scan are added.
        if (item != null && mAppMoveEnum.match(item)) {
            AppData data = scanItemToAppData(item);
            if (item.isInstallSd()) {
                mSdcards.add(data);
                data.isInstallSd = true;
            } else {
                mPhoneDatas.add(data);
            }
            checkAndUpdateView();
        }
    }

    // 卸载
    private synchronized void appRemoved(String pkgName) {
        // Any search results are first swapped back for the full lists, so the removal acts on the
        // real data.
        formatSearchDatas();
        boolean isFound = false;
        // Only the first entry with the package name is removed, and the view is refreshed even
        // when no entry matches.
        for (int i = 0, size = mDatas.size(); i < size; i++) {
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
        checkAndUpdateView();
    }

    // 移动
    private synchronized void appMoved(String pkgName) {
        // Any open loading dialog is closed once the move broadcast arrives.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        boolean isUpdate = false;
        formatSearchDatas();
        // 找出是要从手机移动软件
        int pIndex = findItemByPkgName(pkgName, mPhoneDatas);
        // An app found in the phone list moves to the SD list with both install flags set;
        // otherwise it is looked up in the SD list and moved back. The view refreshes only when
        // the app was found in one of the two lists.
        if (pIndex >= 0 && pIndex < mPhoneDatas.size()) {
            AppData app = mPhoneDatas.remove(pIndex);
            app.item.setInstallSd(true);
            app.isInstallSd = true;
            mSdcards.add(app);
            isUpdate = true;
        } else {
            // 找出从SD移动软件
            int sIndex = findItemByPkgName(pkgName, mSdcards);
            if (sIndex >= 0 && sIndex < mSdcards.size()) {
                AppData app = mSdcards.remove(sIndex);
                app.item.setInstallSd(false);
                app.isInstallSd = false;
                mPhoneDatas.add(app);
                isUpdate = true;
            }
        }
        if (isUpdate) {
            checkAndUpdateView();
        }
        Logger.d("----app is move :" + pkgName);
    }

    private int findItemByPkgName(String pkgName, List<AppData> datas) {
        int index = -1;
        // Returns the first index whose ScanItem package name equals pkgName, or -1 when none
        // does; the inner check compares against the list's size as it is on each pass.
        for (int i = 0, len = datas.size(); i < len; i++) {
            if (i < datas.size()) {
                AppData app = datas.get(i);
                String pkname = app.item.getPackageName();
                if (pkgName.equals(pkname)) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    private void formatSearchDatas() {
        // Restores the two full lists as sections and sends APP_MANAGER_SEARCH_CLEAR_MSG, so
        // listeners can drop their search state.
        if (mSearch) {
            mDatas.clear();
            mDatas.add(mPhoneDatas);
            mDatas.add(mSdcards);
            mSearch = false;
            SystemMessage.getInstance().send(SystemMessage.APP_MANAGER_SEARCH_CLEAR_MSG);
        }
    }

    @Override
    protected void searchApp(String position, String content) {
        // Runs only for page position "1", after a successful scan, and once sections exist.
        if ("1".equals(position) && isMove && mDatas.size() > 0) {
            noDataShow();
            mSearch = false;
            // mDatas is reset to the full lists, so if both searches return null, the full lists
            // stay on screen and mSearch stays false.
            mDatas.clear();
            mDatas.add(mPhoneDatas);
            mDatas.add(mSdcards);
            boolean isClear = false;

            ArrayList<AppData> mPhoneResult = new AppManagerHelper().getSearchResults(content, mPhoneDatas);
            // A non-null result replaces the sections. With results for both lists mDatas becomes
            // [phone results, SD results]; with only an SD result it holds that list alone, whose
            // title still comes from its first item.
            if (mPhoneResult != null) {
                mDatas.clear();
                mSearch = true;
                isClear = true;
                mDatas.add(mPhoneResult);
            }
            ArrayList<AppData> mSdResult = new AppManagerHelper().getSearchResults(content, mSdcards);
            if (mSdResult != null) {

                // The SD result clears mDatas only if the phone result has not already done so.
                if (!isClear) {
                    mDatas.clear();
                }
                mSearch = true;
                mDatas.add(mSdResult);
            }

            if (mAppManagerViewHelper != null) {
                mAppManagerViewHelper.notifyDataSetChanged();
            }
        }

    }
}
