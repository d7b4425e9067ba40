/*
 * Looks up a slot row's thumbnail and delete button through findAndBindView, using the same ids
 * PrivacyFileAdapter.onItemViewClick switches on; PrivacyItem.bindTo then fills both views.
 */
package com.jalnerel.mobilecare.helper;

import android.view.View;
import android.widget.ImageView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseRecyclerAdapter;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

class PrivacyItemHolder extends BaseViewHolder {
    ImageView thumbnailView;
    ImageView deleteButton;


    public PrivacyItemHolder(View itemView, BaseRecyclerAdapter<?, ?> adapter) {
        super(itemView, adapter);
        thumbnailView = (ImageView) findAndBindView(itemView, R.id.thumbnail);
        deleteButton = (ImageView) findAndBindView(itemView, R.id.button_double_ok);
    }
}
