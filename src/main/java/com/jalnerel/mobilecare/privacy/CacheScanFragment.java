/*
 * Drives the scan progress screen: one row per category, a header that counts the found size
 * upward, a progress bar and a stop button. ScanReceiver feeds events in. The first running report
 * starts a ProgressRunnable thread that moves displayedSize toward totalSize and posts
 * DisplayRunnable to show each step. progressSemaphore wakes that thread whenever a positive size
 * arrives or the scan ends. After the scan finishes, CountdownRunnable fades the rows out one per
 * 175 ms from the last index down, and the end of row 0's fade calls openResultWhenReady.
 * Subclasses override getScanType to pick the category set and state holder, and fill in the stop,
 * prepare and pending-result hooks.
 */
package com.jalnerel.mobilecare.privacy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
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
import com.jalnerel.mobilecare.fragment.BaseScanFragment;
import com.jalnerel.mobilecare.activity.MainScanActivity;
import com.jalnerel.mobilecare.activity.ScanResultActivity;
import com.jalnerel.mobilecare.customview.lollipop.RippleButton;
import com.jalnerel.mobilecare.helper.AppState;
import com.jalnerel.mobilecare.helper.ScanController;
import com.jalnerel.mobilecare.helper.ScanServiceConnection;
import com.jalnerel.mobilecare.helper.SingletonHelper;
import com.jalnerel.mobilecare.model.AMCScanReceiveListener;
import com.jalnerel.mobilecare.model.ScanItem;
import com.jalnerel.mobilecare.storage.ScanPrefs;
import com.jalnerel.mobilecare.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;

public class CacheScanFragment extends BaseScanFragment {

    private LayoutInflater inflater;
    private ViewGroup listContainer;
    ViewGroup headerContainer;
    TextView sizeText;
    TextView unitText;
    TextView statusText;
    private ProgressBar progressBar;
    private RippleButton stopButton;
    /**
     * The latest cumulative size from onScanProgress. The counting thread reads it without
     * locking.
     */
    long totalSize;

    private ScanPrefs scanHelper = new ScanPrefs();
    /**
     * Maps each category key to the name of its title string; addCategoryView reads titles from
     * it, so keys must be put before their rows are added.
     */
    private final HashMap<String, String> categoryNames = new HashMap<>();
    /**
     * Grows by one per ended category; onScanFinished uses its size to decide how many rows to
     * fade out.
     */
    protected ArrayList<String> scannedCategories = new ArrayList<>();
    private Hashtable<String, CategoryHolder> categoryViews = new Hashtable<>();

    /**
     * The size currently shown in the header. ProgressRunnable raises it, and resetScanState sets
     * it to totalSize.
     */
    protected long displayedSize = 0;
    /**
     * Starts with one permit. The counting thread acquires a permit after catching up, and each
     * release from a new positive size, finish or reset lets it run one more pass.
     */
    Semaphore progressSemaphore = new Semaphore(1);
    /**
     * Set by ScanReceiver.onRunning and cleared on finish and in resetScanState. The counting
     * thread leaves its outer loop once it sees false.
     */
    boolean running = false;

    /**
     * Cleared in onScanStopped.
     */
    protected AMCScanReceiveListener scanListener = new ScanReceiver(this);

    // formatted size: [0] number, [1] unit
    String[] sizeParts = null;
    Runnable progressUpdater = new ProgressRunnable(this);
    Runnable displayUpdater = new DisplayRunnable(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The stored repair size is reset to 0 each time the view is built.
        scanHelper.setRepairCurrentSize(0);

        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.fragment_junkfile_scan, null);
        initViews(rootView);
        initCategories();
        return rootView;
    }

    private void initViews(View rootView) {
        listContainer = rootView.findViewById(R.id.scan_category_layout);
        headerContainer = rootView.findViewById(R.id.scan_size_layout);
        sizeText = rootView.findViewById(R.id.scan_size_jiff);
        sizeText.setTypeface(Typeface.create("sans-serif-light", 0));
        unitText = rootView.findViewById(R.id.scan_date_unit);
        unitText.setTypeface( Typeface.create("sans-serif-condensed", 0) );

        progressBar = rootView.findViewById(R.id.scan_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);

        statusText = rootView.findViewById(R.id.scan_status_text);
        statusText.setGravity(Gravity.LEFT);
        statusText.setTypeface( Typeface.create("sans-serif-condensed", 0) );
        statusText.setTextColor( getResources().getColor(R.color.ad_color_white_70) );
        statusText.setSingleLine();
        stopButton = (RippleButton) findViewAndBindClick(rootView, R.id.scan_stop_button);
        stopButton.setText(getLocalString("stop"));
    }

    protected void initCategories() {
        // Categories are rebuilt from scratch, so calling this again does not stack duplicate
        // title entries.
        Runtime.getRuntime().gc();
        categoryNames.clear();
        if (getScanType() == 0) {
            categoryNames.put("Task", "scan_type_memory_str");
            categoryNames.put("Cache", "scan_type_cache_str");
            categoryNames.put("Junk APK", "app_manager_categroy_apk");
            categoryNames.put("Privacy Record", "scan_type_privacy_record");

            // Rows are appended in this order, not the order of the puts. The row index decides
            // fade order, since CountdownRunnable fades the highest index first and row 0, Cache
            // here, last.
            addCategoryView("Cache", R.drawable.icon_cache);
            addCategoryView("Task",R.drawable.icon_activity);
            addCategoryView("Privacy Record", R.drawable.icon_privacy_record);
            addCategoryView("Junk APK", R.drawable.icon_junk_apk);
            
        } else {
            categoryNames.put("Junkfiles", "scan_type_junkfiles_str");
            categoryNames.put("big_file_enum", "junkfile_type_app_big_file_desc_str");
            categoryNames.put("ResidualFiles", "junkfile_type_app_residual_file_str");
            categoryNames.put("Thumbnails", "junkfile_type_thumbnail_file_str");

            addCategoryView("Junkfiles", R.drawable.icon_junk_file);
            addCategoryView("big_file_enum", R.drawable.icon_big_file);
            addCategoryView("ResidualFiles",R.drawable.icon_app_residue);
            addCategoryView("Thumbnails", R.drawable.icon_thumb);
        }
    }

    /**
     * Inflates one row, appends it to the list, and records its views in a CategoryHolder under
     * the key. The row's spinner stays visible until markCategoryDone hides it.
     */
    private void addCategoryView(String category, int imgResId) {
        View view = inflater.inflate(R.layout.list_item_junkfile_scan, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        listContainer.addView(view, params);
        CategoryHolder holder = new CategoryHolder(this);
        holder.container = view.findViewById(R.id.junkfile_scan_item_container);
        holder.view = view;
        holder.progressBar = view.findViewById(R.id.junkfile_item_progress);
        holder.titleText = (TextView) view.findViewById(R.id.junkfile_item_title);
        holder.iconImage = (ImageView) view.findViewById(R.id.junkfile_item_img);
        holder.checkImage = (ImageView) view.findViewById(R.id.junkfile_item_check);
        holder.categoryKey = category;
        holder.displayName = categoryNames.get(category);
        holder.titleText.setText(getLocalString(holder.displayName));

        categoryViews.put(category, holder);

        CategoryHolder categoryView = categoryViews.get(category);
        categoryView.progressBar.setVisibility(View.VISIBLE);
        categoryView.iconImage.setImageResource(imgResId);
    }

    void markCategoryDone(String categoryString) {
        // An end event for "Junkfiles" checks the big_file_enum row instead; any other key checks
        // its own row. Keys without a row are ignored by the null check.
        String categoryName = "Junkfiles".equals(categoryString) ? "big_file_enum" : categoryString;
        CategoryHolder category = categoryViews.get(categoryName);
        if (category != null) {
            category.checkImage.setVisibility(View.VISIBLE);
            category.progressBar.setVisibility(View.GONE);
        }
    }


    /**
     * Reports arrive while state is -1 are dropped. Otherwise the size is stored, and a positive
     * size releases a permit so the counting thread resumes. A total of 0 is passed on as 1, so
     * the bar keeps a positive maximum.
     */
    void onScanProgress(String categoryString, int total, int progress, long size) {
        int status = getScanType() == 0 ?
                AppState.getInstance().getState() : SingletonHelper.getInstance().getState();
        if (status == -1) {
            return;
        }
        this.totalSize = size;
        if (totalSize > 0) {
            progressSemaphore.release();
        }

        if (categoryString != null) {
            statusText.setText(formatString("scanning", new Object[]{" " + categoryString}));
        }
        updateProgress(progress, total == 0 ? 1 : total);
    }

    /**
     * The maximum is reset on every call, but the bar only moves forward: a progress value not
     * above the current one is ignored.
     */
    private void updateProgress(int progress, int total) {
        if (total <= 0) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setMax(total);
            if (progress > progressBar.getProgress()){
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                if (progress > total){
                    int overflow = progress + 1;
                }
                progressBar.setProgress(progress);
            }
        }
    }

    final void onScanFinished() {
        int status = getScanType() == 0 ?
                AppState.getInstance().getState() : SingletonHelper.getInstance().getState();
        // The finished text and style are applied only when the state is 1. The fade-out sequence
        // below runs for any state.
        if(status == 1){
            progressBar.setProgress(100);
            statusText.setVisibility(View.VISIBLE);
            statusText.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            statusText.setText(getLocalString("notification_scan_finished"));
            statusText.setTextSize(14);
            statusText.setGravity(Gravity.CENTER);
        }
        // Rows to fade: with scan type 0, the number of ended categories; otherwise one more. For
        // example, 3 ended junk categories give 4 rows, faded at indices 3, 2, 1, 0.
        int waitingSize =
                getScanType() == 0 ? scannedCategories.size() : scannedCategories.size() + 1;
        Logger.logInfo("size: " + waitingSize);

        CountdownRunnable countback = new CountdownRunnable(this, waitingSize);
        final long DELAY = 175;
        // The first fade starts 175 ms after the finish, the same interval CountdownRunnable uses
        // between rows.
        handler.postDelayed(countback, DELAY);

        FragmentActivity act = getActivity();
        // The stop button fades over 500 ms, but only while the activity exists and is not
        // finishing.
        if (act != null && !act.isFinishing()) {
            Animation fadeOut = AnimationUtils.loadAnimation(act, R.anim.layout_fade_out);
            if(fadeOut != null) {
                fadeOut.setDuration(500);
                stopButton.startAnimation(fadeOut);
            }
        }


    }



    /**
     * Created when the fragment object is built, so it posts to that thread's looper.
     * CountdownRunnable reposts itself through it.
     */
    final Handler  handler = new Handler();
    /**
     * Set by AnimationEndListener before it calls openResultWhenReady, so the result opens at most
     * once per fragment.
     */
    boolean resultOpened = false;

    /**
     * id is a child index in the row list. The listener hides the row when the fade ends and, for
     * index 0, opens the result.
     */
    void animateCategoryOut(int id) {
        View view = listContainer.getChildAt(id);

        if (view != null) {
            Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.layout_trans_out);
            if (fadeOut != null) {
                view.startAnimation(fadeOut);
                fadeOut.setAnimationListener(new AnimationEndListener(this, view, id));
            }
        }
    }

    @Override
    protected void onViewClicked(View v) {
        if (v.getId() == R.id.scan_stop_button) {
            onStopClicked();
        }
        // The stop hook runs before the base class sees the click.
        super.onViewClicked(v);
    }

    /**
     * An empty hook in this class; subclasses decide how a stop request reaches the scan.
     */
    protected void onStopClicked(){}

    /**
     * Drops the listener, unbinds from the scan service if the activity provides one, then
     * finishes the activity when still attached.
     */
    protected void onScanStopped() {
        scanListener = null;
        ScanServiceConnection scanManager = getScanManager();
        if (scanManager != null) {
            scanManager.unbindScanService();
        }
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Clearing running and then releasing a permit wakes a waiting counting thread. It finds
     * running false, leaves its loop and posts the final total. The maps and list are emptied so
     * no rows or keys survive the view.
     */
    private void resetScanState() {
        Logger.logInfo("clean");
        running = false;
        displayedSize = totalSize;
        progressSemaphore.release();
        if (categoryNames != null) {
            categoryNames.clear();
        }

        if (categoryViews != null) {
            categoryViews.clear();
        }

        if (scannedCategories != null) {
            scannedCategories.clear();
        }
    }

    @Override
    public void onDestroyView() {
        resetScanState();
        super.onDestroyView();
    }

    protected ScanServiceConnection getScanManager() {
        // The cast requires the host to be a MainScanActivity; when detached, null is returned.
        MainScanActivity activity = (MainScanActivity) getActivity();
        if (activity == null) {
            return null;
        }
        return activity.getScanHelper();
    }



    /** Whether the scan's results hold any item; progress reports only some of their sizes. */
    private boolean foundItems() {
        ScanController scan = getScanType() == 0 ? AppState.getInstance() : SingletonHelper.getInstance();
        for (List<ScanItem> items : scan.getScanResults().values()) {
            for (ScanItem item : items) {
                // One result entry with at least one child is enough, even if the sizes reported
                // during progress were 0.
                if (item.getChildCount() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 0 selects quick-scan rows and AppState states; any other value selects junk-file
     * rows and SingletonHelper states.
     */
    protected int getScanType() {
        // This base class always takes the quick-scan path.
        return 0;
    }

    /**
     * An empty hook. onBack and the empty-result path of openResultWhenReady both call it.
     */
    public void onPrepareResult() {
    }

    @Override
    public void onBack() {
        onPrepareResult();
    }

    /**
     * An empty hook, called instead of opening the result activity when something was found.
     */
    protected void onPendingResult(long size, int height) {

    }

    /**
     * A positive size or any item found goes to onPendingResult with the header height. Otherwise
     * the result activity is started and this one finished, with the custom transition applied
     * right after finish.
     */
    protected void openResultWhenReady(long size, int height) {
        if (size > 0 || foundItems()) {
            onPendingResult(size, height);
            return;
        } else {
            onPrepareResult();
            final Activity activity = getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, ScanResultActivity.class);
                intent.putExtra("param1", false);
                intent.putExtra("param2", true);
                activity.startActivity(intent);
                activity.finish();
                activity.overridePendingTransition(R.anim.screenshot_start_enter, R.anim.screenshot_start_exit);
            }
        }
    }

}
