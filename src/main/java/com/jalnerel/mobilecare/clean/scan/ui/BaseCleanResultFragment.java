/*
 * Shows scan results as an expandable list with pinned group headers and keeps a running total of
 * the bytes the user has picked for cleaning. The constructor stores the groups and onCreateView
 * wires the views. loadResults then sums checked children off the main thread and posts back to
 * build the adapter. It then sends message 0, and the handler binds the list half a second later.
 * Group and child taps change selectedSize by the deltas the adapter's toggles return. A clean
 * bumps stored counters, recordCleanResult saves sizes, and animateListOut slides the rows away
 * before exitScan leaves the screen. Protected empty methods are hooks that do nothing unless
 * overridden.
 */
package com.jalnerel.mobilecare.clean.scan.ui;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.MobileCare;
import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.event.EventBus;
import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.clean.scan.adapter.ResultAdapter;
import com.jalnerel.mobilecare.customview.FreeRockPinnedHeaderExpandableListView;
import com.jalnerel.mobilecare.customview.FreeRockStickyLayout;
import com.jalnerel.mobilecare.customview.HeaderCallback;
import com.jalnerel.mobilecare.customview.MessageDialog;
import com.jalnerel.mobilecare.customview.StickyTouchInterceptor;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.fragment.BaseScanFragment;
import com.jalnerel.mobilecare.framework.customview.ConfirmDialog;
import com.jalnerel.mobilecare.framework.util.FileSizeFormatter;
import com.jalnerel.mobilecare.helper.WeeklyReportLogger;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.model.SimpleAnimationListener;
import com.jalnerel.mobilecare.storage.ScanItemStore;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.util.AppContext;
import com.jalnerel.mobilecare.util.DateUtils;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BaseCleanResultFragment extends BaseScanFragment
        implements ResultAdapter.AdapterListener,
        HeaderCallback,
        StickyTouchInterceptor {

    /**
     * Null until the main-thread runnable in loadResults creates it; the list callbacks and menus
     * all read it.
     */
    protected ResultAdapter adapter;
    /**
     * Persists the clean count and the current, lifetime and per-day repaired sizes.
     */
    protected ScanPrefs cleanStore = new ScanPrefs();
    protected TextView valueText;
    protected TextView unitText;
    protected TextView selectedText;
    protected TextView scanTipText;
    protected FreeRockPinnedHeaderExpandableListView resultList;
    protected ScanItemStore scanTracker;
    /**
     * Running byte total of checked items, changed by signed deltas on each toggle rather than
     * recomputed, so every toggle path must add or subtract exactly what it flips.
     */
    protected long selectedSize;
    private FreeRockStickyLayout stickyLayout;
    /**
     * Set once by the constructor and shown in the large value and unit labels.
     */
    private long totalSize;
    /**
     * Starting header height; when positive the sticky header is animated down from it in
     * initViews.
     */
    private int progressMax;
    private LayoutInflater inflater;
    private LinearLayout bottomButtonLayout;
    private RippleButton cleanButton;
    private ConfirmDialog tipDialog;
    /**
     * Group list, never null after construction; loadResults rewrites each group's checked flag in
     * place.
     */
    private ArrayList<ScanItem> resultItems;
    /**
     * Bound to the main looper, so its messages and posted runnables run on the UI thread even
     * when posted from the loader thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Binding waits 500 ms; the runnable rechecks the fragment's state first because
                // it may have detached in that time.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityGone()) return;
                        resultList.setAdapter(adapter);
                        int groupCount = adapter.getGroupCount();
                        // Every group starts expanded, using the header-aware call so the pinned
                        // header stays in step with the list.
                        if (groupCount > 0) {
                            for (int i = 0; i < groupCount; i++) {
                                resultList.expandGroupWithHeader(i);
                            }
                        }
                        updateSelectedText();
                        resultList.setHeaderCallback(BaseCleanResultFragment.this);
                        stickyLayout.setTouchInterceptor(BaseCleanResultFragment.this);
                        // The footer colour is set here for the invisible-button case and again
                        // when the zoom ends; the button is made visible before its animation
                        // begins.
                        if (cleanButton.getVisibility() == View.INVISIBLE) {
                            cleanButton.setVisibility(View.VISIBLE);
                            bottomButtonLayout.setBackgroundColor(getColorValue(R.color.scanlistfooter_bg));
                        }
                        Activity activity = getActivity();
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        Animation scaleOut = AnimationUtils.loadAnimation(activity, R.anim.scale_zoom);
                        scaleOut.setAnimationListener(new SimpleAnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                                cleanButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                bottomButtonLayout.setBackgroundColor(getColorValue(R.color.scanlistfooter_bg));
                            }
                        });
                        cleanButton.startAnimation(scaleOut);
                    }
                }, 500);
            }
        }
    };

    /**
     * A null list becomes an empty one so the loader loop and adapter need no null checks.
     */
    public BaseCleanResultFragment(int totalType, long totalSize,
                                   int progressMax, ArrayList<ScanItem> datas) {
        this.totalSize = totalSize;
        this.progressMax = progressMax;
        if (datas != null) {
            resultItems = datas;
        } else {
            resultItems = new ArrayList<>();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept for createHeader, which inflates pinned headers later.
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_freerock, container, false);
        initViews(rootView);
        // Runs after initViews because the bind step it triggers uses resultList, stickyLayout,
        // cleanButton and the footer.
        loadResults();
        return rootView;
    }

    protected void initViews(View rootView) {
        resultList = (FreeRockPinnedHeaderExpandableListView) ViewUtil.findView(rootView, R.id.expandable_list);
        stickyLayout = (FreeRockStickyLayout) ViewUtil.findView(rootView, R.id.sticky_layout);
        valueText = (TextView) ViewUtil.findView(rootView, R.id.total_size_text);
        // The large number uses a light face and the smaller labels a condensed one.
        valueText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        unitText = (TextView) ViewUtil.findView(rootView, R.id.unit_text);
        unitText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        scanTipText = (TextView) ViewUtil.findView(rootView, R.id.bottom_text);
        scanTipText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        scanTipText.setText(getLocalString("scan_to_clean_str"));
        selectedText = (TextView) ViewUtil.findView(rootView, R.id.header_text);
        selectedText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        cleanButton = (RippleButton) ViewUtil.findView(rootView, R.id.clean_btn);
        cleanButton.setText(getLocalString("clean"));
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startClean();
            }
        });
        // The header total comes only from the constructor value, not from the items.
        updateSizeText();
        bottomButtonLayout = (LinearLayout) findView(rootView, R.id.list_footer);
        // Hook called once the footer is found, so an override can add to the bottom area.
        onBottomLayoutReady(rootView);
        if (progressMax > 0) {
            // With progressMax 300 the call gets 300 and 300 minus 100, that is 200, with a 1000
            // ms duration.
            stickyLayout.smoothSetHeaderHeight(progressMax, progressMax - progressMax / 3, 1000L);
        }
    }

    /**
     * Selected size and each group's checked flag are worked out on a background thread; after that
     * the adapter is built and the bind message is sent on the main thread. A group stays checked only when every
     * child is checked; a null or empty child list leaves the group's flag as it was. For example,
     * children of 10 (checked) and 5 (unchecked) add 10 to selectedSize and uncheck the group.
     */
    protected void loadResults() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long sum = 0;
                for (int i = 0; i < resultItems.size(); i++) {
                    ScanItem item = resultItems.get(i);
                    List<ScanItem> scanItems = item.getChildren();
                    if (scanItems != null && scanItems.size() > 0) {
                        boolean isChecked = true;
                        for (ScanItem scanItem : scanItems) {
                            if (scanItem.needRepair()) {
                                sum += scanItem.getSize();
                            } else {
                                if (isChecked) {
                                    isChecked = false;
                                }
                            }
                        }
                        item.setNeedRepair(isChecked);
                        // Writes back the same object; the flag was already changed on it.
                        resultItems.set(i, item);
                    }
                }
                final long loadedSize = sum;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Added rather than assigned; this runs on the main thread like the tap
                        // callbacks, so the total is changed from only one thread.
                        selectedSize += loadedSize;
                        adapter = new ResultAdapter(MobileCare.getInstance(), resultItems, BaseCleanResultFragment.this);
                        // Message 0 is the only one the handler acts on; it schedules the delayed
                        // bind.
                        handler.sendEmptyMessage(0);
                    }
                });
            }
        }).start();
    }

    /**
     * Shows the selected label followed by number and unit with no space between them, and logs
     * the same text.
     */
    public void updateSelectedText() {
        String[] result = formatSize(selectedSize);
        selectedText.setText(getLocalString("selected_str") + " " + result[0] + result[1]);
        Logger.log("selectedSize", getLocalString("selected_str") + " " + result[0] + result[1]);
    }

    private void updateSizeText() {
        String[] result = formatSize(totalSize);
        valueText.setText(result[0]);
        unitText.setText(result[1]);
    }

    /**
     * Formats with no decimals first; when the number part is one character long it formats again
     * with two decimals so small values keep some precision.
     */
    private String[] formatSize(long size) {
        String[] result = FileSizeFormatter.formatParts(size, 0);
        if (result[0].length() == 1) {
            result = FileSizeFormatter.formatParts(size, 2);
        }
        return result;
    }

    @Override
    public void onGroupClick(final View view, ScanItem resultItem, int groupPosition) {
        Logger.log("eventLog", "onGroupClick");
        boolean deepScanCategory = adapter.isDeepScanCategory(resultItem.getEnumType());
        if (deepScanCategory) {
            if (!resultItem.needRepair() && resultItem.getTotalSize() > 0) {
                showDeepScanTip(view, resultItem, groupPosition);
            } else {
                long s = adapter.toggleGroup(view, resultItem, groupPosition);
                selectedSize += s;
                updateSelectedText();
            }
        } else {
            long s = adapter.toggleGroup(view, resultItem, groupPosition);
            selectedSize += s;
            updateSelectedText();
        }
    }

    protected void onResultItemChecked(ScanItem resultItem) {
    }

    /**
     * Shows the risk dialog only for deep-scan categories; OK toggles the group and applies its
     * delta, Cancel leaves the selection as it was.
     */
    protected void showDeepScanTip(final View view, final ScanItem resultItem, final int groupPosition) {
        if (adapter.isDeepScanCategory(resultItem.getEnumType())) {
            final ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setTitle(resultItem.getItemName());
            dialog.setMessage(getLocalString("deep_scan_risk_tip"));
            dialog.setPositiveButton(getLocalString("ok"), new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(Button button) {
                    dialog.dismiss();
                    long s = adapter.toggleGroup(view, resultItem, groupPosition);
                    selectedSize += s;
                    updateSelectedText();
                }
            });
            dialog.setNegativeButton(getLocalString("cancel"), new ConfirmDialog.DialogButtonListener() {
                @Override
                public void onClick(Button button) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onGroupExpand(int position) {
        Logger.log("eventLog", "onGroupExpand");
        if (resultList.isGroupExpanded(position)) {
            resultList.collapseGroupWithHeader(position);
        } else {
            resultList.expandGroupWithHeader(position);
        }
    }

    @Override
    public void onChildClick(int groupPosition, int childPosition, String category) {
        Logger.log("eventLog", "onChildClick");
    }

    @Override
    public void onChildCheck(int[] positions, View view, String category) {
        Logger.log("eventLog", "onChildCheck");
        ScanItem scanItem = adapter.getScanItem(positions[0], positions[1]);
        if (!scanItem.needRepair() && scanItem.getSize() > 0 && category.equals("big_file_enum")) {
            onBigFileCheck(positions, view, scanItem);
        } else {
            adapter.toggleScanItem(positions, view);
            if (scanItem.needRepair()) {
                selectedSize += scanItem.getSize();
            } else {
                selectedSize -= scanItem.getSize();
            }
            updateSelectedText();
            onScanItemChanged(scanItem);
        }
    }

    protected void onBigFileCheck(int[] positions, View view, ScanItem scanItem) {
    }

    @Override
    public View createHeader() {
        View view = inflater.inflate(R.layout.scan_item_junkgroup, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void bindHeader(View view, int groupPosition) {
        ResultAdapter.GroupViewHolder groupViewHolder = adapter.getGroupViewHolder(view);
        if (resultList.isGroupExpanded(groupPosition)) {
            groupViewHolder.arrowIcon.setImageResource
                    (R.drawable.scan_up_arrow);
        } else {
            groupViewHolder.arrowIcon.setImageResource
                    (R.drawable.scan_down_arrow);
        }
        adapter.bindGroupHeader(view, groupPosition, groupViewHolder);
    }

    @Override
    public boolean canExpandHeader(MotionEvent event) {
        if (resultList.getFirstVisiblePosition() == 0) {
            View view = resultList.getChildAt(0);
            if (view != null && view.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The host must be a MainScanActivity. A second tap within the double-click window is
     * ignored; the clean count goes up and the released size starts at 0 before the clean starts.
     */
    protected void startClean() {
        MainScanActivity activity = (MainScanActivity) getActivity();
        if (activity == null || activity.isDoubleClick()) {
            return;
        }
        // Buttons stay disabled from here; the released size is zeroed before the clean count goes
        // up.
        activity.setButtonsEnabled(false);
        cleanStore.setRepairCurrentSize(0);
        cleanStore.incrementCleanTimes();
    }

    /**
     * With nothing selected, shows a toast with total and selected sizes and returns false; any
     * positive selection passes.
     */
    protected boolean checkSelected() {
        if (selectedSize <= 0) {
            showToast(formatString("scan_result_msg",
                    FileSizeFormatter.format(totalSize, 0),
                    FileSizeFormatter.format(selectedSize, 0)));
            return false;
        }
        return true;
    }

    /**
     * Cleaned size is selectedSize plus cleanSize; nothing is stored or posted unless it is
     * positive.
     */
    protected void recordCleanResult(long cleanSize) {
        long size = selectedSize + cleanSize;
        if (size > 0) {
            WeeklyReportLogger.getInstance().logValueUsage(size);
            cleanStore.setRepairCurrentSize(size);
            cleanStore.setRepairTotalSize(cleanStore.getRepairTotalSize() + size);
            // Today's record pairs a day start with a byte count. The same day accumulates: stored
            // 40 and size 10 give 50. An older or absent record restarts at size.
            long[] scanRecordSize = cleanStore.getRepairTodaySize();
            long todayDate = DateUtils.truncateToDay(System.currentTimeMillis());
            long todaySize;
            if (scanRecordSize != null && scanRecordSize[0] == todayDate) {
                todaySize = size + scanRecordSize[1];
            } else {
                todaySize = size;
            }
            cleanStore.setRepairTodaySize(todayDate, todaySize);
            // Announces the finished clean only after all stored totals are updated.
            EventBus.getInstance().post("com.jalnerel.mobilecare.event.scan_clean_finished");
        }
    }

    /**
     * Shows the path of a File built from the item's package-name field; does nothing when
     * detached.
     */
    protected void showFilePath(ScanItem scanItem) {
        Activity activity = getActivity();
        if (activity == null) return;
        File file = new File(scanItem.getPackageName());
        MessageDialog msgDialog = new MessageDialog(getActivity());
        msgDialog.setMessage(file.getPath());
        msgDialog.setPositiveButton(R.string.ok, null);
        msgDialog.show();
    }

    protected void onScanItemChecked(ScanItem scanItem) {
    }

    protected void onBottomLayoutReady(View rootView) {
    }

    protected void onScanItemChanged(ScanItem scanItem) {
    }

    /**
     * Builds a bottom-anchored, transparent-backed dialog with Ignore and Details actions for one
     * child.
     */
    protected void showItemMenu(final int groupPosition, final int childPosition, String category) {
        final ScanItem item = adapter.getScanItem(groupPosition, childPosition);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tipDialog = new ConfirmDialog(getActivity(),
                R.layout.dialog_cleanlist, layoutParams);
        ViewGroup contentView = (ViewGroup) tipDialog.getContentView();
        // Stops quietly if the dialog layout or any of its expected views is missing.
        if (contentView == null) {
            return;
        }
        tipDialog.setCanceledOnTouchOutside(true);
        Window window = tipDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView ignoreText = contentView.findViewById(
                R.id.btn_ignore_text);
        TextView detailsText = contentView.findViewById(
                R.id.btn_detail_text);
        RelativeLayout btn0L = contentView.findViewById(
                R.id.btn_ignore);
        if (ignoreText == null || detailsText == null || btn0L == null) {
            return;
        }
        ignoreText.setText(getLocalString("ignore"));
        detailsText.setText(getLocalString("details"));
        // Thumbnails offer no Ignore action.
        if ("Thumbnails".equals(category)) {
            btn0L.setVisibility(View.GONE);
        } else {
            btn0L.setVisibility(View.VISIBLE);
        }
        btn0L.findViewById(R.id.btn_ignore).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hook runs first; ignoreScanItem then returns the bytes leaving the
                // selection, which are subtracted before the label refresh.
                onScanItemChecked(item);
                long s = adapter.ignoreScanItem(groupPosition, childPosition);
                selectedSize -= s;
                updateSelectedText();
                tipDialog.dismiss();
            }
        });

        RelativeLayout btn1L = contentView.findViewById(
                R.id.btn_detail);
        // Task, Junkfiles, big_file_enum and download_file rows get no Details action.
        if ("Task".equals(category)
                || "Junkfiles".equals(category)
                || "big_file_enum".equals(category)
                || "download_file".equals(category)) {
            btn1L.setVisibility(View.GONE);
        } else {
            btn1L.setVisibility(View.VISIBLE);
        }
        btn1L.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Details goes only to the removal hook, which does nothing unless overridden.
                onScanItemRemoved(item);
                tipDialog.dismiss();
            }
        });
        contentView.setAnimation(AnimationUtils.loadAnimation(AppContext.getContext(), R.anim.scale_zoomin_bottom));
        tipDialog.show();
    }

    protected void onScanItemRemoved(ScanItem scanItem) {
    }

    /**
     * Locks the list and clean button, then every 175 ms slides out one visible row, bottom row
     * first. With positions 10 to 14 visible, count is 4, so child views 4 down to 0 go, then the
     * list itself on the sixth tick.
     */
    protected void animateListOut() {
        if (isHidden()) return;
        resultList.setEnabled(false);
        cleanButton.setEnabled(false);
        int count = resultList.getLastVisiblePosition()
                - resultList.getFirstVisiblePosition();
        Runnable rowOutTask = new Runnable() {
            int index = count;

            @Override
            public void run() {
                if (isActivityGone()) return;
                if (index < 0) {
                    animateViewOut(resultList);
                    return;
                }
                // Reposted before animating so the chain keeps going when a child is null and
                // skipped.
                handler.postDelayed(this, 175);
                View view = resultList.getChildAt(index);
                animateViewOut(view);
                index--;
            }
        };
        handler.postDelayed(rowOutTask, 175);
    }

    /**
     * A null view is skipped. When the animation ends the view is hidden, and when the view is the
     * list the screen is also left.
     */
    private void animateViewOut(final View view) {
        if (view == null) return;
        Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(),
                R.anim.push_left_out);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // the list itself finishes last; leave the screen once
                if (view instanceof ExpandableListView) {
                    if (exitScheduled) {
                        return;
                    }
                    exitScheduled = true;
                    exitScan();
                }
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The activity opens the clean's result screen before it finishes.
     */
    private void exitScan() {
        MainScanActivity activity = (MainScanActivity) getActivity();
        if (activity != null) {
            activity.openScanResult();
            activity.finish();
        }
    }

    /**
     * Guards exitScan so it runs once even if the list's end callback fires again.
     */
    private boolean exitScheduled = false;
}
