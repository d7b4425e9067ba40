/*
 * Caches the views of one row in the file list, found by id when PrivacyFileFragment inflates the
 * row layout.
 */
package com.jalnerel.mobilecare.privacy;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;

class FileViewHolder extends BaseViewHolder {
    public ImageView thumbnailView, selectionMarkView;
    public TextView fileNameText, fileSizeText;
    public FileViewHolder(View itemView, PrivacyAdapter parentAdapter) {
        super(itemView, parentAdapter);
        // Initialize view references
        this.thumbnailView = findView(itemView, R.id.contact_icon);
        this.fileNameText = findView(itemView, 2131624125);
        this.fileSizeText = findView(itemView, R.id.file_size);
        // PrivacyFileFragment.bindFileItem shows or hides this mark for each row, and fills in the
        // name and size texts.
        this.selectionMarkView = findView(itemView, 2131624126);
    }

}
