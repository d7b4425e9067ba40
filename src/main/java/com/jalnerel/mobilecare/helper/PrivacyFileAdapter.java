/*
 * Backs a list of file slots for ImagePickerHelper; each slot is a PrivacyItem drawn into a
 * PrivacyItemHolder. Tapping a slot's thumbnail opens the selector activity. The delete button
 * removes the slot and drops its path from the helper's selectedPaths, and an empty slot is kept
 * at the end while fewer than three slots remain.
 */
package com.jalnerel.mobilecare.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.activity.PrivacyLoackerSelectorActivity;
import com.jalnerel.mobilecare.customview.recyclerview.BaseRecyclerAdapter;

class PrivacyFileAdapter extends BaseRecyclerAdapter<PrivacyItem, PrivacyItemHolder> {

    final ImagePickerHelper owner;

    public PrivacyFileAdapter(ImagePickerHelper helper, Context context, PrivacyItem[] items) {
        super(context, items);
        owner = helper;
    }

    @Override
    public PrivacyItemHolder newViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return createHolder(parent, viewType, inflater);
    }

    public PrivacyItemHolder createHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.list_item_privacy_item, parent, false);
        return new PrivacyItemHolder(view, this);
    }

    @Override
    public void bindItem(PrivacyItemHolder holder, int position, PrivacyItem data) {
        data.bindTo(holder);
    }

    @Override
    public void onItemViewClick(View view, int position) {
        int id_ = view.getId();
        switch (id_) {
            case R.id.thumbnail: {
                Intent intent = PrivacyLoackerSelectorActivity.createIntent(owner.activity);
                // The slot's position is passed as the request code, so the returned result
                // carries which slot asked.
                owner.activity.startActivityForResult(intent, position);
            }
            break;
            // PrivacyItemHolder uses the button_double_ok id for its delete button.
            case R.id.button_double_ok: {
                PrivacyItem item = getItem(position);
                removeItemAt(position);
                if (item.thumbnailTask != null) {
                    item.thumbnailTask.recycle();
                }
                if (!TextUtils.isEmpty(item.path)) {
                    owner.selectedPaths.remove(item.path);
                }
                int c = getItemCount();
                // For example, [A, B, C] minus B leaves [A, C] and gains an empty slot; [A, empty]
                // minus A leaves [empty] and gains none; removing the only slot adds a fresh empty
                // one.
                if (c == 0) {
                    addItem(new PrivacyItem(owner));
                } else if (c < 3) {
                    // Append an empty slot only when the last item already holds a file
                    PrivacyItem pitem = getItem(c - 1);
                    if (!TextUtils.isEmpty(pitem.path)) {
                        addItem(new PrivacyItem(owner));
                    }
                }
            }
        }
    }
}
