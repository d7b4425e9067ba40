/*
 * Shows scan results as an expandable list grouped by category, under a sticky header that shows
 * the total size, and drives the cleaning flow. The constructor picks the category names from the
 * type argument, and onCreateView starts a ScanLoadTask before wiring the views. buildGroup pulls
 * items for one category from AppState or SingletonHelper, filters them through typeParents and
 * excludedTypes, and sums them into a JunkCategory. After startCleaning marks the page as cleaned,
 * recordCleanedSize adds the freed bytes to the ScanPrefs totals, collapseVisibleItems animates
 * the rows away, and openResultPage shows the result screen. onDestroyView cancels both helpers'
 * scans unless cleaning began, then clears the shared maps.
 */
package com.jalnerel.mobilecare.privacy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.fragment.BaseScanFragment;
import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.activity.ScanResultActivity;
import com.jalnerel.mobilecare.customview.FreeRockPinnedHeaderExpandableListView;
import com.jalnerel.mobilecare.customview.FreeRockStickyLayout;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.HeaderCallback;
import com.jalnerel.mobilecare.customview.StickyTouchInterceptor;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.helper.AppState;
import com.jalnerel.mobilecare.helper.ScanServiceConnection;
import com.jalnerel.mobilecare.helper.SingletonHelper;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;
import com.jalnerel.mobilecare.message.EventBus;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.ScanItemStore;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.util.AppEnv;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ScanListFragment extends BaseScanFragment implements View.OnClickListener, StickyTouchInterceptor,
        HeaderCallback {

    /**
     * Maps a category to the child enum types that buildGroup leaves out of it; used only when the
     * category has no entry in typeParents.
     */
    protected HashMap<String, ArrayList<String>> excludedTypes;
    /**
     * Maps a category to the parent type whose items it takes, keeping only items whose child enum
     * type equals the category. buildGroup reads it with no null check, so it must be assigned
     * before any group is built.
     */
    protected HashMap<String, String> typeParents;
    protected TextView sizeText;
    protected TextView unitText;
    protected TextView headerText;
    protected TextView cleanHintText;
    protected ScanItemStore dataStore;
    protected FreeRockPinnedHeaderExpandableListView expandableList;

    RippleButton cleanButton;
    FreeRockStickyLayout stickyLayout;
    MessageDialog actionDialog;
    ScanExpandableAdapter adapter;
    LinearLayout footer;

    private LayoutInflater inflater;
    private View rootView;

    /**
     * Compared with the constructor's type argument; type 0 builds the cache list, and any other
     * value builds the junk file list.
     */
    private final int cacheType = 0;
    private final int junkType = 1;
    protected AppState scanHelper;
    protected SingletonHelper fileHelper;
    protected ScanPrefs cleanStats;
    protected List<JunkCategory> groups;
    ArrayList<String> categoryNames;

    /**
     * Running sum fed by addScannedSize, as opposed to totalSize, which comes from the constructor
     * and is shown in the header.
     */
    long scannedSize;
    protected long totalSize;

    protected Context context;
    protected boolean cleaned;

    /**
     * Posts the delayed list refresh after the clean animation; it is built with this fragment so
     * it can reach its views.
     */
    final Handler animHandler;
    /**
     * Created on the constructing thread, so the collapse runnables it delays run on that thread's
     * Looper.
     */
    final Handler taskHandler;

    boolean loaded;

    /**
     * Header height used for the opening animation; 0 or less skips that animation.
     */
    int progressTarget;

    protected ScanListFragment(int type, long totalSize, int progressTarget) {
        super();
        scanHelper = AppState.getInstance();
        fileHelper = SingletonHelper.getInstance();
        cleanStats = new ScanPrefs();
        groups = new ArrayList<>();
        categoryNames = new ArrayList<>();
        scannedSize = 0;
        this.totalSize = 0;

        context = AppEnv.getContext();
        cleaned = false;

        animHandler = new ScanUiHandler(this);
        taskHandler = new Handler();

        loaded = false;
        if (type == cacheType) {// cache list
            categoryNames.add("Cache");
            categoryNames.add("Task");
            categoryNames.add("Privacy Record");
            categoryNames.add("Junk APK");
        } else {// junk file list
            categoryNames.add("Junkfiles");
            categoryNames.add("ResidualFiles");
            categoryNames.add("Thumbnails");
        }
        this.progressTarget = progressTarget;
        this.totalSize = totalSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept because createHeader inflates pinned headers later with the same inflater.
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_freerock, container, false);
        // The load task is started before the views are looked up, and it receives this fragment
        // so it can call back into it.
        startLoading();
        initViews(rootView);
        return rootView;
    }

    private void startLoading() {
        if (categoryNames != null) {
            ScanLoadTask task = new ScanLoadTask(this);
            task.start();

        }
    }

    private void initViews(View v) {

        expandableList = v.findViewById(R.id.expandable_list);
        stickyLayout = v.findViewById(R.id.sticky_layout);

        sizeText = v.findViewById(R.id.total_size_text);
        sizeText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        unitText = v.findViewById(R.id.unit_text);
        unitText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        cleanHintText = v.findViewById(R.id.bottom_text);
        cleanHintText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        cleanHintText.setText(getLocalString("scan_to_clean_str"));

        headerText = v.findViewById(R.id.header_text);
        headerText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        cleanButton = v.findViewById(R.id.clean_btn);
        cleanButton.setText(getLocalString("clean"));
        cleanButton.setOnClickListener(this);

        // Fills the size and unit labels from the totalSize passed to the constructor.
        refreshSizeText();

        footer = (LinearLayout) findView(v, R.id.list_footer);
        onInitViews(v);
        // For example, a target of 300 passes 300 and 300 - 300/3 = 200 (integer division), with
        // 1000 as the last argument.
        if (progressTarget > 0)
            stickyLayout.smoothSetHeaderHeight(progressTarget, progressTarget - progressTarget / 3, 1000);
    }

    /**
     * Refreshes the labels, queues a ScanListUpdater 500 ms later, and plays the zoom animation on
     * the clean button, whose listener handles what follows.
     */
    final void playCleanAnimation() {
        refreshSizeText();
        animHandler.postDelayed(new ScanListUpdater(this), 500);

        final Animation animation = AnimationUtils.loadAnimation(AppEnv.getContext(), R.anim.scale_zoom);
        cleanButton.startAnimation(animation);
        animation.setAnimationListener(new ScanAnimationListener(this));

    }

    private void refreshSizeText() {
        String[] sizeParts = formatSize(totalSize);
        sizeText.setText(sizeParts[0]);
        unitText.setText(sizeParts[1]);
    }

    /**
     * Returns the number and unit as two strings. If the number formatted with precision 0 is a
     * single character, it is formatted again with precision 2 so that small values keep their
     * decimals.
     */
    String[] formatSize(long size) {
        String[] sizeParts = SizeFormatter.formatSizeParts(size, 0);
        if (sizeParts[0].length() == 1) {
            sizeParts = SizeFormatter.formatSizeParts(size, 2);
        }
        return sizeParts;
    }

    protected void onInitViews(View v) {

    }

    /** True once the page has left its activity, so the queued list tasks stop touching views. */
    boolean isDestroyed() {
        return getActivity() == null || isRemoving() || isDetached();
    }

    /** Expands the first groupSize groups once the adapter is attached. */
    void appendTaskForChild(int groupSize) {
        if (groupSize > 0) {
            for (int i = 0; i < groupSize; i++) {
                expandableList.expandGroupWithHeader(i);
            }
        }
    }

    protected void onItemClicked(JunkItem item) {
    }

    protected void onItemDeleted(JunkItem item) {

    }

    protected void onItemCleaned(JunkItem item) {
    }

    /**
     * Both item callbacks hand the click to the adapter, so the adapter must be set before any row
     * can be clicked.
     */
    protected void onItemViewClicked(View v, JunkItem item) {
        adapter.handleItemClick(v, item);
    }

    protected void onItemActionClicked(View v, JunkItem item) {
        adapter.handleItemClick(v, item);
    }

    protected void onItemChecked(JunkItem item, boolean checked) {
    }

    /**
     * Builds the group of the given type from the scanned items.
     */
    protected JunkCategory buildGroup(String type) {
        List<ScanItem> allItems, cleanItems;
        allItems = null;
        cleanItems = new ArrayList<>();
        // There are two paths: a category with a parent filters the parent's items down to its own
        // child type, and any other category takes its own items minus the excluded child types.
        String parent = typeParents.get(type);
        if (parent != null) {
            allItems = scanItemsOf(parent);
            if (allItems != null) {
                for (ScanItem item : allItems) {
                    if (type.equals(item.getChildEnumType())) {
                        cleanItems.add(item);
                    }
                }
            }
        } else {
            allItems = scanItemsOf(type);
            ArrayList<String> exTypes = excludedTypes.get(type);
            if (exTypes != null && allItems != null) {
                String childType;
                for (ScanItem item : allItems) {
                    childType = item.getChildEnumType();
                    if (!exTypes.contains(childType)) {
                        cleanItems.add(item);
                    }
                }
            } else {
                // With no exclusion list, every item is kept, and cleanItems becomes the same list
                // as allItems.
                cleanItems = allItems;
            }
        }

        // Stays null when the helper returned no list for the type, so callers must handle a
        // missing group.
        JunkCategory group = null;
        if (allItems != null) {
            group = new JunkCategory(this);
            long selectedSize = 0, selectedCount = 0, count = 0, total = 0;
            long[] repairInfo;

            for (ScanItem item : cleanItems) {
                // Index 0 is summed as the selected size and index 1 as the selected count; for
                // example, {100, 2} and {50, 1} give 150 and 3.
                repairInfo = item.getNeedRepairInfo();
                selectedSize += repairInfo[0];
                selectedCount += repairInfo[1];
                count += item.getChildCount();
                total += item.getTotalSize();

                List<ScanItem> childItems = item.getChildren();
                if (childItems != null) {
                    // Items without children add nothing to the group's child lists, but their
                    // sizes and counts are still counted.
                    group.groups.add(childItems);
                }
                Logger.logInfo("track->" + item.getEnumType() + ": " + repairInfo[0] + "/" + item.getChildCount() + "child type: " + item.getChildEnumType() + "/"
                        + type);
            }
            group.name = type;
            group.itemCount = count;
            group.selectedSize = selectedSize;
            group.selectedCount = selectedCount;
            group.totalSize = total;

        }
        return group;
    }

    // cache, task, privacy and APK items come from the scan helper, the rest from the file helper
    private List<ScanItem> scanItemsOf(String type) {
        List<ScanItem> result;
        if ("Task".equals(type) || "Cache".equals(type) || "Privacy Record".equals(type) || "Junk APK".equals(type)) {
            result = scanHelper.getScanItems(type);
        } else {
            result = fileHelper.getScanItems(type);
        }
        return result;
    }

    /**
     * With nothing scanned, it shows a toast with the total and scanned sizes at precision 0 and
     * returns false.
     */
    protected boolean hasJunkToClean() {
        if (getScannedSize() <= 0) {
            String msg = formatString("scan_result_msg", SizeFormatter.formatSizeWithPrecision(totalSize, 0), SizeFormatter.formatSizeWithPrecision(getScannedSize(), 0));
            showToast(msg);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActionClick() {
        startCleaning();
    }

    protected void startCleaning() {
        MainScanActivity activity = (MainScanActivity) getActivity();
        // Does nothing while detached or on a second tap within the double-click window, so a second tap
        // cannot restart the clean stats.
        if (activity != null && !activity.isDoubleClick()) {
            activity.setButtonsEnabled(false);
            // onDestroyView reads this flag to decide whether pending scans are cancelled.
            cleaned = true;
            // The current-run size is reset to 0 before recordCleanedSize stores the new amount.
            cleanStats.setRepairCurrentSize(0);
            cleanStats.incrementCleanTimes();
        }

    }

    protected ScanServiceConnection getActivityHelper() {
        MainScanActivity activity = (MainScanActivity) getActivity();
        // Returns null while the fragment has no activity.
        return activity == null ? null : activity.getScanHelper();
    }

    @Override
    public void onDestroyView() {
        if (!cleaned) {
            // A page left without cleaning cancels both helpers' scans, each with its own scan
            // pattern.
            AppState.getInstance().cancelScan(scanHelper.getScanPattern());
            SingletonHelper.getInstance().cancelScan(fileHelper.getScanPattern());
        }
        // The subclass hook runs before the maps and names are cleared, so it can still read them.
        onBeforeDestroy();

        if (excludedTypes != null) {
            excludedTypes.clear();
        }
        if (categoryNames != null) {
            categoryNames.clear();
        }
        if (typeParents != null) {
            typeParents.clear();
        }
        if (adapter != null) {
            adapter.clearData();
        }

        Logger.logInfo("destory view");
        super.onDestroyView();
    }

    protected void onBeforeDestroy() {

    }

    protected long getScannedSize() {
        return scannedSize;
    }

    protected void addScannedSize(long size) {
        scannedSize += size;
    }

    /**
     * Adds the cleaned bytes to the scanned size and stores the sum in three places. For example,
     * scanned 300 and cleaned 200 give 500: that becomes the current size, 500 is added to the
     * lifetime total, and it starts or extends today's entry.
     */
    protected void recordCleanedSize(long cleanedSize) {
        long allsize = getScannedSize();
        allsize += cleanedSize;
        if (allsize > 0) {
            WeeklyReportLogger.getInstance().logValueUsage(allsize);

            cleanStats.setRepairCurrentSize(allsize);

            long totalSize = cleanStats.getRepairTotalSize();
            totalSize += allsize;
            cleanStats.setRepairTotalSize(totalSize);

            long[] lastTodaySize = cleanStats.getRepairTodaySize();

            long todayStartTime = DateUtils.truncateToDay(System.currentTimeMillis());
            // If there is no saved entry, or the entry belongs to another day, it is replaced;
            // otherwise the new amount is added to it, so 400 already saved today becomes 900.
            if (lastTodaySize == null || lastTodaySize[0] != todayStartTime) {
                cleanStats.setRepairTodaySize(todayStartTime, allsize);
            } else {
                allsize += lastTodaySize[1];
                cleanStats.setRepairTodaySize(todayStartTime, allsize);
            }
            // The finish event is sent only when something was recorded, since a sum of 0 or less
            // skips this whole block.
            EventBus.getInstance().sendAction(EventBus.scanCleanFinishedAction);
        }
    }

    final void openResultPage() {
        MainScanActivity activity = (MainScanActivity) getActivity();
        if (activity != null) {
            activity.openScanResult();
        } else {
            // When detached, the result screen is started from the application context, which
            // Android requires to carry FLAG_ACTIVITY_NEW_TASK.
            Intent intent = new Intent();
            intent.setClass(AppEnv.getContext(), ScanResultActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppEnv.getContext().startActivity(intent);
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }

    protected void onItemTypeAction(String type, JunkItem item) {
    }

    protected void onItemDetail(JunkItem item) {
    }

    /**
     * Sorts the list in place with ItemSizeComparator and ignores null. The system property it
     * sets is process-wide, not local to this call.
     */
    protected void sortGroups(List<JunkItem> groups) {
        if (groups != null) {
            System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
            Collections.sort(groups, new ItemSizeComparator(this));
        }
    }

    protected void onGroupsSorted(ArrayList<JunkItem> groups, ArrayList<List<JunkItem>> items) {
    }

    protected void collapseVisibleItems() {
        if (!isHidden()) {
            // The list and button are disabled so no taps land while rows animate away.
            expandableList.setEnabled(false);
            cleanButton.setEnabled(false);
            // This is the number of visible rows minus one; for example, positions 3 through 10
            // give 7. The runnable starts 175 ms later.
            int last = expandableList.getLastVisiblePosition() - expandableList.getFirstVisiblePosition();
            ChildExpandRunnable runnable = new ChildExpandRunnable(this, last);
            taskHandler.postDelayed(runnable, 175);
        }
    }

    /** Scales a row (or, last, the list itself) out and hides it; the list's end opens the result page. */
    void collapseChildren(View v) {
        if (v != null) {
            final Animation animation = AnimationUtils.loadAnimation(AppEnv.getContext(), R.anim.scale_zoomout);
            v.startAnimation(animation);
            animation.setAnimationListener(new CollapseAnimationListener(this, v));
        }
    }

    protected void showItemMenu(final JunkItem item) {
        LinearLayout.LayoutParams viewWindowLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Builds a bottom-anchored menu with a transparent background that closes on an outside
        // touch.
        actionDialog = new MessageDialog(getActivity(), R.layout.dialog_cleanlist, viewWindowLayout);
        ViewGroup root = (ViewGroup) actionDialog.getRootView();
        if (root != null) {
            actionDialog.setCanceledOnTouchOutside(true);
            Window window = actionDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            TextView ignoreText = root.findViewById(R.id.btn_ignore_text);
            TextView detailText = root.findViewById(R.id.btn_detail_text);
            RelativeLayout ignoreLayout = root.findViewById(R.id.btn_ignore);
            if (ignoreText != null && detailText != null && ignoreLayout != null) {
                ignoreText.setText(getLocalString("ignore"));
                detailText.setText(getLocalString("details"));

                // Thumbnail groups get no ignore row.
                if ("Thumbnails".equals(item.name)) {
                    ignoreLayout.setVisibility(View.GONE);
                } else {
                    ignoreLayout.setVisibility(View.VISIBLE);
                }
                // View.findViewById matches the view itself first, so the listener goes on
                // ignoreLayout.
                ignoreLayout.findViewById(R.id.btn_ignore).setOnClickListener(new DeleteItemClickListener(this, item));

                RelativeLayout detailLayout = root.findViewById(R.id.btn_detail);
                // Task and Junkfiles groups get no detail row.
                if ("Task".equals(item.name) || "Junkfiles".equals(item.name)) {
                    detailLayout.setVisibility(View.GONE);
                } else {
                    detailLayout.setVisibility(View.VISIBLE);
                }
                detailLayout.setOnClickListener(new IgnoreItemClickListener(this, item));
                final Animation anim = AnimationUtils.loadAnimation(AppEnv.getContext(), R.anim.scale_zoomin_bottom);
                root.setAnimation(anim);
                actionDialog.show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        /**
         * Click the main Clean button, start clean immediately
         */
        if (v.getId() == R.id.clean_btn) {
            startCleaning();
        }
    }

    @Override
    public boolean canExpandHeader(MotionEvent ev) {
        boolean handled = false;
        // Returns true only when the list is scrolled fully to the top: the first position is
        // visible and its top is not above the list edge. Only then may the sticky header expand.
        if (expandableList.getFirstVisiblePosition() == 0) {
            View view = expandableList.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public View createHeader() {
        // Inflated without a parent, so it gets no layout params from one; the next line sets full
        // width and wrap height.
        @SuppressLint("InflateParams") ViewGroup root = (ViewGroup) inflater.inflate(R.layout.include_header_junkclean, null);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void bindHeader(View convertView, int groupPosition) {
        JunkItem group = (JunkItem) adapter.getGroup(groupPosition);
        ViewGroup clickView = convertView.findViewById(R.id.item_detail);
        TextView title = convertView.findViewById(R.id.header_text);
        TextView size = convertView.findViewById(R.id.size_text);
        ImageView selectCheck = convertView.findViewById(R.id.check_img);
        ImageView expandIndicator = convertView.findViewById(R.id.expand_img);
        ImageView transparentView = convertView.findViewById(R.id.transparent_img);
        // The arrow follows the group's expanded state each time the header is rebound.
        if (expandableList.isGroupExpanded(groupPosition)) {
            expandIndicator.setImageResource(R.drawable.up_btn);
        } else {
            expandIndicator.setImageResource(R.drawable.down_btn);
        }

        // Known category names map to localized titles, and any other name is shown as it is.
        if ("Task".equals(group.name)) {
            title.setText(getLocalString("scan_type_memory_str"));
        } else if ("Cache".equals(group.name)) {
            title.setText(getLocalString("scan_type_cache_str"));// App Cache
        } else if ("Privacy Record".equals(group.name)) {
            title.setText(getLocalString("scan_type_privacy_record"));// Privacy Record
        } else if ("Junk APK".equals(group.name)) {
            title.setText(getLocalString("app_manager_categroy_apk"));
        } else if ("big_file_enum".equals(group.name)) {
            title.setText(getLocalString("junkfile_type_app_big_file_desc_str"));
        } else if ("Junkfiles".equals(group.name)) {
            title.setText(getLocalString("scan_type_junkfiles_str"));
        } else if ("Thumbnails".equals(group.name)) {
            title.setText(getLocalString("junkfile_type_thumbnail_file_str"));
        } else {
            title.setText(group.name);
        }
        clickView.setOnClickListener(adapter.groupExpandListener);
        // The adapter's listeners are shared by all headers and find their group from this tag.
        clickView.setTag(groupPosition);

        selectCheck.setOnClickListener(adapter.groupCheckListener);
        selectCheck.setTag(groupPosition);

        // May return null, which is why the arrow checks below guard it.
        ImageView arrowImg = adapter.updateCheckIcon(convertView, group);

        // A group with size above 0 shows its size at precision 1 and the expand arrow; an empty
        // group hides both and shows the transparent placeholder.
        if (group.size > 0) {
            size.setText(SizeFormatter.formatSizeWithPrecision(group.size, 1));
            size.setVisibility(View.VISIBLE);
            expandIndicator.setVisibility(View.VISIBLE);
            transparentView.setVisibility(View.INVISIBLE);
            if (arrowImg != null) {
                arrowImg.setVisibility(View.VISIBLE);
            }
        } else {
            size.setVisibility(View.INVISIBLE);
            expandIndicator.setVisibility(View.INVISIBLE);
            transparentView.setVisibility(View.VISIBLE);
            if (arrowImg != null) {
                arrowImg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The scan lifecycle hooks below are empty here; a subclass overrides the ones it needs.
     */
    protected void onScanStarted() {
    }

    protected void onScanReset() {
    }

    protected void onLoadFinished() {
    }

    protected void onProgress(String type, int progress, int scannedSize, long totalSize) {
    }
}
