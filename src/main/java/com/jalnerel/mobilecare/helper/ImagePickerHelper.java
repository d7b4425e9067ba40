/*
 * Manages the feedback screen's grid of up to three picked images. The constructor sizes the grid
 * and starts it with one empty slot. onActivityResult must be fed the picker result, with the
 * slot's adapter position as the request code. It keeps selectedPaths free of duplicates and adds
 * a new empty slot after the last one is filled, up to three.
 */
package com.jalnerel.mobilecare.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.FreeRockRecyclerView;
import com.jalnerel.mobilecare.util.DeviceUtils;
import com.jalnerel.mobilecare.util.UiCompat;

import java.util.ArrayList;

/**
 * Helper used to pick feedback images
 */
public class ImagePickerHelper {

    Activity activity;

    int iconWidth;
    int iconHeight;
    private PrivacyFileAdapter adapter;
    private FreeRockRecyclerView recyclerView;
    ArrayList<String> selectedPaths;

    public ImagePickerHelper(Activity activity) {
        this.activity = activity;
        recyclerView = activity.findViewById(R.id.rv_feedback_pics);

        // Set recycler view height to 1/3 of screen width
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        Point screenSize = DeviceUtils.getScreenSize();
        // A third of the width left after margins, so one row of three cells fits, e.g. (1080 - 24
        // - 24) / 3 = 344 pixels.
        int recyclerViewHeight = (screenSize.x - params.leftMargin - params.rightMargin) / 3;
        params.height = recyclerViewHeight;

        // Prepare and cache icon's size
        Drawable placeholderIcon = UiCompat.getDrawableCompat(R.drawable.ic_placeholder_pic, activity.getTheme());
        // The placeholder's intrinsic size is cached and used as the decode target for picked
        // images.
        iconWidth = placeholderIcon.getIntrinsicWidth();
        iconHeight = placeholderIcon.getIntrinsicHeight();

        // Setup recycler view
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 3));
        // The grid starts with a single empty slot.
        adapter = new PrivacyFileAdapter(this, activity, new PrivacyItem[]{new PrivacyItem(this)});
        recyclerView.setAdapter(adapter);
        selectedPaths = new ArrayList<>();
    }

    // Return selected paths
    public ArrayList<String> getSelectedPaths() {
        // Returns the live list, not a copy, so callers see later changes.
        return selectedPaths;
    }

    /**
     * Uses only the first returned path. A new path replaces the slot's old path in selectedPaths.
     * A path already used by another slot is refused with a toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // "result_data_key" must match the extra name the picker activity writes its result
            // under.
            ArrayList<String> paths = data.getStringArrayListExtra("result_data_key");
            if (paths != null && !paths.isEmpty()) {
                String newPath = paths.get(0);
                if (!TextUtils.isEmpty(newPath)) {
                    // requestCode doubles as the adapter position of the tapped slot.
                    PrivacyItem changedItem = (PrivacyItem) adapter.getItem(requestCode);
                    if (!selectedPaths.contains(newPath)) {
                        // Add new path to list and remove previous one (if exist)
                        selectedPaths.add(newPath);
                        // The slot's old path is removed after the new one is added; the new path
                        // is known not to equal it here, so only the old entry goes.
                        if (changedItem.path != null) {
                            selectedPaths.remove(changedItem.path);
                        }
                        changedItem.setPath(newPath);
                        adapter.notifyItemChanged(requestCode);

                        // Check if need to add extra item to handle more images
                        int finalItemCount = adapter.getItemCount();
                        // Adds a slot only when the last slot was filled and fewer than three
                        // exist: filling slot 0 of 1 gives 2 slots, and filling slot 2 of 3 adds
                        // none.
                        if (requestCode == finalItemCount - 1 && finalItemCount < 3) {
                            adapter.addItem(new PrivacyItem(this));
                        }
                    }
                    // Skip cases when selected same path
                    else if (!TextUtils.equals(changedItem.path, newPath)) {
                        // Re-picking the same image for the same slot is silent; only a path held
                        // by another slot shows the toast.
                        Toast.makeText(activity, StringResources.getString("feedback_image_repeat_add_tips"), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
