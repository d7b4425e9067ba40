/*
 * Lists the APK files found on the device by ApkScanner in three sections (installed, not
 * installed, damaged) and lets the user check files to delete or install them. Loading starts
 * lazily once the fragment is visible; AppListController drives the scan through the listener,
 * which calls scanApks with a Handler, receives each item back in onItemLoaded and sorts sections
 * in onScanFinished. The three item lists are shared by the listener callbacks, the package
 * install and remove hooks and the button actions, and are kept in that fixed section order.
 * Install and remove events move items between the installed and not-installed lists, and
 * onDestroyView stops the scan and clears all state so the next visible call reloads.
 */
package com.jalnerel.mobilecare.slidemenu.appmanager.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.scan.engine.ApkScanner;
import com.jalnerel.mobilecare.clean.scan.model.ModelItem;
import com.jalnerel.mobilecare.framework.callback.PermissionResultCallback;
import com.jalnerel.mobilecare.customview.ConfirmDialog;
import com.jalnerel.mobilecare.customview.FreeRockMorePagesListView;
import com.jalnerel.mobilecare.customview.MessageToast;
import com.jalnerel.mobilecare.customview.lollipop.MarqueeTextView;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.helper.ContentStateHelper;
import com.jalnerel.mobilecare.framework.helper.LocalizedStrings;
import com.jalnerel.mobilecare.framework.helper.PermissionHelper;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.framework.util.FileSizeFormatter;
import com.jalnerel.mobilecare.util.FileUtil;
import com.jalnerel.mobilecare.framework.util.IntentFactory;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.PackageUtil;
import com.jalnerel.mobilecare.slidemenu.appmanager.controller.AppListAdapter;
import com.jalnerel.mobilecare.slidemenu.appmanager.controller.AppListController;
import com.jalnerel.mobilecare.slidemenu.appmanager.model.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkManagerFragment extends AppManagerFragment implements PermissionResultCallback {
    /**
     * Set once a load has been started and reset by clearData, so lazyLoad runs at most once per
     * view lifetime.
     */
    private boolean loaded;
    private AppListController listController;
    /**
     * Kept as a field so clearData can stop a scan that is still running.
     */
    private ApkScanner scanner;
    private ArrayList<AppInfo> installedItems = new ArrayList<>();
    private ArrayList<AppInfo> notInstalledItems = new ArrayList<>();
    private ArrayList<AppInfo> damagedItems = new ArrayList<>();
    /**
     * Holds the three item lists in the order installed, not installed, damaged once scanApks adds
     * them; position arithmetic in the listener depends on that order.
     */
    private ArrayList<List<AppInfo>> sections = new ArrayList<>();
    private ImageView selectAllCheckBox;
    private FreeRockMorePagesListView listView;
    private RippleButton deleteButton;
    private RippleButton midButton;
    private AppListAdapter adapter;
    private View bottomLayout;
    private boolean userVisible;
    private MessageToast errorDialog;
    /**
     * Checked by the scan loop in scanApks; onDestroyView sets it to end the loop early.
     */
    protected boolean stopped;
    /**
     * False when scanner.start() failed; install and remove events are then ignored because
     * sections was never filled.
     */
    private boolean scanOk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.app_manager_apk_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (FreeRockMorePagesListView) findView(view,R.id.view_listView);
        emptyText = (TextView) findView(view,R.id.view_text);
        bottomLayout = findView(view,R.id.layout_bottom);
        bottomLayout.setVisibility(View.GONE);
        // The action buttons and the select-all box start disabled and are enabled only after a
        // scan produces items (onScanFinished, updateButtons).
        deleteButton = (RippleButton) findClickableView(view,R.id.btn_left);
        deleteButton.setText(getLocalString("delete"));
        deleteButton.setEnabled(false);
        midButton = (RippleButton) findClickableView(view,R.id.btn_mid);
        midButton.setText(getLocalString("btn_install"));
        midButton.setEnabled(false);
        selectAllCheckBox = (ImageView) findClickableView(view,R.id.btn_right);
        selectAllCheckBox.setVisibility(View.VISIBLE);
        selectAllCheckBox.setImageResource(R.mipmap.checkbox);
        selectAllCheckBox.setEnabled(false);
        // Built here from the inflated view; lazyLoad falls back to one built from the activity if
        // this hasn't happened yet.
        contentStateHelper = new ContentStateHelper(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
        // Loading is tied to visibility, so a hidden page in a pager does not start scanning until
        // it is shown.
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Both conditions are needed: a second visible call must not rescan, and an invisible
        // fragment must not start one.
        if (loaded||!userVisible) {
            return;
        }
        if(adapter==null){
            adapter = new AppListAdapter();
        }
        if(contentStateHelper ==null) {
            contentStateHelper = new ContentStateHelper(getActivity());
        }
        // A new controller is only made after onDestroyView nulled the old one, so the lists are
        // cleared first to give it empty sections.
        if(listController ==null){
            stopped =false;
            if(sections !=null)
                sections.clear();
            if(installedItems !=null)
                installedItems.clear();
            if(notInstalledItems !=null)
                notInstalledItems.clear();
            if(damagedItems !=null)
                damagedItems.clear();

            listController =new AppListController(getActivity(),sections, R.layout.app_manager_apk_item_layout, R.layout.app_manager_custom_header,listView,listener);
        }
        // load() is called even when the controller already existed, for example after clearData
        // reset loaded without releasing the controller.
        listController.load();
        loaded = true;
    }

    AppListController.AppListCallback listener =new AppListController.AppListCallback(){

        // Maps a flat list position to its section index by walking the cumulative sizes; with
        // sizes 3, 2, 1, position 4 skips section 0 (positions 0 to 2, ret becomes 3) and lands in
        // section 1 (positions 3 to 4). A position at or past the total returns -1.
        @Override
        public int getSectionForPosition(int section) {
            int ret = 0;
            int size =sections.size();
            for(int position=0;position< size; position++){
                if(section >= ret && section < ret + sections.get(position).size()){
                    return position;
                }
                ret += sections.get(position).size();
            }
            return -1;
        }

        @Override
        public void onItemLoaded(AppInfo item) {
            // Installed is checked first, so an installed item goes to the installed list even if
            // it is not valid; damaged items get their file name as display name because no label
            // was read.
            if(item.installed){
                installedItems.add(item);
            }else if(!item.valid){
                item.name = item.fileName;
                damagedItems.add(item);
            }else{
                notInstalledItems.add(item);
            }
        }

        @Override
        public void onScanFinished() {
            // When nothing was found the empty text is shown and the list stays disabled;
            // otherwise each section is sorted before the controls are enabled.
            if(checkEmpty())return;
            adapter.sort(installedItems);
            adapter.sort(notInstalledItems);
            adapter.sort(damagedItems);
            selectAllCheckBox.setEnabled(true);
            listView.setEnabled(true);
            bottomLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onScan(Handler handler) {
            scanApks(handler);
        }

        // The title of each section comes from the flags of its first item, which works because
        // onItemLoaded and the move methods keep each list uniform; an empty section leaves a null
        // entry.
        @Override
        public String[] getSectionTitles() {
            String[] permissionStrArr = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                List<AppInfo> itemLiset = sections.get(i);
                if(itemLiset.size()>0){
                    AppInfo model = itemLiset.get(0);
                    if(model.installed){
                        permissionStrArr[i] = LocalizedStrings.get("apk_file_isinstall");
                    }else if(!model.valid){
                        permissionStrArr[i] = LocalizedStrings.get("apk_file_damage");
                    }else{
                        permissionStrArr[i] = LocalizedStrings.get("apk_file_noinstall");
                    }
                }
            }
            return permissionStrArr;
        }
        @Override
        public void onCheckEmpty() {
            checkEmpty();
        }
        @Override
        public void onHideLoading() {
            contentStateHelper.hideLoading();
        }
        @Override
        public void onScanStarted() { stopped = false;}

        @Override
        public void onShowLoading() {
            contentStateHelper.showLoading();
        }

        @Override
        public void onBindItem(View view, AppInfo item) {
            ApkManagerFragment.this.bindItem(view,item);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // The index inside the section is the flat position minus the sizes of the earlier
            // sections; with sizes 3 and 2, position 4 is section 1 and item 4 - 3 = 1.
            int section=getSectionForPosition(position);
            Logger.debug("getPositionForSection:"+section);
            AppInfo curModel=null;
            if (section==0) {
                //聚焦已安装
                curModel=sections.get(section).get(position);
            }else if (section==1) {
                //聚焦未安装
                curModel=sections.get(section).get(position-sections.get(0).size());

            }else if (section==2) {
                //聚焦 损坏
                curModel=sections.get(section).get(position-(sections.get(0).size()+sections.get(1).size()));

            }
            // Toggling the item then redrawing its check box and the buttons keeps the row, the
            // select-all box and the button states in step.
            if (curModel!=null) { curModel.checked=!curModel.checked; }
            ApkManagerFragment.this.updateCheckBox(view,curModel);
            updateButtons();
        }

        @Override
        public void onConfigureHeader(View view, int position, boolean scrollState) {
            // When scrollState is true the pinned header is shown with the section title, the
            // summed byte size of its files formatted by Formatter, and the item count; otherwise
            // it is hidden.
            if (scrollState) {
                view.findViewById(R.id.view_header).setVisibility(View.VISIBLE);
                TextView sectionTextView =(TextView)view.findViewById(R.id.view_textView1);
                long size=0;
                for (AppInfo inp: sections.get(getSectionForPosition(position))) {
                    size+=inp.modelItem.getSize();
                }
                sectionTextView.setText(getSectionTitles()[getSectionForPosition(position)] + Formatter.formatFileSize(AppContext.get(), size));

                TextView checkBox=(TextView)view.findViewById(R.id.view_textView2);
                checkBox.setText(String.valueOf(sections.get(getSectionForPosition(position)).size()));
            } else {
                view.findViewById(R.id.view_header).setVisibility(View.GONE);
            }
        }

        // Builds the in-list section header the same way as the pinned header: title plus total
        // size of the section, and the number of items.
        @Override
        public void onBindHeader(View view, int position) {
            ((ViewGroup) view).setBackgroundColor(AppContext.get().getResources().getColor(R.color.list_item_bg_color));
            TextView sectionTextView =(TextView)view.findViewById(R.id.view_textView1);
            TextView checkBox=(TextView)view.findViewById(R.id.view_textView2);

            long size=0;
            for (AppInfo inp: sections.get(getSectionForPosition(position))) {
                size+=inp.modelItem.getSize();
            }
            sectionTextView.setText(getSectionTitles()[getSectionForPosition(position)] + Formatter.formatFileSize(AppContext.get(), size));
            sectionTextView.setTextColor(AppContext.get().getResources().getColor(R.color.list_divider_text_color));
            checkBox.setText(String.valueOf(sections.get(getSectionForPosition(position)).size()));
        }
    };


    /**
     * start scan...
     */
    private void scanApks(Handler handler){
        // Returns after sending message 4 when the scanner cannot start, leaving sections empty;
        // otherwise adds the three lists in fixed order before items arrive.
        scanner = new ApkScanner();
        scanner.setScanType(3);
        scanOk=scanner.start();
        if(!scanOk) {
            handler.sendEmptyMessage(4);
            return;
        }
        sections.add(installedItems);
        sections.add(notInstalledItems);
        sections.add(damagedItems);
        ModelItem curInstallInfo = null;
        // The loop ends when the scanner has no more items, when the activity is gone or
        // finishing, or when stopped is set; message 3 is sent in the first two cases and after a
        // normal end.
        while (!stopped) {
            curInstallInfo = scanner.nextItem();
            if (curInstallInfo == null || getActivity() == null || getActivity().isFinishing()) {
                break;
            }
            if(scanner.accept(curInstallInfo)){
                // The value from getPackageName is used as the file path; blank values are
                // skipped.
                String path = curInstallInfo.getPackageName();
                if(path == null || path.trim().length() == 0){
                    continue;
                }
                if(stopped)return;
                final AppInfo curItem = new AppInfo();
                curItem.path = path;
                curItem.modelItem = curInstallInfo;
                curItem.fileName = new File(path).getName();
                // The first element's length picks the second argument: a one-character first part
                // is reformatted with 2, a two-character one with 1, anything longer keeps 0, so
                // the shown text stays about the same width.
                String[] sizeArr = FileSizeFormatter.format(curInstallInfo.getSize(),0);
                int digit = sizeArr[0].length();
                if(digit == 1){
                    sizeArr = FileSizeFormatter.format(curInstallInfo.getSize(),2);
                }else if(digit == 2){
                    sizeArr = FileSizeFormatter.format(curInstallInfo.getSize(),1);
                }
                curItem.sizeText = sizeArr[0] + sizeArr[1];
                curItem.installed = PackageUtil.isInstalled(PackageUtil.getApkPackageName(path)) ;
                // The ApplicationInfo is read from the APK only if the scan item lacks one, and is
                // cached back on the item; an item is valid only if one was found, which also
                // gives it an icon and label.
                ApplicationInfo info = curItem.modelItem.getAppInfo();
                if(info == null){
                    info = PackageUtil.getApkAppInfo(curItem.modelItem.getPackageName());
                    curItem.modelItem.setAppInfo(info);
                }
                if(info  != null ){
                    curItem.valid = true;
                    curItem.icon = PackageUtil.getIcon(info);
                    curItem.name = PackageUtil.getLabel(info);
                }
                // Installed items show the installed version, others the version read from the APK
                // file.
                if(curItem.installed){
                    Logger.error(""+curItem.modelItem.getAppInfo().packageName);
                    curItem.version = PackageUtil.getInstalledVersion(curItem.path);
                }else{
                    curItem.version = PackageUtil.getApkVersion(path);
                }
                // Each item is handed to the handler as message 6 rather than added here; the
                // listener's onItemLoaded does the sorting into lists.
                Message msg = handler.obtainMessage(6,curItem);
                handler.sendMessage(msg);
            }
        }
        handler.sendEmptyMessage(3);
    }

    /**
     * Fills one row; rows without an icon get the default icon, and the version line is shown only
     * for installed items that have a version.
     */
    private void bindItem( View view,AppInfo item) {
        ImageView iconView=(ImageView)view.findViewById(R.id.view_icon);
        MarqueeTextView nameView=(MarqueeTextView)view.findViewById(R.id.view_name);
        TextView sizeView=(TextView)view.findViewById(R.id.app_item_size);
        MarqueeTextView versionCodeTextView =(MarqueeTextView)view.findViewById(R.id.app_item_version_code);
        if(item.icon!=null){
            iconView.setImageDrawable(item.icon);
        }else{
            iconView.setImageResource(R.mipmap.appicon_default);
        }
        if(item.installed&&item.version!=null){
            versionCodeTextView.setVisibility(View.VISIBLE);
            versionCodeTextView.setText(String.valueOf(LocalizedStrings.get("app_version_code") + ":"+ item.version));
        }else{
            versionCodeTextView.setVisibility(View.GONE);
        }
        nameView.setText(item.name);
        sizeView.setText(item.sizeText);
        updateCheckBox( view, item);
    }
    /**
     * when install success refresh app list
     */
    @Override
    protected void onPackageInstalled(String packageName) {
        // Events are ignored until a scan has succeeded, since the lists would be empty or not in
        // sections.
        if(sections == null || !scanOk){return;}
        moveToInstalled(packageName);
    }

    /**
     * when uninstall success refresh app list
     */
    @Override
    protected void onPackageRemoved(String packageName) {
    	if(sections == null || !scanOk){return;}
		moveToNotInstalled(packageName);
    }

    /**
     * Moves every not-installed APK whose package name matches into the installed list; several
     * files of the same package all move. Synchronized on the fragment so the two move methods
     * don't interleave.
     */
    private void moveToInstalled(String packageName) {
    	synchronized (this) {
            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }
            // Iterates backwards so remove(i) does not shift the items not yet visited; moved
            // items are unchecked so a selection does not carry over.
            for (int i = notInstalledItems.size()-1 ; i >= 0 ; i--) {
                AppInfo app = notInstalledItems.get(i);
                Logger.error("install apk name "+app.path);
                if(PackageUtil.getApkPackageName(app.path).equals(packageName)){
                    app.checked = false;
                    app.installed = true;
                    installedItems.add(app);
                    notInstalledItems.remove(i);
                }
            }
            updateButtons();
            refreshList();
    		Logger.info("--app install success!"+packageName);
		}
    }
    /**
     * Mirror of moveToInstalled: every installed APK of the removed package goes back to the
     * not-installed list, unchecked.
     */
    private void moveToNotInstalled(String packageName) {
    	synchronized (this) {
            for (int i = installedItems.size()-1 ; i >= 0 ; i--) {
                AppInfo app = installedItems.get(i);
                if(PackageUtil.getApkPackageName(app.path).equals(packageName)){
                    app.checked = false;
                    app.installed = false;
                    notInstalledItems.add(app);
                    installedItems.remove(i);
                }
            }
            updateButtons();
            refreshList();
		}
    }

    /**
     * Sections are only sorted when there are items; the controller is refreshed in both cases so
     * the view reflects the new lists.
     */
    private void refreshList() {
        if(checkEmpty()){
            listController.refresh();
            return;
        }
    	adapter.sort(installedItems);
        adapter.sort(notInstalledItems);
        adapter.sort(damagedItems);
        listController.refresh();
    }

    /**
     * Returns true when all three lists are empty, after showing the empty text and disabling
     * every control. Any progress dialog is dismissed in both cases.
     */
    private boolean checkEmpty() {
        Logger.debug("no data show");
        if(progressDialog!=null){progressDialog.dismiss();}
        if(installedItems.size()==0&&notInstalledItems.size()==0&&damagedItems.size()==0){
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(getLocalString("no_apk_file_tip"));
            deleteButton.setEnabled(false);
            midButton.setEnabled(false);
            selectAllCheckBox.setEnabled(false);
            return true;
        }
        emptyText.setVisibility(View.GONE);
        if(installedItems.size()==0&&notInstalledItems.size()==0&&damagedItems.size()==0){
            listView.setEnabled(false);
            listView.setClickable(false);
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }else{
            // Returning false from the touch listener lets the list handle touches normally.
            listView.setEnabled(true);
            listView.setClickable(true);
            listView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
        }
        return false;
    }
    
    @Override
    public void onDestroyView() {
        Logger.debug("onDestroyView");
    	// Setting stopped first lets a running scan loop exit; releasing and nulling the
    	// controller makes lazyLoad build a new one next time.
    	stopped = true;
    	if(listController !=null){
    		listController.release();
    		listController = null;
    	}
    	clearData();
        if(contentStateHelper !=null)
            contentStateHelper.hideLoading();
    	super.onDestroyView();
    }

    /**
     * Stops the scanner, empties sections and the three lists and resets loaded, so the next
     * visible lazyLoad starts a fresh scan.
     */
    private void clearData() {
        if(scanner !=null)
            scanner.stop();
        if(sections !=null)
            sections.clear();
        if(installedItems !=null)
            installedItems.clear();
        if(notInstalledItems !=null)
            notInstalledItems.clear();
        if(damagedItems !=null)
            damagedItems.clear();
        loaded =false;
    }

    @Override
    public void onDestroy() {
        // Also clears on destroy, covering the case where the view was never destroyed first.
        clearData();
        super.onDestroy();
    }

    /**
     * Counts checked items over all sections: all checked enables both buttons and shows the
     * select-all box checked; none checked disables them; some checked, e.g. 3 of 5, enables the
     * buttons but shows the box unchecked. The empty case is handled by checkEmpty first, so
     * itemCount is at least 1.
     */
    private void updateButtons(){
        if(checkEmpty())return;
        int groupCount  = sections.size();
        int itemCount = 0;
        int checkCount = 0;
        for(int i = 0 ; i < groupCount ; i ++){
            List<AppInfo> models = sections.get(i);
            int modelCount = models.size();
            for( int j = 0 ; j < modelCount ; j ++){
                AppInfo model = models.get(j);
                if(model.checked){
                    checkCount ++;
                }
                itemCount ++;
            }
        }
        if(checkCount == itemCount){
            deleteButton.setEnabled(true);
            midButton.setEnabled(true);
            selectAllCheckBox.setImageResource(R.mipmap.checkbox_selected);
        }else if(checkCount <= 0){
            deleteButton.setEnabled(false);
            midButton.setEnabled(false);
            selectAllCheckBox.setImageResource(R.mipmap.checkbox);
        }else{
            deleteButton.setEnabled(true);
            midButton.setEnabled(true);
            selectAllCheckBox.setImageResource(R.mipmap.checkbox);
        }
    }

    /**
     * Redraws only the check box of the given row from the item's checked flag.
     */
    private void updateCheckBox(View view,AppInfo curModel ) {
        ImageView checkBox=(ImageView)view.findViewById(R.id.app_selector_item_check_box);
        if(curModel.checked ){
            checkBox.setImageResource(R.mipmap.checkbox_selected);
        }else{
            checkBox.setImageResource(R.mipmap.checkbox);
        }
    }

    /**
     * If every item is checked, all are unchecked and the buttons disabled; otherwise all are
     * checked, e.g. 2 of 5 checked becomes 5 of 5. With no items, 0 equals 0 and the list counts
     * as fully selected.
     */
    private void toggleSelectAll(){
        if(sections == null)return;
        int groupCount  = sections.size();
        int itemCount = 0;
        int checkCount = 0;
        for(int i = 0 ; i < groupCount ; i ++){
            List<AppInfo> models = sections.get(i);
            for(AppInfo model : models){
                if(model.checked){
                    checkCount ++;
                }
                itemCount ++;
            }
        }
        boolean selectAll = false;
        if(checkCount == itemCount){
            deleteButton.setEnabled(false);
            midButton.setEnabled(false);
            selectAllCheckBox.setImageResource(R.mipmap.checkbox);
            selectAll = true;
        }else{
            deleteButton.setEnabled(true);
            midButton.setEnabled(true);
            selectAllCheckBox.setImageResource(R.mipmap.checkbox_selected);
        }
        // Applies the new state to every item, then refreshes the controller so all rows redraw
        // their check boxes.
        for(int i = 0 ; i < groupCount ; i ++){
            int modelCount = sections.get(i).size();
            for(int j = 0 ; j < modelCount; j ++){
                sections.get(i).get(j).checked = !selectAll;
            }
        }
        listController.refresh();
    }

    private void showDeleteDialog(){
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity());
        confirmDialog.initView();
        confirmDialog.setTitle(getLocalString("delete"));
        confirmDialog.setMessage(getLocalString("delete_apk_file_dialog_tip"));
        // On confirm, each checked file is deleted from disk and, if that works, removed from its
        // section through the iterator, which allows removal during the loop.
        confirmDialog.setPositiveButton(getLocalString("yes"),new ConfirmDialog.DialogButtonListener() {

            @Override
            public void onClick(Button btn) {
                int size=sections.size();
                for(int i =0 ; i < size ; i++){ //all section
                    for (Iterator<AppInfo> iter = sections.get(i).iterator(); iter.hasNext();) {
                        AppInfo model = iter.next();
                        if(model.checked){
                                String path = model.path;
                                if(FileUtil.delete(new File(path))){
                                    iter.remove();
                                }else{
                                    if(errorDialog ==null){
                                        errorDialog =new MessageToast(AppContext.get());
                                    }
                                    errorDialog.setMessage(R.string.delete_failed_str);
                                    errorDialog.show();
                                    // Returns on the first failed delete: later checked files are
                                    // not tried, but the list is refreshed first.
                                    updateButtons();
                                    refreshList();
                                    return;
                                }
                        }
                    }
                }
                // After all checked files are deleted the buttons are disabled, then updateButtons
                // recomputes them from what is left.
                midButton.setEnabled(false);
                deleteButton.setEnabled(false);
                updateButtons();
                refreshList();
            }
        });
        // A null listener leaves the No button without extra action.
        confirmDialog.setNegativeButton(getLocalString("no"),null);
        confirmDialog.show();
    }
    /**
     * Before Android O no install permission check is made; from O on, if the app cannot request
     * package installs, the permission is asked for with request code 1000 and this fragment as
     * callback, and nothing is installed yet.
     */
    private void installSelected(){
        boolean grant=!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) || PermissionHelper.getPackageManager().canRequestPackageInstalls();
        if (!grant) {
            requestPermissionsWithRationale(new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},1000,this);
            return ;
        }
        int size=sections.size();
        // Starts one install intent per checked item in every section; the checked flags are not
        // cleared here.
        for(int i =0 ; i < size ;i ++){ //all section
            List<AppInfo> models = sections.get(i);
            int len= models.size();
            //click one by one install
            for (int j = 0; j < len; j++) {
                AppInfo mI = models.get(j);
                if(mI.checked){
                    String path =mI.path;
                    Logger.error("file Dir "+path );
                    IntentFactory.installApk(path);
                }
            }
        }
        listController.refresh();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // A grant retries installSelected; a denial on Android O or later opens the unknown app
        // sources settings screen with request code 1001.
        if (requestCode == 1000) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                installSelected();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES),1001);
                }
            }
        }
    }

    @Override
    public void doNothing() {}

    /**
     * Called through PermissionResultCallback; opens the same settings screen as a denied request,
     * only on Android O or later.
     */
    @Override
    public void openUnknownSourcesSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES),1001);
        }
    }

    @Override
    public void onViewClick(View v) {
        // The left button deletes, the middle button installs and the right image toggles select
        // all, matching the views set up in onViewCreated.
        int id = v.getId();
        if (id == R.id.btn_left) {
            showDeleteDialog();

        } else if (id == R.id.btn_mid) {
            installSelected();
        } else if (id == R.id.btn_right) {
            toggleSelectAll();
        }
    }


}
