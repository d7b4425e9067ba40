/*
 * Builds and drives the app-move page: it inflates a category header and a list page, sorts
 * scanned apps that can change storage location into an internal-storage list and an SD-card list,
 * and shows one list at a time behind two tab buttons. A scan is expected to call
 * startLoadingData, then addData for each app, then loadingEnd, which re-evaluates the page
 * through checkHasAppCanMove. Both lists are synchronized lists shared by the adapter, the tab
 * listener and the methods that react to a move or an uninstall, and isShowPhoneApps selects which
 * list the adapter reads. Tapping a row opens the system app-details screen for that package.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.Formatter;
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
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApkUtil;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.DeviceUtil;
import com.jalnerel.mobilecare.util.IntentUtils;
import com.jalnerel.mobilecare.util.StrUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * APP 管理中 app move Model
 */

public class AppMoveManager {

    /**
     * Root of the list page (tabs, list, tip, arrow, loading view), handed out by
     * getAppMoveListLayout.
     */
    private View mAppMoveLayout;
    /**
     * Header view with the category title and shadow, handed out by getAppMoveCategroyLayout.
     */
    private View mAppMoveCategroy;
    private View mMoveTabView;

    private ListView mAppMoveListView;
    private AppMoveAdapter mAppMoveAdapter;
    private TextView mAppMoveLayoutTip;

    private Context mContext;

    private View mAppMoveArrowView;// 向左或者向下按钮
    private View mAppMoveShapView;
    private LoadingHelper mAppMoveProgressBar;
    // app move 数据
    private List<ScanItem> mPhoneApps = Collections
            .synchronizedList(new ArrayList<ScanItem>());
    /**
     * Apps whose ApplicationInfo marks them as installed on external storage; mPhoneApps holds the
     * movable apps still on internal storage.
     */
    private List<ScanItem> mSDCardApps = Collections
            .synchronizedList(new ArrayList<ScanItem>());

    /**
     * Overwritten in the constructor by checkExternalStorageEnable; when false, checkAppMove
     * leaves items unclassified and the empty-page tip says the card is unavailable.
     */
    private boolean mExternalStorageEnable = true;

    protected boolean isLoading = false;
    protected boolean mActivityIsStop = false;

    private LayoutInflater mInflater;

    private boolean isShowPhoneApps = true;// 是否显示手机app
    private View mShowPhoneAppBtn;
    private View mShowSdcardAppBtn;
    private View mPhoneAppLineView;
    private View mSDCardAppLineView;

    /**
     * Views are inflated and wired in initViews before the adapter is attached, because the
     * adapter's methods read those view fields; the storage check must finish before any addData
     * call uses mExternalStorageEnable.
     */
    public AppMoveManager() {
        mContext = ApplicationUtil.getAppContext();
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAppMoveCategroy = mInflater
                .inflate(R.layout.app_manager_categroy_btn_layout, null);
        mAppMoveLayout = mInflater.inflate(
                R.layout.app_manager_app_move_layout, null);
        initViews();
        mAppMoveAdapter = new AppMoveAdapter();
        mAppMoveListView.setAdapter(mAppMoveAdapter);
        mAppMoveListView.setOnItemClickListener(appMoveItemClickListener);
        checkExternalStorageEnable();

    }

    private void initViews() {
        mAppMoveShapView = mAppMoveCategroy
                .findViewById(R.id.app_manager_shadow);

        ((TextView) mAppMoveCategroy.findViewById(R.id.view_title))
                .setText(R.string.app_manager_categroy_appmove);

        mAppMoveArrowView = mAppMoveLayout
                .findViewById(R.id.imageview_appmanager_appmove_arrow);

        mAppMoveProgressBar = new LoadingHelper(mAppMoveLayout);

        mAppMoveListView = (ListView) mAppMoveLayout
                .findViewById(R.id.view_listView);
        mAppMoveLayoutTip = (TextView) mAppMoveLayout
                .findViewById(R.id.textview_nodata_tip);

        mShowPhoneAppBtn = mAppMoveLayout
                .findViewById(R.id.btn_appmove_phone_app);
        mShowSdcardAppBtn = mAppMoveLayout
                .findViewById(R.id.btn_appmove_sdcard_app);

        mShowPhoneAppBtn.setOnClickListener(showPhoneSdcardAppListener);
        mShowSdcardAppBtn.setOnClickListener(showPhoneSdcardAppListener);
        // Both tabs start disabled; checkHasAppCanMove later enables only the tab that is not
        // being shown.
        mShowPhoneAppBtn.setEnabled(false);
        mShowSdcardAppBtn.setEnabled(false);

        mPhoneAppLineView = mAppMoveLayout
                .findViewById(R.id.view_appmove_phone_app_line);
        mSDCardAppLineView = mAppMoveLayout
                .findViewById(R.id.view_appmove_sdcard_app_line);

        mMoveTabView = mAppMoveLayout.findViewById(R.id.layout_appmove_tab);
    }

    /**
     * Hides the list and locks both tabs while a scan fills the lists; loadingEnd brings them back
     * through checkHasAppCanMove.
     */
    public void startLoadingData() {
        isLoading = true;
        mAppMoveProgressBar.startLoading();
        mAppMoveListView.setVisibility(View.GONE);
        mShowPhoneAppBtn.setEnabled(false);
        mShowSdcardAppBtn.setEnabled(false);

    }

    public void loadingEnd() {
        isLoading = false;
        mAppMoveProgressBar.stopLoading();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        // checkHasAppCanMove always runs for its side effects on tabs, tip and visibility, but the
        // adapter is only notified when the visible list has entries.
        boolean hasAppCanMove = mAppMoveAdapter.checkHasAppCanMove();
        if (hasAppCanMove) {
            mAppMoveAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Synchronized with appMoved and unInstallApp, so list updates from these three methods do not
     * interleave; returns true only when the item was classified as movable and stored.
     */
    public synchronized boolean addData(ScanItem item) {
        boolean isAdd = false;
        if (item != null) {
            item = checkAppMove(item);
            if (item.canMove()) {
                isAdd = true;
                // A copy is stored, with installSd and canMove set explicitly from the checked
                // item, and then filed into the SD or phone list by installSd.
                ScanItem _item = new ScanItem(item);
                _item.setInstallSd(item.isInstallSd());
                _item.setCanMove(item.canMove());
                if (_item.isInstallSd()) {
                    mSDCardApps.add(_item);
                } else {
                    mPhoneApps.add(_item);
                }
            }
        }
        return isAdd;
    }

    /**
     * APP已经移动了
     *
     * @param pkgName
     */
    public synchronized void appMoved(String pkgName) {
        // The phone list is searched first; a match is moved to the end of the SD list with
        // installSd set true, otherwise the SD list is searched and a match is moved back to the
        // phone list. For example, a package at index 2 of mPhoneApps is removed there and
        // appended to mSDCardApps.
        int pIndex = findItemByPkgName(pkgName, mPhoneApps);
        boolean isUpdate = false;
        if (pIndex >= 0 && pIndex < mPhoneApps.size()) {
            ScanItem item = mPhoneApps.remove(pIndex);
            item.setInstallSd(true);
            mSDCardApps.add(item);
            isUpdate = true;
        } else {
            int sIndex = findItemByPkgName(pkgName, mSDCardApps);
            if (sIndex >= 0 && sIndex < mSDCardApps.size()) {
                ScanItem item = mSDCardApps.remove(sIndex);
                item.setInstallSd(false);
                mPhoneApps.add(item);
                isUpdate = true;
            }
        }
        if (isUpdate) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the first entry with this package from the phone list, or else from the SD list, and
     * refreshes the page only if something was removed.
     */
    public synchronized void unInstallApp(String pkgName) {
        int pIndex = findItemByPkgName(pkgName, mPhoneApps);
        boolean isUpdate = false;
        if (pIndex >= 0 && pIndex < mPhoneApps.size()) {
            mPhoneApps.remove(pIndex);
            isUpdate = true;
        } else {
            int sIndex = findItemByPkgName(pkgName, mSDCardApps);
            if (sIndex >= 0 && sIndex < mSDCardApps.size()) {
                mSDCardApps.remove(sIndex);
                isUpdate = true;
            }
        }
        if (isUpdate) {
            notifyDataSetChanged();
        }
    }

    /**
     * Serves whichever list isShowPhoneApps selects, with the row position used directly as the
     * list index.
     */
    class AppMoveAdapter extends BaseAdapter {
        /**
         * 判断列表中是否有可以被移动的APP
         */
        public boolean checkHasAppCanMove() {
            // Returns true only when the list being shown has at least one entry. Example: phone
            // list empty, SD list with 3 apps, phone tab active: the tab bar stays visible, the
            // list is hidden, the tip reads no_app_can_move_to_card_tip and the result is false.
            boolean hasAppCanMove = false;

            // The active tab's button is disabled and the other enabled, so a click can only
            // switch tabs.
            if (!isShowPhoneApps) {
                mShowPhoneAppBtn.setEnabled(true);
                mShowSdcardAppBtn.setEnabled(false);
            } else {
                mShowSdcardAppBtn.setEnabled(true);
                mShowPhoneAppBtn.setEnabled(false);
            }

            // With both lists empty the whole tab bar is hidden and the tip explains why,
            // depending on whether external storage was usable.
            if (mPhoneApps.size() == 0 && mSDCardApps.size() == 0){
                mMoveTabView.setVisibility(View.GONE);
                mAppMoveListView.setVisibility(View.GONE);
                mAppMoveLayoutTip.setVisibility(View.VISIBLE);
                mPhoneAppLineView.setVisibility(View.GONE);
                mSDCardAppLineView.setVisibility(View.GONE);
                if (mExternalStorageEnable) {
                    mAppMoveLayoutTip.setText(R.string.no_app_can_move_tip);
                } else {
                    mAppMoveLayoutTip
                            .setText(R.string.external_sdcard_unavailable);
                }

            } else {
                mMoveTabView.setVisibility(View.VISIBLE);
                boolean hasDatas;
                if (isShowPhoneApps) {
                    if (mPhoneApps.size() > 0) {
                        hasDatas = true;
                    } else {
                        hasDatas = false;
                    }
                    mPhoneAppLineView.setVisibility(View.VISIBLE);
                    mSDCardAppLineView.setVisibility(View.INVISIBLE);
                } else {
                    if (mSDCardApps.size() > 0) {
                        hasDatas = true;
                    }else {
                        hasDatas = false;
                    }
                    mSDCardAppLineView.setVisibility(View.VISIBLE);
                    mPhoneAppLineView.setVisibility(View.INVISIBLE);
                }
                // The active list is empty but the other is not: the tip names the direction that
                // has nothing to move.
                if (!hasDatas) {
                    mAppMoveListView.setVisibility(View.GONE);
                    mAppMoveLayoutTip.setVisibility(View.VISIBLE);
                    if (isShowPhoneApps) {
                        mAppMoveLayoutTip.setText(R.string.no_app_can_move_to_card_tip);
                    } else {
                        mAppMoveLayoutTip.setText(R.string.no_app_can_move_to_phone_tip);
                    }

                } else {
                    hasAppCanMove = true;
                    mAppMoveListView.setVisibility(View.VISIBLE);
                    mAppMoveLayoutTip.setVisibility(View.GONE);
                }
            }
            return hasAppCanMove;
        }

        @Override
        public int getCount() {
            return isShowPhoneApps ? mPhoneApps.size() : mSDCardApps.size();
        }

        @Override
        public Object getItem(int postion) {
            // Returns null for a position past the end of the active list; onItemClick checks for
            // that.
            Object item = null;
            if (isShowPhoneApps) {
                if (mPhoneApps.size() > postion) {
                    item = mPhoneApps.get(postion);
                }
            } else {
                if (mSDCardApps.size() > postion) {
                    item = mSDCardApps.get(postion);
                }
            }
            return item;
        }

        @Override
        public long getItemId(int postion) {
            return postion;
        }

        @Override
        public View getView(int postion, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one, otherwise inflates a new one.
            if (convertView == null) {
                convertView = mInflater
                        .inflate(R.layout.app_manager_categroy_list_item_layout, null);
            }
            ImageView rightView = (ImageView) convertView
                    .findViewById(R.id.imageview_right);
            ScanItem item;
            if (isShowPhoneApps) {
                // A position beyond the active list returns the row without binding data.
                if (mPhoneApps == null || mPhoneApps.size() <= postion) {
                    return convertView;
                }
                item = mPhoneApps.get(postion);
            } else {
                if (mSDCardApps == null || mSDCardApps.size() <= postion) {
                    return convertView;
                }
                item = mSDCardApps.get(postion);
            }
            rightView.setVisibility(View.VISIBLE);
            CheckBox checkBox = (CheckBox) convertView
                    .findViewById(R.id.item_check_box);
            checkBox.setVisibility(View.GONE);

            // Tagging the row with the package name lets updateView(ScanItem) find this row later
            // through findViewWithTag.
            convertView.setTag(item.getPackageName());
            updateView(convertView, item);
            return convertView;
        }
    }

    AdapterView.OnItemClickListener appMoveItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int postion,
                                long id) {
            // The item comes from whichever list is active when the tap happens.
            ScanItem item = (ScanItem) mAppMoveAdapter.getItem(postion);
            if (item != null) {
                Intent intent = IntentUtils.installedAppDetailsIntent(item
                        .extractPackageName());
                // mContext is the application context, and starting an activity from a
                // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    };

    View.OnClickListener showPhoneSdcardAppListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_appmove_phone_app:
                    // Clicking the tab that is already active does nothing; otherwise the flag is
                    // flipped and the page re-evaluated for the new list.
                    if (!isShowPhoneApps) {
                        mShowPhoneAppBtn.setEnabled(false);
                        mShowSdcardAppBtn.setEnabled(true);
                        mPhoneAppLineView.setVisibility(View.VISIBLE);
                        mSDCardAppLineView.setVisibility(View.INVISIBLE);
                        isShowPhoneApps = true;
                        notifyDataSetChanged();
                    }
                    break;
                case R.id.btn_appmove_sdcard_app:
                    if (isShowPhoneApps) {
                        mShowPhoneAppBtn.setEnabled(true);
                        mShowSdcardAppBtn.setEnabled(false);
                        mPhoneAppLineView.setVisibility(View.INVISIBLE);
                        mSDCardAppLineView.setVisibility(View.VISIBLE);
                        isShowPhoneApps = false;
                        notifyDataSetChanged();
                    }
                    break;
            }

        }
    };

    /**
     * Refreshes a row only if one tagged with this package is currently in the list view; rows not
     * on screen pick up the data on their next getView.
     */
    public void updateView(ScanItem item) {
        if (item == null || item.getPackageName() == null) {
            return;
        }
        View view = mAppMoveListView.findViewWithTag(item.getPackageName());
        if (view != null) {
            updateView(view, item);
        }
    }

    private void updateView(View view, ScanItem item) {
        ImageView mIconView = (ImageView) view.findViewById(R.id.view_icon);
        ImageView rightView = (ImageView) view
                .findViewById(R.id.imageview_right);
        TextView mTextView1 = (TextView) view.findViewById(R.id.view_textView1);
        TextView mTextView2 = (TextView) view.findViewById(R.id.view_textView2);
        TextView mTextView3 = (TextView) view.findViewById(R.id.view_textView3);
        mTextView3.setVisibility(View.GONE);

        Bitmap icon = item.getIcon();
        // A missing or recycled bitmap falls back to the default icon, since a recycled bitmap
        // cannot be drawn.
        if (icon == null || icon.isRecycled()) {
            mIconView.setImageResource(R.drawable.appicon_default);
        } else {
            mIconView.setImageBitmap(icon);
        }
        String name = item.getItemName();
        // A blank item name is refilled through setAppName2ItemName and read again before display.
        if (name == null || name.trim().length() == 0) {
            item.setAppName2ItemName();
            name = item.getItemName();
        }
        mTextView1.setText(name);

        // The right-hand icon shows the direction of the possible move: SD-installed apps show
        // move-to-phone, the rest move-to-SD-card.
        if (item.isInstallSd()) {
            rightView.setImageResource(R.drawable.moveto_phone);
        } else {
            rightView.setImageResource(R.drawable.moveto_sdcare);
        }

        // The item size is turned into a readable string by the platform formatter and inserted
        // into the apk_size template.
        String size = Formatter.formatFileSize(mContext, item.getSize());
        mTextView2.setText(StrUtil.formatStr(R.string.apk_size, size));
    }

    /**
     * 查找对应的ScanItem
     *
     * @param pkgName
     * @param datas
     * @return index
     */
    private int findItemByPkgName(String pkgName, List<ScanItem> datas) {
        // Returns the index of the first entry whose package equals pkgName, or -1 when none
        // matches or the list is empty; pkgName must not be null because equals is called on it.
        int index = -1;
        int len = datas.size();
        for (int i = 0; i < len; i++) {
            // Stops early if the list shrank after len was read, so get(i) stays in range.
            if (i >= datas.size()) {
                break;
            }
            ScanItem item = datas.get(i);
            String pkname = item.getPackageName();
            if (pkgName.equals(pkname)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void checkExternalStorageEnable() {
        String status = Environment.getExternalStorageState();
        // Storage counts as usable only when it is mounted and DeviceUtil also reports a path.
        if (Environment.MEDIA_MOUNTED.equals(status) && DeviceUtil.getExternalStoragePath() != null) {
            mExternalStorageEnable = true;
        } else {
            mExternalStorageEnable = false;
        }
    }

    private ScanItem checkAppMove(ScanItem item) {
        // Items without ApplicationInfo, or any item while external storage is unusable, are
        // returned without touching installSd or canMove.
        if (item != null && item.getAppInfo() != null && mExternalStorageEnable) {
            boolean installSDcard = false;
            // Example: flags with FLAG_EXTERNAL_STORAGE set give installSd true and canMove true
            // without asking ApkUtil.
            if (item.getAppInfo() != null
                    && (item.getAppInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                installSDcard = true;
            }
            item.setInstallSd(installSDcard);
            boolean canMove = true;
            // 安装在SD卡上的应用总可以移回手机，手机存储上的应用需检查是否可移动
            if (!installSDcard) {
                // Only apps on internal storage are checked by ApkUtil for whether they may be
                // moved.
                canMove = ApkUtil.checkCanBeMove(item.getAppInfo());
            }
            item.setCanMove(canMove);
        }
        return item;
    }

    /**
     * Lets the caller block taps on the list, e.g. while another part of the page is busy.
     */
    public void setListEnabled(boolean enabled) {
        if (mAppMoveListView != null) {
            mAppMoveListView.setEnabled(enabled);
        }
    }

    /**
     * Clears both lists; the views and adapter are kept, so a later refresh would show the empty
     * state.
     */
    public void onDestroy() {
        mActivityIsStop = true;
        mPhoneApps.clear();
        mSDCardApps.clear();
    }

    public View getAppMoveCategroyLayout() {
        return mAppMoveCategroy;
    }

    public View getAppMoveListLayout() {
        return mAppMoveLayout;
    }

    public View getAppMoveArrowView() {
        return mAppMoveArrowView;
    }

    public View getAppMoveShapView() {
        return mAppMoveShapView;
    }
}
