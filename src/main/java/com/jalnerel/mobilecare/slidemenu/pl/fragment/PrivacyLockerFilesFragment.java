/*
 * Shows protected files as a vertical list by filling in the item hooks of
 * PrivacyLockerOldDataFragment. createItemHolder inflates the file row and wraps it in a
 * FileViewHolder. bindItem fills each row with the file's name and formatted size, and shows the
 * status icon only in edit mode. reset hands off to the base class's reload. getThumbnailSize
 * returns null, and both visible-position hooks return 0.
 */
package com.jalnerel.mobilecare.slidemenu.pl.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerel.mobilecare.R;
import com.jalnerel.mobilecare.customview.recyclerview.BaseViewHolder;
import com.jalnerel.mobilecare.model.PasswordInfo;
import com.jalnerel.mobilecare.model.PrivacyProtectionInfo;

public class PrivacyLockerFilesFragment extends PrivacyLockerOldDataFragment {

    @Override
    protected void bindItem(BaseViewHolder holder, int position, PrivacyProtectionInfo info, boolean editMode) {
        // The cast holds because createItemHolder in this class only ever returns FileViewHolder
        // instances.
        bindFileItem((FileViewHolder) holder, position, info, editMode);
    }

    @Override
    protected BaseViewHolder createItemHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        return createFileViewHolder(parent, viewType, inflater);
    }

    @Override
    protected int[] getThumbnailSize() {
        return null;
    }

    public static PrivacyLockerFilesFragment newInstance(PasswordInfo passwordInfo) {
        PrivacyLockerFilesFragment fragment = new PrivacyLockerFilesFragment();
        // Here the base's buildArguments receives 3, while the other locker fragments pass 4.
        Bundle args = buildArguments(passwordInfo, 3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after the base setup and installs a LinearLayoutManager, whose default
        // orientation lays the rows out as one vertical column.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected int getFirstVisiblePosition() {
        return 0;
    }

    @Override
    protected int getLastVisiblePosition() {
        return 0;
    }

    protected FileViewHolder createFileViewHolder(ViewGroup parent, int viewType, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.privacy_locker_item_files, parent, false);
        return new FileViewHolder(view, adapter);
    }

    protected void bindFileItem(FileViewHolder holder, int pos, PrivacyProtectionInfo protectedFile, boolean editMode) {
        holder.nameView.setText(protectedFile.getFileName());
        long fileSize = protectedFile.getFileSize();
        // The raw byte count is turned into a short string with a unit, using the activity's
        // resources and locale.
        String sizeStr = Formatter.formatFileSize(getActivity(), fileSize);
        holder.sizeView.setText(sizeStr);
        // The status icon's visibility follows editMode alone, and both branches set it. This
        // matters because a recycled row could otherwise keep the state from a previous bind.
        if (editMode) {
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        reload(false, true);
    }

    static class FileViewHolder extends BaseViewHolder {
        TextView nameView;
        TextView sizeView;
        ImageView statusView;
        ImageView icon;

        /**
         * The base adapter is handed to BaseViewHolder as the listener, and the four child views
         * are looked up once here and reused on every bind.
         */
        public FileViewHolder(View itemView, PrivacyLockerOldDataFragment<PrivacyLockerFilesFragment.FileViewHolder>.PrivacyAdapter listener) {
            super(itemView, listener);
            icon = findView(itemView, R.id.icon);
            nameView = findView(itemView, R.id.name);
            sizeView = findView(itemView, R.id.size);
            statusView = findView(itemView, R.id.status);
        }

    }
}
