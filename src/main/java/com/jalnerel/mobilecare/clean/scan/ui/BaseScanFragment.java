/*
 * Drives the scanning screen. It builds one row per scan category and reacts to a ScanListener
 * whose callbacks store state in fields and post view changes through the activity's handler. When
 * the scan starts, a background thread moves the displayed size toward the reported total every 30
 * ms and shows the current path. A Semaphore lets that thread wait for further size, cancel or end
 * callbacks. When the scan ends, the results are stored on the activity and rows collapse from
 * index total-1 down to 0. Once row 0 has collapsed, the result is handed on, or an empty result
 * opens the clean-result screen.
 */
package com.jalnerel.mobilecare.clean.scan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.clean.newresult.ui.NewCleanResultActivity;
import com.jalnerel.mobilecare.clean.scan.listener.ScanListener;
import com.jalnerel.mobilecare.clean.scan.manager.ScanManager;
import com.jalnerel.mobilecare.clean.scan.model.ResultItem;
import com.jalnerel.mobilecare.clean.scan.model.ScanCategory;
import com.jalnerel.mobilecare.clean.scan.model.ScanItem;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.framework.model.SimpleAnimationListener;
import com.jalnerel.mobilecare.framework.ui.BaseActivity;
import com.jalnerel.mobilecare.framework.ui.BaseFragment;
import com.jalnerel.mobilecare.framework.util.FileSizeFormatter;
import com.jalnerel.mobilecare.util.Logger;
import com.jalnerel.mobilecare.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 扫描界面的基础Fragment
 */
public class BaseScanFragment extends BaseFragment {

    /**
     * Cast from getActivity() in onCreateView. The listener reads its handler and writes scan
     * results and flags onto it.
     */
    protected MainScanActivity activity;

    // View对象
    protected TextView sizeText, contentText, progressText;

    /**
     * resultContainer receives the category rows in addCategoryView order, and collapseCategory
     * addresses them by child index. scanLayout's measured height is what showScanResult passes on
     * to onResultsReady.
     */
    private ViewGroup resultContainer, scanLayout;

    private ProgressBar progressBar;

    private RippleButton stopButton;

    // 变量
    private boolean scanning;

    /**
     * Maps each category to a string key that addCategoryView resolves through getLocalizedString,
     * so a category must be put here before its row is added.
     */
    private HashMap<ScanCategory, String> categoryTitles;

    /**
     * totalSize is the latest value from onScanSizeChanged. displayedSize is the value on screen,
     * which the progress thread moves toward totalSize. DeepScanFragment presets displayedSize so
     * its count starts from an earlier total.
     */
    protected long totalSize, displayedSize;
    /**
     * Last path reported by onScanPathChanged; the progress thread shows it on each pass while
     * scanning.
     */
    protected String scanPath;
    /**
     * Row holders by category. A completed category with no holder here is ignored.
     */
    private Hashtable<ScanCategory, CategoryViewHolder> categoryViews;

    /**
     * The category of every result is appended on scan end and this private list is never cleared,
     * so its size counts all results added over the fragment's life.
     */
    private List<ScanCategory> resultNames;

    /**
     * Starts with one permit. The size-changed, cancelled and ended callbacks each add one, and
     * the progress thread takes one every time its inner loop exits, so it blocks only when every
     * permit is used up.
     */
    private Semaphore scanSemaphore = new Semaphore(1);

    private LayoutInflater inflater;


    /**
     * Written by the progress thread and read by updateTextTask on the view's thread. Index 0 goes
     * to sizeText and index 1 to contentText.
     */
    protected String[] sizeParts = null;
    /**
     * Set the first time row 0 finishes collapsing and never reset, so showScanResult runs at most
     * once per fragment.
     */
    private boolean collapsed = false;
    
    ScanListener scanListener = new ScanListener() {

        @Override
        public void onScanStarted() {
            // Repeated start callbacks do not start a second progress thread.
            if (!scanning) {
                Logger.debug("BaseScanFragment", "startScan");
                scanning = true;
                startProgressUpdates();
            }
        }

        @Override
        public void onScanFailed() {

        }

        @Override
        public void onScanCancelled() {
            // Clearing scanning ends the progress thread's inner loop, and the release lets its
            // following acquire return.
            scanning = false;
            scanSemaphore.release();
        }

        @Override
        public void onScanIdle() {

        }

        @Override
        public void onScanPathChanged(String path) {
            Logger.debug("BaseScanFragment", "scanPath" + path);
            scanPath = path;
        }

        @Override
        public void onScanSizeChanged(long size) {
            // Each size report adds a permit, so the permit count can grow beyond one over a long
            // scan.
            totalSize = size;
            scanSemaphore.release();
            Logger.debug("BaseScanFragment", "scanSize" + size);
        }

        @Override
        public void onScanProgress(final int progress) {
            // The bar is changed on the handler's thread. A value arriving after scanning is false
            // is dropped, so it cannot pull the bar back from the full value set at the end.
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        progressBar.setProgress(progress);
                    }
                    Logger.debug("BaseScanFragment", "scanProgress" + progress);
                }
            });
        }

        @Override
        public void onCategoryStarted(ScanCategory category) {

        }

        @Override
        public void onCategoryScanned(final ScanCategory category, List<ScanItem> items, long size) {
            // The items and size are not used here; only the category row changes, on the
            // handler's thread.
            activity.handler.post(new Runnable() {
                @Override
                public void run() {
                    onCategoryCompleted(category);
                    Logger.debug("BaseScanFragment", "scanCompleted" + category.toString());
                }
            });
        }

        @Override
        public void onScanEnded(final ArrayList<ResultItem> results, final boolean isDeepScan) {
            // Cleared before anything else so that both progress-thread loops exit and late
            // progress posts are ignored.
            scanning = false;
            scanSemaphore.release();
            activity.isDeepScan = isDeepScan;
            // Deep results go to deepScanResults and clear deepScanInBackground; quick results go
            // to scanResults. Both are stored before the UI work is posted.
            if (isDeepScan) {
                activity.deepScanResults = results;
                activity.deepScanInBackground = false;
            } else {
                activity.scanResults = results;
            }
            activity.handler.post(new Runnable() {

                @Override
                public void run() {
                    // Uses the same monitor as the private onScanEnded body, which also locks the
                    // fragment.
                    synchronized (BaseScanFragment.this) {
                        Logger.debug("BaseScanFragment", "scanEnd isDeepScan-->" + isDeepScan);
                        BaseScanFragment.this.onScanEnded(results);
                    }
                }
            });
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared ScanManager's clean state is reset to 0 before the new scan screen is built.
        ScanManager.getInstance().setCleanState(0L);

        categoryTitles = new HashMap<ScanCategory, String>();
        categoryViews = new Hashtable<ScanCategory, CategoryViewHolder>();
        resultNames = new ArrayList<ScanCategory>();

        // Throws ClassCastException unless the hosting activity is a MainScanActivity.
        activity = (MainScanActivity) getActivity();
        this.inflater = inflater;
        // Inflated with a null parent, so layout parameters from the XML root are not applied
        // here.
        View view = inflater.inflate(R.layout.main_activity_scan_fragment, null);

        // initViews must run first because addCategoryView, called from initCategories, adds rows
        // to resultContainer, which initViews looks up.
        initViews(view);

        initCategories();

        return view;
    }

    @Override
    protected void onViewClick(View v) {
        if (v.getId() == R.id.btn_stop) {
            stopScan();
        }
        // The superclass still handles every click, including after a stop.
        super.onViewClick(v);
    }

    @SuppressLint("RtlHardcoded")
    private void initViews(View root) {
        resultContainer = (ViewGroup) root.findViewById(R.id.layout_result_category);
        scanLayout = (ViewGroup) root.findViewById(R.id.layout_scan);

        sizeText = (TextView) root.findViewById(R.id.textview_size);
        sizeText.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        contentText = (TextView) root.findViewById(R.id.textview_content);
        contentText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        progressBar = (ProgressBar) root.findViewById(R.id.progressbar);
        progressBar.setVisibility(View.VISIBLE);

        // onScanProgress sets values directly on this 0–400 scale, and the scan end fills it to
        // getMax(), which is 400.
        progressBar.setMax(400);
        progressBar.setProgress(0);
        progressText = (TextView) root.findViewById(R.id.textview_progress);
        progressText.setGravity(Gravity.LEFT);
        progressText.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        progressText.setTextColor(getResources().getColor(R.color.bright));
        progressText.setSingleLine();

        // onViewClick matches the id btn_stop to call stopScan.
        stopButton = (RippleButton) findClickableViewIn(root, R.id.btn_stop);
        stopButton.setText(getLocalizedString("stop"));

        progressText.setVisibility(View.VISIBLE);
        progressText.setText(getFormattedString("scanning", getLocalizedString("init_scan")));

        // Shows 0 for a fresh scan, or the preset total when a subclass set displayedSize first.
        sizeParts = FileSizeFormatter.splitSize(displayedSize, 0);
        sizeText.setText(sizeParts[0]);
        contentText.setText(sizeParts[1]);

    }

    /**
     * 0 selects the five quick categories and the Math.max collapse count in onScanEnded; any
     * other value selects the four file categories and a count of one more than the results.
     */
    protected int getScanType() {
        return 0;
    }

    protected void initCategories() {
        Runtime.getRuntime().gc();
        categoryTitles.clear();
        // Titles are put before rows because addCategoryView reads them. The addCategoryView order
        // fixes each row's child index, which collapseCategory later uses.
        if (getScanType() == 0) {
            categoryTitles.put(ScanCategory.CATEGORY_CACHE, "scan_type_cache_str");
            categoryTitles.put(ScanCategory.CATEGORY_PROCESS, "scan_type_memory_str");
            categoryTitles.put(ScanCategory.CATEGORY_PRIVACY_RECOEDS, "scan_type_privacy_record");
            categoryTitles.put(ScanCategory.CATEGORY_APK_FILES, "app_manager_categroy_apk");
            categoryTitles.put(ScanCategory.CATEGORY_RESIDUAL_FILES, "junkfile_type_app_residual_file_str");

            addCategoryView(ScanCategory.CATEGORY_CACHE, R.mipmap.cachejunk);
            addCategoryView(ScanCategory.CATEGORY_PROCESS, R.mipmap.runningapps);
            addCategoryView(ScanCategory.CATEGORY_PRIVACY_RECOEDS, R.mipmap.privacyrecords);
            addCategoryView(ScanCategory.CATEGORY_APK_FILES, R.mipmap.uselessapkfiles);
            addCategoryView(ScanCategory.CATEGORY_RESIDUAL_FILES, R.mipmap.residualfiles);
        } else {
            categoryTitles.put(ScanCategory.CATEGORY_JUNK_FILES, "scan_type_junkfiles_str");
            categoryTitles.put(ScanCategory.CATEGORY_BIG_FILES, "junkfile_type_app_big_file_desc_str");
            categoryTitles.put(ScanCategory.CATEGORY_DOWNLOAD_FILES, "junkfile_type_download_file_str");
            categoryTitles.put(ScanCategory.CATEGORY_THUM_FILES, "junkfile_type_thumbnail_file_str");

            addCategoryView(ScanCategory.CATEGORY_JUNK_FILES, R.mipmap.junkfiles);
            addCategoryView(ScanCategory.CATEGORY_BIG_FILES, R.mipmap.bigfiles);
            addCategoryView(ScanCategory.CATEGORY_DOWNLOAD_FILES, R.mipmap.icon_downloadfiles);
            addCategoryView(ScanCategory.CATEGORY_THUM_FILES, R.mipmap.scthumbnail);
        }
    }

    /**
     * activity is fetched again if still null. The service is stopped before the back press leaves
     * the screen.
     */
    protected void stopScan() {
        if (activity == null) {
            activity = (MainScanActivity) getActivity();
        }
        activity.scanService.stop();
        getActivity().onBackPressed();
    }

    /**
     * Needs inflater and resultContainer from onCreateView. Adding the same category twice
     * replaces its holder in the table but leaves both rows in the container.
     */
    private void addCategoryView(ScanCategory category, int icon) {

        View root = inflater.inflate(R.layout.main_scan_result_category, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        resultContainer.addView(root, lp);

        CategoryViewHolder vh = new CategoryViewHolder();
        vh.itemView = root;
        vh.layoutRoot = ViewUtil.findView(root, R.id.layout_root);
        vh.itemProgressBar = ViewUtil.findView(root, R.id.progressBar);
        vh.nameView = ViewUtil.findView(root, R.id.scan_item_name);
        vh.iconView = ViewUtil.findView(root, R.id.scan_item_icon);
        vh.checkView = ViewUtil.findView(root, R.id.check_img);

        vh.iconView.setImageResource(icon);
        vh.itemProgressBar.setVisibility(View.VISIBLE);
        vh.category = category;
        vh.titleKey = categoryTitles.get(category);
        vh.nameView.setText(getLocalizedString(vh.titleKey));
        categoryViews.put(category, vh);
    }

    /**
     * Touches views, so it is only called from a Runnable posted to the activity's handler.
     */
    private void onCategoryCompleted(ScanCategory category) {
        CategoryViewHolder vh = categoryViews.get(category);
        if (vh != null) {
            vh.checkView.setVisibility(View.VISIBLE);
            vh.itemProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the handler's thread, under the fragment's monitor.
     */
    private void onScanEnded(final ArrayList<ResultItem> results) {
        synchronized (this) {
            for (ResultItem item : results) {
                resultNames.add(item.getCategory());
            }

            // Type 0 with 3 results gives 3 collapses, and 0 results still gives 1. Any other type
            // with 3 results gives 4.
            final int total = getScanType() == 0 ? Math.max(resultNames.size(), 1) : resultNames.size() + 1;

            // 显示100%的进度条
            progressBar.setProgress(progressBar.getMax());
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(getLocalizedString("notification_scan_finished"));
            progressText.setTextSize(14);
            progressText.setGravity(Gravity.CENTER);

            // If the activity is gone or finishing, the bar and text are still set to finished,
            // but no collapse runs and no result is shown.
            final BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity == null || baseActivity.isFinishing()) {
                return;
            }

            // 每175毫秒折叠一个分类，从最后一个开始
            baseActivity.runDelayed(new Runnable() {
                // The same Runnable instance is posted again each time, so tick keeps counting
                // across runs.
                int tick = 0;

                @Override
                public void run() {
                    if (isUnavailable()) {
                        return;
                    }

                    tick++;
                    Logger.print("count: " + tick);
                    // With total 3, ticks 1, 2 and 3 collapse positions 2, 1 and 0, and tick 4
                    // ends the chain without posting again.
                    if (tick > total) {
                        return;
                    }
                    // The next run is scheduled before this collapse starts, keeping a steady 175
                    // ms spacing.
                    baseActivity.runDelayed(this, 175L);
                    collapseCategory(total - tick, results);
                }
            }, 175L);

            Animation anim = AnimationUtils.loadAnimation(baseActivity, R.anim.push_down);
            if (anim != null) {
                anim.setDuration(500);
                stopButton.startAnimation(anim);
            }
        }


    }

    /**
     * Hook for subclasses. showScanResult passes scanLayout's measured height as the second
     * argument.
     */
    protected void onResultsReady(long totalSize, int itemsChecked, ArrayList<ResultItem> items) {

    }

    private void collapseCategory(final int position, final ArrayList<ResultItem> results) {
        final View view = resultContainer.getChildAt(position);
        // A missing child is skipped. If position 0 is missing, or the animation fails to load,
        // showScanResult is never reached.
        if (view == null) {
            return;
        }

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.collapse_anima);
        if (anim != null) {
            anim.setAnimationListener(new SimpleAnimationListener() {

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The row is hidden only after its animation ends. At position 0 the remaining
                    // rows have already been started, because collapse runs from the highest index
                    // down.
                    view.setVisibility(View.GONE);

                    // 第一个分类折叠后只显示一次结果
                    if (position == 0) {
                        if (collapsed) {
                            return;
                        }
                        collapsed = true;
                        showScanResult(scanLayout.getMeasuredHeight(), results);
                    }
                }
            });
            view.startAnimation(anim);
        }
    }

    // when scan is done and no result is found, this method is called
    protected void onEmptyResult() {

    }

    /**
     * Keeps each category row's views together so that completion and collapse can find them.
     */
    private class CategoryViewHolder {
        public ScanCategory category;
        public View itemView;
        View layoutRoot;
        ProgressBar itemProgressBar;
        TextView nameView;
        ImageView iconView;
        ImageView checkView;

        String titleKey;
    }


    /**
     * Sums the size of every result. A sum of zero or less counts as empty.
     */
    private void showScanResult(int imgHeight, ArrayList<ResultItem> results) {
        long totalSize = 0;

        for (ResultItem item : results) {
            totalSize += item.getSize();
        }

        if (totalSize > 0) {
            onResultsReady(totalSize, imgHeight, results);
        } else {
            onEmptyResult();

            ScanManager.getInstance().setLastCleanTime(System.currentTimeMillis());
            final MainScanActivity ma = (MainScanActivity) getActivity();
            if (ma != null) {
                // Quick scans (scanType 0) open the result screen in mode 1, and all others in
                // mode 2. The scan activity then finishes with the popup transition.
                int mode = ma.scanType == 0 ? 1 : 2;
                Intent intent = NewCleanResultActivity.createIntent(ma, mode);
                intent.putExtra("param2", true);
                ma.startActivity(intent);
                ma.finish();
                ma.overridePendingTransition(R.anim.popu_in, R.anim.popu_out);
            }
        }
    }

    /**
     * One thread per scan start. It exits once scanning is false and a semaphore permit has been
     * taken.
     */
    private void startProgressUpdates() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.debug("BaseScanFragment", "isScanning-->" + scanning + "  scanType-->" + getScanType());

                while (scanning) {
                    while (scanning) {
                        /*
                         * Code来动画变更尺寸文字
                         * ...。
                         */
                        if (totalSize > 0 && displayedSize < totalSize) {
                            // The step is one hundredth of the remaining gap. With a total of
                            // 10000 and 0 shown, the values run 100, 199, 297 and so on, slowing
                            // as they close in.
                            displayedSize += (totalSize - displayedSize) / 100L;

                            if (displayedSize > totalSize) {
                                displayedSize = totalSize;
                            }

                            sizeParts = FileSizeFormatter.splitSize(displayedSize, 0);

                            // continue starts the next pass at once, skipping the path update and
                            // the 30 ms sleep.
                            if (sizeParts[0] == null) {
                                continue;
                            }

                            // The split is redone with argument 2 when the first part is one
                            // character long, and with argument 1 when it is two characters long.
                            int size = sizeParts[0].length();
                            if (size == 1) {
                                sizeParts = FileSizeFormatter.splitSize(displayedSize, 2);
                            } else if (size == 2) {
                                sizeParts = FileSizeFormatter.splitSize(displayedSize, 1);
                            }

                            if (sizeText != null) {
                                sizeText.post(updateTextTask);
                            }
                        }

                        // 更新扫描路径或完成状态
                        progressText.post(new Runnable() {
                            @Override
                            public void run() {
                                if (scanning) {
                                    progressText.setText(getFormattedString("scanning", " " + scanPath));
                                } else {
                                    progressBar.setProgress(progressBar.getMax());
                                    progressText.setVisibility(View.VISIBLE);
                                    progressText.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                                    progressText.setText(getLocalizedString("notification_scan_finished"));
                                    progressText.setTextSize(14);
                                    progressText.setGravity(Gravity.CENTER);
                                }
                            }
                        });
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            Logger.debug("Exception", "onUnbind");
                            e.printStackTrace();
                        }
                    }

                    // 等待扫描回调释放semaphore
                    try {
                        // Blocks until a callback adds a permit if none are left. After it
                        // returns, the outer loop repeats only if scanning became true again.
                        scanSemaphore.acquire();
                    } catch (InterruptedException e) {
                        Logger.debug("Exception", "onUnbind");
                        e.printStackTrace();
                    }
                }

                // The exact totalSize is split again and the text task is posted.
                sizeParts = FileSizeFormatter.splitSize(totalSize, 0);
                sizeText.post(updateTextTask);

            }

        }).start();
    }

    /**
     * 更新大小文本
     */
    private Runnable updateTextTask = new Runnable() {

        @Override
        public void run() {
            // Writes text only while scanning, so a post that runs after scanning has ended
            // changes nothing.
            if (scanning) {
                if (sizeText != null) {
                    sizeText.setText(sizeParts[0]);
                }
                if (contentText != null) {
                    contentText.setText(sizeParts[1]);
                }
            }
        }

    };

    @Override
    public void onDestroy() {
        // Ends the progress thread's loops. A listener callback may still run afterwards.
        scanning = false;
        super.onDestroy();
    }

}
