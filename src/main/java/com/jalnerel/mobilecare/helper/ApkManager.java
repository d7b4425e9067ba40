/*
 * Builds and runs the APK-file section of an app manager screen: a category header and a list
 * layout, both inflated in the constructor and handed to the caller through the getters. The first
 * showApkList call on mounted external storage starts LoadingApkTask, which drives an ApkFileEnum
 * scan and reports through apkLoadHandler. START clears the list and disables controls, each ITEM
 * appends a ScanItem and refreshes the header, and END sorts uninstalled files first and
 * re-enables the list. Selection lives in each ScanItem's mChoice flag, shared by row clicks, row
 * checkboxes, select-all, delete and install, while onDestroy sets mActivityIsStop to halt the
 * scan and handler.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.AppManagerActivity;
import com.jalnerel.mobilecare.customview.FreeRockDialog;
import com.jalnerel.mobilecare.engine.ApkFileEnum;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.util.ApplicationUtil;
import com.jalnerel.mobilecare.util.StrUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ApkManager {

    private Context mContext;
    private LayoutInflater mInflater;
    //apk file categroy ui
    private View mApkCategroy;
    private View mApkShapView;
    private CheckBox mApkSelectAllCheckBox;
    private View mApkArrowView;
    //apk file list ui
    private View mApkListLayout;
    private LoadingHelper mApkProgressBar;
    private ListView mApkListView;
    private Button mApkDeleteBtn;
    private TextView mApkLayoutTip;
    private View mApkTopLayout;
    private TextView mApkNumTextView;
    private TextView mApkTotalSizeTextView;
    private Button mApkInstallBtn;

    private List<ScanItem> mApkDatas;
    private ApkDataAdapter mApkListAdapter;
    /**
     * Set only by onDestroy, and read by the scan loop, the handler and appChangeChekApkFile,
     * which all stop early once it is true.
     */
    private boolean mActivityIsStop;
    /**
     * True from loadApkFile until the end of LoadingApkTask.run; while it is set the buttons stay
     * disabled and row checkboxes refuse to select.
     */
    private boolean mLoadApkTaskIsRun;
    /**
     * Once true, loadApkFile only refreshes the list or empty tip and never scans again; it is
     * also set when storage is not mounted, so that case is not retried.
     */
    private boolean mAlreadyLoadApk;
    /**
     * Set by setExpand; checkHasApkFile enables the delete and install buttons only when this is
     * true and no scan is running.
     */
    private boolean mExpand;

    private ApkFileEnum mApkEnum;
    private AppManagerActivity mAppManagerActivity;

    /**
     * Message codes shared by LoadingApkTask, which gives ApkFileEnum the ITEM code, and the
     * switch in apkLoadHandler.
     */
    private final int HANDLER_WHAT_LOADAPK_START = 1;
    private final int HANDLER_WHAT_LOADAPK_END = 2;
    private final int HANDLER_WHAT_LOADAPK_ITEM = 3;

    public ApkManager(AppManagerActivity appManagerActivity) {
        mContext = ApplicationUtil.getAppContext();
        mApkDatas = Collections.synchronizedList(new ArrayList<ScanItem>());
        mActivityIsStop = false;
        mLoadApkTaskIsRun = false;
        mAlreadyLoadApk = false;
        mExpand = false;
        mAppManagerActivity = appManagerActivity;

        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the caller attaches it through getApkCategroyLayout, and the
        // list layout through getApkListLayout.
        mApkCategroy = mInflater.inflate(R.layout.app_manager_categroy_btn_layout, null);

        mApkListLayout = mInflater.inflate(R.layout.app_manager_apk_layout, null);
        initViews();
        // Buttons start disabled and are enabled later by setExpand or checkHasApkFile.
        setButtonEnabled(false);

        mApkListAdapter = new ApkDataAdapter();
        mApkListView.setAdapter(mApkListAdapter);
        mApkListView.setOnItemClickListener(mItemClickListener);
    }

    public void setExpand(boolean expand) {
        this.mExpand = expand;
        // While a scan runs the button state is left alone; checkHasApkFile sets it when the END
        // message arrives.
        if (!mLoadApkTaskIsRun) {
            setButtonEnabled(expand);
        }

    }

    private void initViews() {
        mApkShapView = mApkCategroy.findViewById(R.id.app_manager_shadow);

        mApkSelectAllCheckBox = (CheckBox) mApkCategroy.findViewById(R.id.checkbox_select);
        mApkSelectAllCheckBox.setOnClickListener(apkSelectAllListener);

        ((TextView)mApkCategroy.findViewById(R.id.view_title)).setText(R.string.app_manager_categroy_apk);

        mApkArrowView =mApkListLayout.findViewById(R.id.imageview_appmanager_apk_arrow);
        mApkArrowView.setVisibility(View.GONE);

        mApkProgressBar = new LoadingHelper(mApkListLayout);

        mApkListView = (ListView)mApkListLayout.findViewById(R.id.view_listView);

        mApkDeleteBtn = (Button)mApkListLayout.findViewById(R.id.btn_delete);
        mApkDeleteBtn.setOnClickListener(apkDeleteListener);

        mApkLayoutTip = (TextView)mApkListLayout.findViewById(R.id.textview_nodata_tip);

        mApkTopLayout = mApkListLayout.findViewById(R.id.layout_top);
        mApkNumTextView = (TextView)mApkTopLayout.findViewById(R.id.textview_top_left);
        mApkTotalSizeTextView = (TextView)mApkTopLayout.findViewById(R.id.textview_top_right);

        mApkInstallBtn = (Button)mApkListLayout.findViewById(R.id.btn_install);
        mApkInstallBtn.setOnClickListener(apkInstallListener);
    }

    private void setButtonEnabled(boolean enabled) {
        mApkDeleteBtn.setEnabled(enabled);
        mApkInstallBtn.setEnabled(enabled);
    }

    /**
     * Asks for confirmation first; on "yes" it sums the chosen sizes, deletes each file at the
     * path held in getPackageName, toasts the count and total, then drops the items from the list
     * and refreshes rows, header and empty state.
     */
    private void deleteChoiceApkFiles(final List<ScanItem> deleteItems) {
        FreeRockDialog dialog = new FreeRockDialog(mAppManagerActivity);
        dialog.setMessage(R.string.delete_apk_file_dialog_tip);
        dialog.setPositiveButton(mContext.getString(R.string.yes), new FreeRockDialog.FreeRockDialogListener() {
            @Override
            public void onClick(Button btn) {
                synchronized (ApkManager.this) {
                    long dsize  = 0;
                    for (ScanItem mItem : deleteItems) {
                        dsize += mItem.getSize();
                        new File(mItem.getPackageName()).delete();
                    }
                    String msg = StrUtil.formatStr(R.string.delete_apk_file_result_tip, String.valueOf(deleteItems.size()),Formatter.formatFileSize(mContext, dsize));
                    mAppManagerActivity.toastMessage(msg);
                    // removeAll runs before deleteItems.clear, since it needs the chosen items;
                    // deleteItems is a fresh list built by apkDeleteListener.
                    mApkDatas.removeAll(deleteItems);
                    deleteItems.clear();
                    mApkListAdapter.notifyDataSetChanged();
                    updateApkListTitle();
                    checkHasApkFile();
                }
            }
        });
        dialog.setNegativeButton(mContext.getString(R.string.no), null);
        dialog.show();
    }

    /**
     * Inverts apkFileIsInstall for every item whose apkFilePakageName equals packageName instead
     * of re-reading the real state, so each call stands for one change of that package; two APK
     * files of the same package both flip and both lose their choice.
     */
    public synchronized void appChangeChekApkFile(String packageName) {
        if (mActivityIsStop || packageName == null || packageName.trim().length() == 0) {
            return;
        }
        boolean flag = false;
        int len = mApkDatas.size();
        for (int i =0; i < len; i++) {
            if (mActivityIsStop) {
                return;
            }

            ScanItem mitem = mApkDatas.get(i);
            if (packageName.equals(mitem.apkFilePakageName)) {
                mitem.apkFileIsInstall = !mitem.apkFileIsInstall;
                mitem.mChoice = false;
                flag = true;
            }
        }
        if (flag) {
            mApkListAdapter.notifyDataSetChanged();
            // A cleared choice can make select-all no longer true, so the checkbox is recomputed
            // without changing any choices.
            checkApkSelectAllBtn(false);
        }
    }

    public void showApkList() {
         // Select-all and the list are only re-enabled when no scan is running; during a scan the
         // START and END messages control them.
         if (!mLoadApkTaskIsRun) {
             checkApkSelectAllBtn(false);
             mApkListView.setEnabled(true);
         }

        loadApkFile();
        mApkArrowView.setVisibility(View.VISIBLE);
        mApkSelectAllCheckBox.setVisibility(View.VISIBLE);
    }

    /**
     * Has three outcomes: already loaded shows the current list or tip, unmounted storage shows
     * the empty tip and marks the load done, otherwise a scan thread starts.
     */
    private synchronized void loadApkFile() {
        if (!mLoadApkTaskIsRun) {
            if (mAlreadyLoadApk) {
                checkHasApkFile();
            }else {
                String state = Environment.getExternalStorageState();
                if (!Environment.MEDIA_MOUNTED.equals(state)) {
                    checkHasApkFile();
                    mAlreadyLoadApk = true;
                }else {
                    // The flag is set before start so that a second call, made before run begins,
                    // does not start another thread.
                    mLoadApkTaskIsRun = true;
                    new LoadingApkTask().start();
                }
            }
        }
    }

    /**
     * Sums every item's size for the header; for example files of 2,000,000, 500,000 and 500,000
     * bytes give a count of 3 and 3,000,000 bytes passed to Formatter.formatFileSize. An empty
     * list hides the header.
     */
    private void updateApkListTitle() {

        int len = mApkDatas.size();
        if (len!=0) {
            long size = 0;
            for (int i = 0; i < len; i++) {
                ScanItem item = mApkDatas.get(i);
                size += item.getSize();
            }
            mApkTopLayout.setVisibility(View.VISIBLE);
            mApkNumTextView.setVisibility(View.VISIBLE);

            mApkNumTextView.setText(StrUtil.formatStr(R.string.apk_file_num, len));
            String sSize = Formatter.formatFileSize(mContext, size);
            mApkTotalSizeTextView.setText(StrUtil.formatStr(R.string.apk_file_use_space, sSize));
        }else {
            mApkTopLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Stops the spinner, then shows either the list or the no-APK tip, and turns off and unchecks
     * select-all when nothing is left.
     */
    private void checkHasApkFile() {
        mApkProgressBar.stopLoading();
        if (mApkDatas.size() >0) {
            mApkListView.setVisibility(View.VISIBLE);
            mApkLayoutTip.setVisibility(View.GONE);

            mApkSelectAllCheckBox.setEnabled(true);
        }else {
            mApkListView.setVisibility(View.GONE);
            mApkLayoutTip.setVisibility(View.VISIBLE);
            mApkLayoutTip.setText(R.string.no_apk_file_tip);

            mApkSelectAllCheckBox.setChecked(false);
            mApkSelectAllCheckBox.setEnabled(false);
        }
        if (!mLoadApkTaskIsRun && mExpand) {
            setButtonEnabled(true);
        } else {
            setButtonEnabled(false);
        }

    }

    /**
     * With isClick false it only syncs the checkbox to whether every item is chosen; with isClick
     * true it toggles, clearing all choices if every item was chosen and otherwise choosing all.
     * For example, 3 items with 2 chosen become 3 chosen and a checked box.
     */
    private void checkApkSelectAllBtn(boolean isClick) {
        int size = mApkDatas.size();
        if (size != 0) {
            mApkSelectAllCheckBox.setEnabled(true);
            boolean isSelectAll = true;
            int i= 0;
            for (; i < size; i++) {
                // The size() check stops the loop reading past the end if the list shrinks while
                // it runs.
                if (mApkDatas.size() > i && !mApkDatas.get(i).mChoice) {
                    isSelectAll = false;
                    break;
                }
            }
            if (!isClick) {
                mApkSelectAllCheckBox.setChecked(isSelectAll);
            }else {
                if (isSelectAll) {
                    for (ScanItem item : mApkDatas) {
                        item.mChoice = false;
                    }
                    mApkSelectAllCheckBox.setChecked(false);
                }else {
                    for (i = 0; i < size; i++) {
                        if (mApkDatas.size() > i) {
                            mApkDatas.get(i).mChoice = true;
                        }
                    }
                    mApkSelectAllCheckBox.setChecked(true);
                }
                mApkListAdapter.notifyDataSetChanged();
            }

        }else {
            mApkSelectAllCheckBox.setChecked(false);
            mApkSelectAllCheckBox.setEnabled(false);
        }

    }

    /**
     * Finds the row on screen by the tag set in getView; if the item's row is not currently shown,
     * nothing is updated.
     */
    public void updateView(ScanItem scanItem){
        if (scanItem ==null || scanItem.getPackageName() == null ) {
            return;
        }

        View rowView = mApkListView.findViewWithTag(scanItem.getPackageName());
        if (rowView !=null) {
            updateView(rowView, scanItem);
        }
    }

    /**
     * Fills one row; installed files get the acid_blue "installed" label and others the warn_red
     * "not installed" label.
     */
    private void updateView(View rowView, ScanItem scanItem) {
        ImageView mIconView = (ImageView)rowView.findViewById(R.id.view_icon);
        ImageView rightView = (ImageView)rowView.findViewById(R.id.imageview_right);
        TextView mTextView1 = (TextView)rowView.findViewById(R.id.view_textView1);
        TextView mTextView2 = (TextView)rowView.findViewById(R.id.view_textView2);
        TextView mTextView3 = (TextView)rowView.findViewById(R.id.view_textView3);

        rightView.setVisibility(View.GONE);

        if (scanItem.mDrawableIcon == null) {
            mIconView.setImageResource(R.drawable.appicon_default);
        }else {
            mIconView.setImageDrawable(scanItem.mDrawableIcon);
        }

        mTextView1.setText(scanItem.getItemName());

        String size = Formatter.formatFileSize(mContext, scanItem.getSize());
        //for apk file
        if (scanItem.apkFileIsInstall) {
            mTextView3.setTextColor(mContext.getResources().getColor(R.color.acid_blue));
            mTextView3.setText(R.string.apk_file_isinstall);
        }else {
            mTextView3.setTextColor(mContext.getResources().getColor(R.color.warn_red));
            mTextView3.setText(R.string.apk_file_noinstall);
        }

        mTextView2.setText(size);
    }

    /**
     * Stopping the enum and clearing the list let the scan loop and handler return early.
     */
    public void onDestroy() {
        mActivityIsStop = true;
        if (mApkEnum != null) {
            mApkEnum.stop();
        }
        if (mApkDatas != null) {
            mApkDatas.clear();
        }
    }

    public void setListEnabled(boolean enabled){
        if (mApkListView != null) {
            mApkListView.setEnabled(enabled);
        }
    }

    /**
     * Pulls items from mApkEnum.get until it returns null or the screen stops, calling match on
     * each; the ITEM messages the enum sends through apkLoadHandler are what add items to
     * mApkDatas.
     */
    class LoadingApkTask extends Thread {
        @Override
        public void run() {
            mLoadApkTaskIsRun = true;
            mAlreadyLoadApk = true;
            mApkEnum = new ApkFileEnum();
            mApkEnum.setScanAllExternalStorage(true);
            mApkEnum.isLoadInfo = true;
            apkLoadHandler.sendEmptyMessage(HANDLER_WHAT_LOADAPK_START);
            mApkEnum.setHandler(apkLoadHandler, HANDLER_WHAT_LOADAPK_ITEM);
            mApkEnum.init();
            while (true) {
                if (mActivityIsStop) {
                    break;
                }
                try {
                    ScanItem item = mApkEnum.get();
                    if (item ==null) {
                        break;
                    }
                    mApkEnum.match(item);
                }catch (Exception e) {
                    e.printStackTrace();
                }catch (Error e) {
                    e.printStackTrace();
                }
            }
            mApkEnum.clean();
            // END is sent after clean, so the handler sorts and shows the complete list.
            apkLoadHandler.sendEmptyMessage(HANDLER_WHAT_LOADAPK_END);
            mLoadApkTaskIsRun = false;
        }
    }


    /**
     * The position indexes mApkDatas directly; the row's checkbox is updated in place, so the
     * adapter does not need a refresh.
     */
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> arg0, View convertView, int position, long arg3) {
            ScanItem item = mApkDatas.get(position);
            if (item != null) {
                item.mChoice =! item.mChoice;
                CheckBox mCheckBox = (CheckBox)convertView.findViewById(R.id.item_check_box);
                mCheckBox.setChecked(item.mChoice);

                checkApkSelectAllBtn(false);
            }
        }

    };


    View.OnClickListener apkSelectAllListener = new View.OnClickListener() {
        public void onClick(View v) {
            checkApkSelectAllBtn(true);
        }
    };

    /**
     * Builds a new list of chosen items; with none chosen it only shows a toast.
     */
    View.OnClickListener apkDeleteListener = new View.OnClickListener() {
        public void onClick(View v) {
            ArrayList<ScanItem> deleteItems = new ArrayList<>();
            for (ScanItem mItem : mApkDatas) {
                if (mItem.mChoice) {
                    deleteItems.add(mItem);
                }
            }
            if (deleteItems.size()>0) {
                deleteChoiceApkFiles(deleteItems);
            }else {
                mAppManagerActivity.toastMessage(mContext.getString(R.string.no_choice_item_tip));
            }
        }
    };

    /**
     * Starts the package installer for each chosen item in list order; the first chosen item with
     * a blank path stops the loop with a toast, after earlier items were already launched.
     */
    View.OnClickListener apkInstallListener = new View.OnClickListener() {
        public void onClick(View v) {
            boolean isChoice = false;
            for (ScanItem mItem : mApkDatas) {
                if (mItem.mChoice) {
                    isChoice = true;
                    if (mItem.getPackageName() == null || mItem.getPackageName().trim().length() ==0) {
                        String msg  = StrUtil.formatStr(R.string.apk_file_damage_not_install, mItem.getItemName());
                        mAppManagerActivity.toastMessage(msg);
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // mContext is the application context, and starting an activity from outside
                    // an activity needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(mItem.getPackageName())), "application/vnd.android.package-archive");
                    mContext.startActivity(intent);
                }
            }
            if (!isChoice) {
                mAppManagerActivity.toastMessage(mContext.getString(R.string.no_choice_item_tip));
            }
        }
    };

    /**
     * Bound to the looper of the thread that builds ApkManager, so the list and views are changed
     * there rather than on the scan thread.
     */
    Handler apkLoadHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (mActivityIsStop) {
                return;
            }
            switch (msg.what) {
                case HANDLER_WHAT_LOADAPK_START:
                    mApkDeleteBtn.setEnabled(false);
                    mApkInstallBtn.setEnabled(false);
                    mApkDatas.clear();
                    mApkSelectAllCheckBox.setEnabled(false);
                    mApkListView.setEnabled(false);
                    mApkProgressBar.startLoading();
                    break;
                case HANDLER_WHAT_LOADAPK_END:
                    // Collections.sort is stable, so uninstalled files come first and scan order
                    // is kept within each group.
                    Collections.sort(mApkDatas, new ApkComparator());
                    mApkSelectAllCheckBox.setEnabled(true);
                    mApkListView.setEnabled(true);
                    mApkProgressBar.stopLoading();
                    mApkListAdapter.notifyDataSetChanged();
                    checkHasApkFile();
                    break;
                case HANDLER_WHAT_LOADAPK_ITEM:
                    if (msg.obj != null && msg.obj instanceof ScanItem) {
                        ScanItem item = (ScanItem)msg.obj;
                        mApkDatas.add(item);
                        updateApkListTitle();
                    }
                    break;
            }
        }
    };

    /**
     * Reads mApkDatas directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class ApkDataAdapter extends BaseAdapter{

        @Override
        public int getCount() {

            return mApkDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mApkDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView==null) {
                convertView = mInflater.inflate(R.layout.app_manager_categroy_list_item_layout, null);
            }

            ImageView rightView = (ImageView)convertView.findViewById(R.id.imageview_right);
            rightView.setVisibility(View.GONE);

            final ScanItem item = mApkDatas.get(position);
            final CheckBox mCheckBox = (CheckBox)convertView.findViewById(R.id.item_check_box);
            // Rows are recycled, so the listener is set again on every bind to capture this
            // position's item.
            mCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // During a scan a tap is undone and the choice is left unchanged.
                    if (mLoadApkTaskIsRun) {
                        mCheckBox.setChecked(false);
                    }else {
                        item.mChoice =! item.mChoice;
                        checkApkSelectAllBtn(false);
                    }
                }
            });
            mCheckBox.setChecked(item.mChoice);
            mCheckBox.setVisibility(View.VISIBLE);

            // The tag lets updateView(ScanItem) find this row later.
            convertView.setTag(item.getPackageName());
            updateView(convertView, item);

            return convertView;
        }
    }

    /**
     * Puts files that are not installed before installed ones; any two items with the same flag
     * compare as equal.
     */
    class ApkComparator implements Comparator<ScanItem>{
        @Override
        public int compare(ScanItem lhs, ScanItem rhs) {
            if (!lhs.apkFileIsInstall && rhs.apkFileIsInstall) {
                return -1;
            } else if(lhs.apkFileIsInstall && !rhs.apkFileIsInstall) {
                return 1;
            }else {
                return 0;
            }
        }

    }

    /**
     * The caller places these views in its own layout.
     */
    public View getApkCategroyLayout() {
        return mApkCategroy;
    }

    public View getApkListLayout() {
        return mApkListLayout;
    }

    public View getApkShapView() {
        return mApkShapView;
    }

    public CheckBox getApkSelectAllCheckBox() {
        return mApkSelectAllCheckBox;
    }

    public View getApkArrowView() {
        return mApkArrowView;
    }
}
