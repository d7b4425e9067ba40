/*
 * Lets the user pick images or videos from the device media store and returns the chosen file
 * paths to the caller. onRestoreState builds the grid, adapter and bottom controls, then
 * onPostInit starts a MediaLoadTask, and loadBuckets and loadImages read a media cursor and pass
 * each item to the given task's publishProgress. The static atRoot flag decides whether a tap
 * opens a folder or toggles an item. Opening a folder or going back cancels the running scan,
 * empties the adapter, swaps in a fresh adapter and starts a new scan.
 */
package com.jalnerel.mobilecare.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceMode;
import com.jalnerel.mobilecare.customview.recyclerview.OnItemClickListener;
import com.jalnerel.mobilecare.customview.recyclerview.ChoiceListener;
import com.jalnerel.mobilecare.helper.LoadingIndicator;
import com.jalnerel.mobilecare.util.BackgroundTask;
import com.jalnerel.mobilecare.util.CursorUtil;
import com.jalnerel.mobilecare.util.FileUtil;
import com.jalnerel.mobilecare.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrivacyLoackerSelectorActivity extends BasePrivacyActivity implements
        OnItemClickListener, ChoiceListener {
    /**
     * These values double as handler message codes: loadBuckets sends MODE_BUCKET (0) to show the
     * loading indicator and MODE_ITEM (1) to hide it.
     */
    private final int MODE_BUCKET = 0;
    private final int MODE_ITEM = 1;
    /**
     * bucketColumns (3) is the grid span once a folder is open, and itemColumns (2) is the span at
     * the folder list and for videos.
     */
    int bucketColumns = 3;
    int itemColumns = 2;

    public static final String EXTRA_FILE_TYPE = "file_type";
    public static final String EXTRA_SELECT_MODE = "select_mode";
    public static final String RESULT_DATA_KEY = "result_data_key";
    public static final String EXTRA_IS_PL = "extra_is_pl";

    public static final int IMAGE_TYPE = 1;
    public static final int VIDEO_TYPE = 2;

    /**
     * Static, so it is shared by every instance and outlives the activity; initComponents,
     * onRestoreState, onItemClick, onBackPressed and the confirm button all rewrite it.
     */
    static boolean atRoot = true;
    int fileType = 0;
    // 1 = single choice, 2 = multiple choice
    private int selectMode;
    Button addButton;
    /**
     * Index into bucketNames of the folder opened from the root list, taken from the tapped
     * adapter position.
     */
    int selectedBucket;
    String bucketName;
    boolean allChecked;
    View emptyView;
    TextView emptyTextView;
    private LoadingIndicator progressHelper;
    private FreeRockRecyclerView recyclerView;

    /**
     * bucketIds, bucketNames and mediaItems grow together, one entry per kept folder, so index i
     * means the same folder in each, and bucketCounts is filled in that order. bucketDirs holds
     * only folders that FileUtil.isValid rejected.
     */
    ArrayList<String> bucketNames;
    ArrayList<Integer> bucketIds;
    ArrayList<Integer> bucketCounts;
    ArrayList<MediaItem> mediaItems;
    private ArrayList<File> bucketDirs;
    CheckBox selectAllBox;
    /**
     * Each onPostInit replaces this, and loadImages stops once its own task is no longer the one
     * stored here; clearSelection sets it to null.
     */
    volatile BackgroundTask<Void, MediaItem, Void> scanTask;
    MediaAdapter adapter;

    /**
     * Sets single-choice mode only; the file type falls back to IMAGE_TYPE in initComponents.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PrivacyLoackerSelectorActivity.class);
        intent.putExtra(EXTRA_SELECT_MODE, 1);
        return intent;
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Shows or hides the loading indicator in answer to the codes that loadBuckets sends.
        if (msg.what == MODE_BUCKET) {
            progressHelper.show();
        } else if (msg.what == MODE_ITEM) {
            progressHelper.hide();
        }
    }

    @Override
    protected void initComponents() {
        super.initComponents();
        Intent intent = getIntent();
        if (intent != null) {
            fileType = intent.getIntExtra(EXTRA_FILE_TYPE, IMAGE_TYPE);
            // A missing extra gives images and multiple choice (2), but a missing intent gives
            // single choice (1). A "bucketName" extra opens the picker directly inside that
            // folder, so atRoot is false.
            selectMode = intent.getIntExtra(EXTRA_SELECT_MODE, 2);
            bucketName = intent.getStringExtra("bucketName");
            atRoot = (bucketName == null);
        } else {
            fileType = IMAGE_TYPE;
            selectMode = 1;
        }
        allChecked = false;
    }

    /**
     * The base's hook that runs before onPostInit, which starts the scan into these views.
     */
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        initLayout(R.layout.layout_picture_selector);
        emptyView = findViewById(R.id.empty_view);
        emptyTextView = findViewById(R.id.empty_tip);
        recyclerView = findViewById(R.id.recycler_view);
        // Images start at the folder list with the empty view hidden. Videos force atRoot false,
        // so every tap toggles an item.
        if (fileType == IMAGE_TYPE) {
            emptyView.setVisibility(View.GONE);
            emptyTextView.setText(getLocalizedString("privacy_locker_add_image_empty_tips"));
            recyclerView.setLayoutManager(new GridLayoutManager(this, itemColumns));
        } else {
            atRoot = false;
            emptyTextView.setText(getLocalizedString("privacy_locker_add_video_empty_tips"));
            recyclerView.setLayoutManager(new GridLayoutManager(this, itemColumns));
        }

        adapter = new MediaAdapter(this, this, recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(this);
        adapter.setChoiceListener(this);
        View bottomBar = findViewById(R.id.bottom_bar);
        bottomBar.setVisibility(View.GONE);
        addButton = findClickable(R.id.confirm_btn);
        addButton.setText(getLocalizedString("add"));
        addButton.setBackgroundResource(R.drawable.skin_bg_button);
        addButton.setEnabled(false);
        selectAllBox = findClickable(R.id.select_all);
        selectAllBox.setChecked(false);

        progressHelper = new LoadingIndicator(this);

        // Single choice collapses the select-all box to zero width and labels the confirm button
        // "ok" instead of "add".
        if (selectMode == 1) {
            adapter.setChoiceMode(ChoiceMode.CHOICE_MODE_SINGLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selectAllBox
                    .getLayoutParams();
            layoutParams.width = 0;
            layoutParams.leftMargin = 0;
            addButton.setText(getLocalizedString("ok"));
        }

        // Opened directly on a folder: the empty view is shown, the title becomes the folder name
        // and the grid uses three columns.
        if (bucketName != null) {
            atRoot = false;
            emptyView.setVisibility(View.VISIBLE);
            ViewUtil.setText(titleText, bucketName);
            recyclerView.setLayoutManager(new GridLayoutManager(this, bucketColumns));
        }
    }


    @Override
    protected void onPostInit() {
        // Storing the new task in scanTask is what lets an older task's loadImages notice it has
        // been replaced.
        scanTask = new MediaLoadTask(this);
        scanTask.execute();
    }

    @Override
    protected boolean shouldLockOnScreenOff() {
        // The screen locks when the display turns off only when EXTRA_IS_PL is true.
        return getIntent().getBooleanExtra(EXTRA_IS_PL, false);
    }

    @Override
    protected Object getPageKey() {
        return fileType == IMAGE_TYPE ? getLocalizedString("classified_image")
                : getLocalizedString("classified_video");
    }

    @Override
    protected void viewOnClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_btn) {
            // Paths come back in the adapter's checked order. atRoot is reset to true so the next
            // picker starts at the folder list. With nothing checked, a toast for the current file
            // type is shown instead.
            List<MediaItem> items = adapter.getCheckedItems();
            if (items != null && !items.isEmpty()) {
                ArrayList<String> results = new ArrayList<String>();
                for (MediaItem item : items) {
                    results.add(item.path);
                }
                Intent intent = new Intent();
                intent.putStringArrayListExtra(RESULT_DATA_KEY, results);
                setResult(RESULT_OK, intent);
                atRoot = true;
                finish();
            } else {
                if (fileType == IMAGE_TYPE) {
                    showToast(getLocalizedString("privacy_no_choice_image_tip"));
                } else {
                    showToast(getLocalizedString("privacy_no_choice_video_tip"));
                }
            }
        } else if (id == R.id.select_all) {
            // The box has already toggled when this runs, so its new state decides between
            // checking and unchecking everything.
            if (selectAllBox.isChecked()) {
                allChecked = true;
                adapter.checkAll();
            } else {
                allChecked = false;
                adapter.uncheckAll();
            }
        }
    }

    void loadBuckets(Cursor cursor, int type, int mode, BackgroundTask<Void, MediaItem, Void> task) {
        mHandler.sendEmptyMessage(MODE_BUCKET);

        // Rewinds so a cursor that was already read is scanned from its first row.
        cursor.moveToPosition(-1);
        Cursor nextCursor = null;
        bucketIds = new ArrayList<Integer>();
        bucketNames = new ArrayList<String>();
        bucketCounts = new ArrayList<Integer>();
        mediaItems = new ArrayList<MediaItem>();
        bucketDirs = new ArrayList<File>();

        while (cursor.moveToNext()) {
            int bucketId = cursor
                    .getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
            String bucketName = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

            // Keeps only the first row of each folder as its cover. Example: rows (5, /a/x.jpg),
            // (5, /a/y.jpg), (7, /b/z.jpg) with /b failing isValid leave bucketIds [5], one item
            // for x.jpg, and bucketDirs [/b]. A rejected id never enters bucketIds, so its later
            // rows reach the bucketDirs check and are skipped there.
            if (!bucketIds.contains(bucketId)) {
                String path = cursor.getString(cursor
                        .getColumnIndex(MediaStore.MediaColumns.DATA));
                File dir = new File(path).getParentFile();
                if (!bucketDirs.contains(dir)) {
                    // remember rejected folders so they are not checked again
                    if (!FileUtil.isValid(dir)) {
                        bucketDirs.add(dir);
                        continue;
                    }
                } else {
                    continue;
                }
                int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                bucketIds.add(bucketId);
                bucketNames.add(bucketName);

                MediaItem item = new MediaItem(this);
                item.path = path;
                item.mediaId = imageId;
                item.displayName = new File(path).getName();
                // The cover item carries type in thumbWidth and mode in thumbHeight, the same way
                // loadImages fills them.
                item.thumbWidth = type;
                item.thumbHeight = mode;
                mediaItems.add(item);
            } else {
                continue;
            }
        }
        // The input cursor is owned and closed here, before the count queries start.
        CursorUtil.close(cursor);

        // One count query per kept bucket. The previous cursor is closed before each new query,
        // and the last one after the loop. For example, three buckets make three queries and
        // bucketCounts becomes [n0, n1, n2]. A replaced scan still counts every bucket, so the
        // counts stay aligned for the items a later root scan republishes; it publishes only
        // through its own task, which stops delivering once cancelled.
        for (int i = 0; i < mediaItems.size(); i++) {
            if (nextCursor != null) {
                nextCursor.close();
            }
            nextCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.MediaColumns.DATA },
                    MediaStore.Images.ImageColumns.BUCKET_ID + "=?",
                    new String[] { "" + bucketIds.get(i) }, MediaStore.MediaColumns.DATE_ADDED);

            bucketCounts.add(nextCursor.getCount());
            // Item i is published right after its count is appended, so bucketCounts.get(i)
            // already exists when item i arrives.
            task.publishProgress(mediaItems.get(i));
        }
        CursorUtil.close(nextCursor);
        mHandler.sendEmptyMessage(MODE_ITEM);
    }

    /**
     * Reads from the cursor's current position with no rewind. When canDelete is true, a file must
     * also pass FileUtil.isValid. Every file must exist and be readable and writable. The cursor
     * is closed even after an early break.
     */
    void loadImages(Cursor cursor, int type, int mode, boolean canDelete,
            BackgroundTask<Void, MediaItem, Void> task) {
        while (cursor.moveToNext()) {
            // Also breaks when clearSelection has set scanTask to null, because the task then
            // differs from null.
            if (task != scanTask) {
                break;
            }
            MediaItem item = new MediaItem(this);
            item.mediaId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            item.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            File file = new File(item.path);
            if (!canDelete || FileUtil.isValid(file)) {
                if (!file.exists() || !file.canRead() || !file.canWrite()) {
                    continue;
                }
            } else {
                continue;
            }
            item.displayName = file.getName();
            item.thumbWidth = type;
            item.thumbHeight = mode;
            item.thumbnail = null;
            task.publishProgress(item);
        }
        CursorUtil.close(cursor);
    }

    @Override
    public void onItemClick(FreeRockRecyclerView parent, View view, int position, long id) {
        // At the root, position is taken as an index into bucketNames, which relies on the adapter
        // holding folders in publish order. clearSelection runs before the adapter swap so the old
        // scan is cancelled and its items released. The new adapter needs the choice listener and
        // single mode set again, and onPostInit scans the chosen folder.
        if (atRoot) {
            atRoot = false;
            selectedBucket = position;
            clearSelection();
            emptyView.setVisibility(View.VISIBLE);

            ViewUtil.setText(titleText, bucketNames.get(selectedBucket));
            recyclerView.setLayoutManager(new GridLayoutManager(this, bucketColumns));
            adapter = new MediaAdapter(this, this, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.setChoiceListener(this);
            if (selectMode == 1) {
                adapter.setChoiceMode(ChoiceMode.CHOICE_MODE_SINGLE);
            }
            onPostInit();
        } else {
            adapter.toggleItem(position);
        }
    }

    @Override
    public void onCheckedCountChanged(int selectedItemCount) {
        // The select-all box is checked only when the selection count equals the adapter's item
        // count, for example 4 of 4.
        if (selectedItemCount == adapter.getItemCount()) {
            selectAllBox.setChecked(true);
        } else {
            selectAllBox.setChecked(false);
        }
        if (selectedItemCount <= 0) {
            if (adapter.getChoiceMode() == ChoiceMode.CHOICE_MODE_MULTIPLE) {
                addButton.setText(getLocalizedString("add"));
            }
            addButton.setEnabled(false);
        } else {
            // In multiple mode, 3 checked items give the "add" text followed by "(3)". Single mode
            // keeps its "ok" label.
            if (adapter.getChoiceMode() == ChoiceMode.CHOICE_MODE_MULTIPLE) {
                addButton.setText(getLocalizedString("add") + "(" + selectedItemCount + ")");
            }
            addButton.setEnabled(true);
        }
    }

    @Override
    public void onCheckedPositionChanged(int selectedItemCount) {
    }

    @Override
    protected void onDestroy() {
        // Empties the adapter and detaches the listener, then clearSelection cancels any running
        // scan before the base class tears down.
        adapter.replaceItems((List<MediaItem>) null);
        adapter.setChoiceListener((ChoiceListener) null);
        clearSelection();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Goes back to the folder list only for images inside a folder reached from that list. A
        // picker opened directly on a folder, or showing videos, uses the normal back action.
        if (fileType == IMAGE_TYPE && !atRoot && bucketName == null) {
            addButton.setText(getLocalizedString("add"));
            allChecked = false;
            adapter.uncheckAll();
            atRoot = true;
            clearSelection();
            emptyView.setVisibility(View.GONE);
            ViewUtil.setText(titleText, getLocalizedString("classified_image"));
            recyclerView.setLayoutManager(new GridLayoutManager(this, itemColumns));
            adapter = new MediaAdapter(this, this, recyclerView);
            recyclerView.setAdapter(adapter);
            adapter.setChoiceListener(this);
            onPostInit();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Cancels the scan first and nulls scanTask, which makes a running loadImages loop break. Each
     * loaded item is then released through the adapter before the list is emptied.
     */
    private void clearSelection() {
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
        List<MediaItem> items = adapter.getItems();
        if (items != null && !items.isEmpty()) {
            for (MediaItem item : items) {
                adapter.releaseItem(item);
            }
        }
        adapter.replaceItems((List<MediaItem>) null);
    }
}
