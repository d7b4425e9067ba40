/*
 * One file slot for ImagePickerHelper: a new item has no path, and thumbnailTask is the ImageSlot
 * that draws it, created lazily by bindTo.
 */
package com.jalnerel.mobilecare.helper;

import android.content.res.Resources;
import android.view.View;

import com.jalnerel.mobilecare.R;

class PrivacyItem {
    String path;
    ImageSlot thumbnailTask;
    private Resources resources;
    final ImagePickerHelper owner;

    public PrivacyItem(ImagePickerHelper helper) {
        owner = helper;
        resources = owner.activity.getResources();
    }

    public void setPath(String path) {
        this.path = path;
        // Recycling and nulling the old ImageSlot makes the next bindTo build one for the new
        // path.
        if (thumbnailTask != null) {
            thumbnailTask.recycle();
            thumbnailTask = null;
        }
    }

    public void bindTo(PrivacyItemHolder holder) {
        if (thumbnailTask == null) {
            thumbnailTask = new ImageSlot(owner, resources, path);
        }
        // load receives the view and the add-item drawable, and its boolean result decides whether
        // the delete button shows.
        boolean canDelete = thumbnailTask.load(holder.thumbnailView, R.drawable.ds_bg_privacy_add_item);
        holder.deleteButton.setVisibility(canDelete ? View.VISIBLE : View.GONE);
    }
}
